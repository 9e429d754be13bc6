/*
 * Tracks network reachability in ConnectionManager's online flag: the constructor seeds it from
 * the current state, and each broadcast checks connectivity again. Only a fast connection seen
 * while the flag reads offline counts as coming back online and also triggers a settings refresh.
 */
package com.galdano.sdk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.galdano.sdk.managers.ConnectionManager;
import com.galdano.sdk.managers.GaldanoManager;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Connectivity;

/**
 * BroadcastReceiver to listen to connection changes and update the status with Connectivity
 * helper.
 * 
 */
public class ConnectionReceiver extends BroadcastReceiver {
  /** TAG for logging purposes. */
  public static final String TAG = ConnectionReceiver.class.getSimpleName();

  public ConnectionReceiver(Context context) {
    if (Connectivity.isConnected(context)) {
      ConnectionManager.setIsOnline(true);
    } else {
      ConnectionManager.setIsOnline(false);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    NetworkInfo networkInfo = Connectivity.getNetworkInfo(context);

    if (!Connectivity.isConnected(context)) {
      CLog.w(TAG, "No internet connection");
      ConnectionManager.setIsOnline(false);
    } else {
      // A slow link still marks the app online, so a later fast broadcast no longer counts as a
      // return and skips the settings refresh.
      if (!Connectivity.isConnectionFast(networkInfo.getType(), networkInfo.getSubtype())) {
        CLog.w(TAG, "Internet connection is slow");
        ConnectionManager.setIsOnline(true);
      } else {
        if (!ConnectionManager.isOnline) {
          // App was offline and is now online again
          CLog.i(TAG, "Back online");
          ConnectionManager.setIsOnline(true);

          GaldanoManager.getInstance().getSettings(false);
        }
      }
    }
  }
}
