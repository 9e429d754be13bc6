/*
 * Callback that takes a key event and returns a boolean result.
 */
package com.alvevia.gametest;

import android.view.KeyEvent;

public interface KeyEventListener {
    boolean myDispatchKeyEvent(KeyEvent keyEvent);
}
