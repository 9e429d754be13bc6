// Stand-in for YouTube YouTubeBaseActivity: a plain Activity base for hosting a YouTubePlayerView.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
