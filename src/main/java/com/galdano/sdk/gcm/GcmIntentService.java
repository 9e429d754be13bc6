/*
 * Handles each incoming Google Cloud Messaging intent on the IntentService worker thread, acts
 * only on regular "gcm" messages, and releases the wake lock taken by GcmBroadcastReceiver when
 * done. Regular messages go to handlePushNotification, which copies the extras into a Notification
 * model and acts only when its gameId equals GaldanoManager.gameId. A settingsUpdate type forces a
 * settings reload. The message and creditsRewardReady types post a system notification through
 * createNotification. A creditsRewardReady type also passes its extra to the free-credits listener
 * of GaldanoApiClient when one is set.
 */
package com.galdano.sdk.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galdano.sdk.R;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.managers.GaldanoManager;
import com.galdano.sdk.models.Notification;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

public class GcmIntentService extends IntentService {

    public static final String TAG = GcmIntentService.class.getSimpleName();
    /**
     * Every notification posted here uses this id, so a new one replaces a previous one still on
     * screen rather than stacking beside it.
     */
    public static final int NOTIFICATION_ID = 1;


    public GcmIntentService() {
        // The name given to IntentService is used for its worker thread, so the work below runs
        // off the main thread, one intent at a time.
        super(TAG);
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        // extras is assumed non-null, since isEmpty is called on it directly; an empty bundle
        // skips all handling but still reaches the wake-lock release below.
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Send errors and deleted messages are ignored; only regular
             * messages are handled, anything else is logged.
             */
            if ("send_error".equals(messageType)) {
                // Ignore
            } else if ("deleted_messages".equals(messageType)) {
                // Ignore
            } else if ("gcm".equals(messageType)) {
                CLog.i(TAG, "Received: " + extras.toString());
                handlePushNotification(extras);
            } else {
                CLog.e(TAG, "GCM received message but it was not handled for: " + extras.toString());
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Called from onHandleIntent only for regular messages. Any exception is caught at the end and
     * only logged, so a malformed message is dropped rather than propagated. This includes a
     * NullPointerException when the bundle lacks gameId or type.
     */
    public void handlePushNotification(Bundle bundle) {

        CLog.i(TAG, "handlePushNotification(): " + bundle.toString());

        try {
            String from = bundle.getString("from");

            Notification notification = new Notification();
            notification.setType(bundle.getString(Constants.NOTIFICATION_EXTRA_TYPE));
            notification.setValue(bundle.getString("value"));
            notification.setExtra(bundle.getString("extra"));
            notification.setGameId(bundle.getString("gameId"));

            // Pushes for another game are ignored. For example, with GaldanoManager.gameId "g1", a
            // push carrying gameId "g2" does nothing at all.
            if(notification.getGameId().equals(GaldanoManager.gameId)) {

                if (notification.getType().equals("settingsUpdate")) {
                    // createInstance is called with the application context before getInstance, so
                    // the manager is set up before fresh settings are requested with true.
                    GaldanoManager.createInstance(getApplicationContext());
                    GaldanoManager.getInstance().getSettings(true);
                }

                if (notification.getType().equals("message") || notification.getType().equals("creditsRewardReady")) {
                    Intent launchIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
                    launchIntent.putExtra(Constants.NOTIFICATION_EXTRA_MESSAGE, notification.getValue());
                    // The two branches differ only in where a tap leads. In the foreground the
                    // PendingIntent wraps an empty Intent. Otherwise it wraps launchIntent, which
                    // carries the message under NOTIFICATION_EXTRA_MESSAGE. A null value posts
                    // nothing in either case.
                    if (Helpers.isApplicationInForeground(getApplicationContext()) && notification.getValue()!=null) {
                        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0);
                        createNotification(contentIntent, notification.getValue());
                    }
                    else if(notification.getValue()!=null) {
                        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
                        createNotification(contentIntent, notification.getValue());
                    }
                }

                // Tested apart from the message branch, so a creditsRewardReady push both posts a
                // notification and, when a listener is registered, hands it the extra string on
                // this worker thread.
                if (notification.getType().equals("creditsRewardReady")
                        && GaldanoApiClient.getInstance() != null
                        && GaldanoApiClient.getInstance().getOnFreeCreditsAvailableListener() !=null) {
                    GaldanoApiClient.getInstance().getOnFreeCreditsAvailableListener().creditsAvailable(notification.getExtra());
                }
            }
        }
        catch(Exception e) {
            CLog.e(TAG, e.getMessage());
        }

    }

    // Put the message into a notification and post it.
    private void createNotification(PendingIntent contentIntent, String msg) {

        // The title comes from the game name, the full text shows in BigTextStyle when expanded,
        // and auto-cancel removes the notification once it is tapped.
        NotificationManager mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder =
            new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(GaldanoApiClient.getGameName())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

}
