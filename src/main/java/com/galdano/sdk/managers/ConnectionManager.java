package com.galdano.sdk.managers;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.galdano.sdk.receivers.ConnectionReceiver;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

/**
 * This Manager is used for:
 * - Access to the current state of the Internet connection
 */
public class ConnectionManager {
    /**
     * Starts as true, so the SDK treats the device as online until the receiver reports otherwise.
     */
    public static boolean isOnline = true;
    /**
     * Must be assigned before registerConnectivityBroadcastReceiver is called, because the same
     * instance is used to unregister.
     */
    public static ConnectionReceiver connectionReceiver;

    public static void registerConnectivityBroadcastReceiver(Context context) {
        /*
         * This broadcast receiver will receive the android.net.conn.CONNECTIVITY_CHANGE
         * broadcast, which contains a notification of network connectivity status.
         */
        IntentFilter networkChangeFilter = new IntentFilter();
        networkChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectionReceiver, networkChangeFilter);
        CLog.i(Constants.TAG, "ConnectionReceiver register");
    }

    public static void unregisterConnectivityBroadcastReceiver(Context context) {
        CLog.i(Constants.TAG, "ConnectionReceiver UNregister");
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // This is caught and only logged, so calling this twice does no harm.
            context.unregisterReceiver(connectionReceiver);
        } catch (IllegalArgumentException e) {
            CLog.w(Constants.TAG, "ConnectionReceiver unable to de-register:" + e.getLocalizedMessage());
        }

    }

    public static void setIsOnline(boolean isOnline) {
        // Observers are notified only when the value actually changes. Repeating the same status
        // does nothing.
        boolean notify = ConnectionManager.isOnline != isOnline;
        // The new value is stored before observers are notified, so they read the updated state.
        ConnectionManager.isOnline = isOnline;

        // Notify to the internetStatusObservers:
        if (notify) GaldanoManager.internetStatusSubject.notifyObservers();
    }
}
