package com.galdano.sdk.interfaces;

import android.os.SystemClock;
import android.view.View;

/**
 * Class used to enforce listeners to have a single click computed after the user has clicked a view
 */
abstract public class OnSingleClickListener implements View.OnClickListener{

    private final int THRESHOLD_TIME = 700;
    /**
     * Static, so the 700 ms window is shared by every instance: a click on one view blocks clicks
     * on any other view for that time.
     */
    private static long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime >= THRESHOLD_TIME) {
            mLastClickTime = SystemClock.elapsedRealtime();
            onSingleClick(v);
        }
    }

    abstract public void onSingleClick(View v);
}
