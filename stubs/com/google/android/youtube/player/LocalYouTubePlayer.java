// Stand-in for the player the YouTube library hands out: plays nothing, records the last video cued or loaded.
package com.google.android.youtube.player;

public final class LocalYouTubePlayer implements YouTubePlayer {
    /** The id of the last video cued or loaded by any player. */
    public static String lastVideoId;

    private boolean fullscreen;
    private PlayerStyle style = PlayerStyle.DEFAULT;

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override
    public void cueVideo(String videoId) {
        lastVideoId = videoId;
    }

    @Override
    public void loadVideo(String videoId, int timeMillis) {
        lastVideoId = videoId;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        this.style = style;
    }
}
