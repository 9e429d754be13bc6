package com.galdano.sdk.fragments;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.galdano.sdk.R;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.interfaces.observers.ObserverBackButton;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.managers.GaldanoManager;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

/**
 * This extends the YouTube player fragment instead of BaseFragment. It joins the back-button
 * observers itself, only between onStart and onStop.
 */
public class YoutubeFragment extends YouTubePlayerSupportFragment implements ObserverBackButton {
    private String videoID;

    /**
     * Request code passed to the recovery dialog.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    /**
     * Obtain a new instance of YoutubeFragment with the required parameters
     *
     * @param bundle Mandatory parameters needed:
     *               1. Youtube video ID
     * @return The fragment ready to be shown
     */
    public static YoutubeFragment newInstance(Bundle bundle) {
        YoutubeFragment myFragment = new YoutubeFragment();

        if (bundle != null) {
            myFragment.setArguments(bundle);
        }
        return myFragment;
    }

    /**
     * Fetch the parameters bundle
     *
     * @param savedInstanceState The data saved to be used has already been created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the parameters bundle has values, set them
        if (getArguments() != null) {
            videoID = getArguments().getString(Constants.ARG_YOUTUBE_ID);

            CLog.i(Constants.TAG, "Youtube ID: " + videoID);

            // Check if the id is a URL
            if (videoID != null && videoID.contains("www.")) {
                videoID = Helpers.extractYoutubeId(videoID);
            }
        } else {
            // Notify the user
            Toast.makeText(getActivity(), getString(R.string.error_game_detail_video_id_not_found), Toast.LENGTH_SHORT).show();

            // return to the previous section once the running transaction is done
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Create the view to be shown in the fragment
     *
     * @param inflater           Inflater object used to extract the custom view
     * @param container          Container in which the view exists
     * @param savedInstanceState The data saved to be used has already been created
     * @return The view to be displayed
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hide the toolbar for the video to be shown full-screen
        FrameManager.getInstance().hideToolbar();

        // Load the video
        if (videoID != null) {
            initialize(GaldanoApiClient.getGoogleApiKey(),
                    new YouTubePlayer.OnInitializedListener() {
                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                            CLog.i(Constants.TAG, "onInitializationSuccess()");

                            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

                            // A restored player keeps its own position. Loading again would
                            // restart the video at 0 ms.
                            if (!wasRestored) {
                                player.loadVideo(videoID, 0);
                            }
                        }

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                            CLog.e(Constants.TAG, "onInitializationFailure(): " + result.toString());

                            // For a recoverable error the platform's recovery dialog is shown. Any
                            // other error shows its name in a toast and leaves the screen.
                            if (result.isUserRecoverableError()) {
                                result.getErrorDialog(getActivity(), RECOVERY_DIALOG_REQUEST).show();
                            } else {
                                // Notify the user
                                String errorMessage = String.format(getString(R.string.error_game_detail_video_playback), result.toString());

                                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();

                                // return to the previous section
                                getActivity().getSupportFragmentManager().popBackStackImmediate();
                            }
                        }
                    });
        } else if (getArguments() != null) {
            // Only with arguments: without them onCreate has already notified the user and left.
            // Notify the user
            Toast.makeText(getActivity(), getString(R.string.error_game_detail_video_id_not_found), Toast.LENGTH_SHORT).show();

            // return to the previous section once the running transaction is done
            getActivity().getSupportFragmentManager().popBackStack();
        }

        // The player view always comes from the base fragment. Initialization completes later
        // through the listener.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The fragment is visible for the user
     */
    @Override
    public void onStart() {
        super.onStart();

        // Back presses reach this fragment only while it is visible.
        GaldanoManager.backButtonSubject.register(this);
    }

    /**
     * The fragment is no longer visible for the user
     */
    @Override
    public void onStop() {
        super.onStop();

        GaldanoManager.backButtonSubject.unregister(this);
    }

    /**
     * Defines that if this fragment and its activity manage the back button behaviour under certain circumstances or not
     *
     * @return True if managed, False if not
     */
    @Override
    public boolean managedBackButton() {
        // First close the drawer, then pop the back stack. With an empty stack it returns false,
        // so the press is not handled here.
        boolean result = true;

        if (FrameManager.getInstance().isDrawerOpen()) {
            // Close the menu drawer
            FrameManager.getInstance().changeDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, false, true);
        } else {
            // If there was a fragment which is not the first one => return last fragment
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                // This back button press is not managed
                result = false;
            }
        }

        return result;
    }
}
