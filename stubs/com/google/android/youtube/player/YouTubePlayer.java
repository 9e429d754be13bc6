// Stand-in for YouTube YouTubePlayer: the player interface with its provider, listener and style types.
package com.google.android.youtube.player;

/**
 * Only four player calls are declared, a small part of the real interface.
 */
public interface YouTubePlayer {
    void setFullscreen(boolean fullscreen);

    void cueVideo(String videoId);

    void loadVideo(String videoId, int timeMillis);

    void setPlayerStyle(PlayerStyle style);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    enum PlayerStyle {
        DEFAULT, MINIMAL, CHROMELESS
    }
}
