/*
 * Plays one YouTube video full screen in its own activity. onCreate reads the video extra from the
 * intent and inflates the player layout. If the extra holds a full URL, onCreate cuts it down to
 * an id first. It then starts the player's initialization with the Google API key, and the player
 * library answers through one of the two listener methods. youtubeId is set in onCreate and read
 * later in onInitializationSuccess. Without the extra, the activity shows an error toast and
 * closes at once.
 */
package com.galdano.sdk.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.galdano.sdk.R;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

public class YoutubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code handed to the library's recovery dialog; nothing in this class reads it back.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    private YouTubePlayerView playerView;
    private String youtubeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra(Constants.ARG_VIDEO_ID)) {

            youtubeId = getIntent().getStringExtra(Constants.ARG_VIDEO_ID);
            if (youtubeId.contains("www.")) {
                youtubeId = Helpers.extractYoutubeId(youtubeId);
            }

            setContentView(R.layout.youtube_player);
            playerView = (YouTubePlayerView) findViewById(R.id.player_view);
            playerView.initialize(GaldanoApiClient.getGoogleApiKey(), this);
        } else {
            Toast.makeText(this, getString(R.string.error_game_detail_video_id_not_found), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        CLog.i(Constants.TAG, "onInitializationSuccess()");
        youTubePlayer.setFullscreen(true);
        // A restored player already has its video and position, so the video is cued only on a
        // fresh initialization; cueVideo loads it without starting playback.
        if (!wasRestored) {
            youTubePlayer.cueVideo(youtubeId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        CLog.e(Constants.TAG, "onInitializationFailure(): " + youTubeInitializationResult.toString());
        // Recoverable errors show the library's dialog and keep the activity open, while all other
        // errors show a toast with the error text and finish.
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String errorMessage = String.format(getString(R.string.error_game_detail_video_playback), youTubeInitializationResult.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
