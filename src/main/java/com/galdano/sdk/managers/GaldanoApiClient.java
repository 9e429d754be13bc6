package com.galdano.sdk.managers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.galdano.sdk.R;
import com.galdano.sdk.dialogs.BuyBundleDialog;
import com.galdano.sdk.fragments.DrawerMenuFragment;
import com.galdano.sdk.helpers.DialogHelper;
import com.galdano.sdk.helpers.EncryptionHelper;
import com.galdano.sdk.helpers.GoogleClientHelper;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.helpers.ScreenHelpers;
import com.galdano.sdk.interfaces.FriendsListListener;
import com.galdano.sdk.interfaces.InviteXplayerListener;
import com.galdano.sdk.interfaces.OnDialogClosedListener;
import com.galdano.sdk.interfaces.OnFreeCreditsAvailableListener;
import com.galdano.sdk.interfaces.OnGameStatusChangeListener;
import com.galdano.sdk.interfaces.OnPurchaseListener;
import com.galdano.sdk.interfaces.OnUserLogStatusChangeListener;
import com.galdano.sdk.interfaces.OnUserStatusChangeListener;
import com.galdano.sdk.interfaces.SendMessageListener;
import com.galdano.sdk.interfaces.GaldanoBundleListener;
import com.galdano.sdk.interfaces.GaldanoUserListener;
import com.galdano.sdk.interfaces.XplayersToInviteListener;
import com.galdano.sdk.interfaces.observers.Observer;
import com.galdano.sdk.interfaces.observers.ObserverBackButton;
import com.galdano.sdk.interfaces.observers.ObserverInternetStatus;
import com.galdano.sdk.maps.LocationUtils;
import com.galdano.sdk.models.IabBundle;
import com.galdano.sdk.models.Message;
import com.galdano.sdk.models.GaldanoBundle;
import com.galdano.sdk.receivers.ConnectionReceiver;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;
import com.galdano.sdk.utils.PrefsUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Main Galdano Api Client
 */
public class GaldanoApiClient implements GoogleApiClient.ConnectionCallbacks, ObserverInternetStatus {
    //global variables
    private static GaldanoApiClient instance;
    private Context context;
    private Location mLastLocation;
    private GoogleApiClient mGoogleApiClient;
    private boolean configurationChanged;

    //global settings
    public static int height;
    public static int width;
    public static String countryCode = "US";
    public static int savedRequestedOrientation;

    //galdano listeners
    private OnGameStatusChangeListener onGameStatusChangeListener;
    private OnUserLogStatusChangeListener onUserLogStatusChangeListener;
    private OnUserStatusChangeListener onUserStatusChangeListener;
    private OnFreeCreditsAvailableListener onFreeCreditsAvailableListener;

    /**
     * Handler for 'user unauthorized' broadcast
     */
    private final BroadcastReceiver mHandleUnauthorizedUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CLog.e(Constants.TAG, "Broadcast for unauthorized user");

            String message = null;
            if (intent.getExtras() != null) {
                message = intent.getExtras().getString(Constants.BROADCAST_MESSAGE);
            }

            // with no SDK screen alive there is no activity for the dialog; the listener still hears
            DialogHelper.showErrorMessage(FrameManager.getInstance() != null ? FrameManager.getInstance().getActivity() : null, null, message);

            if(GaldanoApiClient.getInstance().getOnUserStatusChangeListener() != null) {
                GaldanoApiClient.getInstance().getOnUserStatusChangeListener().unauthorized(message);
            }
        }
    };

    /**
     * Main constructor with location services and manager initializations
     * @param context the main context passed to galdano (used for service initializations)
     */
    private GaldanoApiClient(@NonNull Context context) {
        this.context = context;
        GameManager.gameStatus = GameManager.GameStatus.STOPPED;
        ConnectionManager.connectionReceiver = new ConnectionReceiver(context);
        SessionManager.createInstance(context);
        NotificationManager.createInstance(context);
        IabManager.createInstance(context);
        ScreenHelpers.initImageLoader(context);
        CommunityManager.createInstance(context);
        GaldanoManager.createInstance(context);

        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();

        connectLocationClient();

        IabManager.getInstance().mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                IabManager.getInstance().mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IabManager.getInstance().mService = IInAppBillingService.Stub.asInterface(service);
            }
        };
    }

    /**
     * Galdano api client factory method
     * @param context the main context passed to galdano
     * @return Galdano api client
     */
    public static GaldanoApiClient with(@NonNull Context context) {
        /*
            Check if the client instance has not been created yet
         */
        if (instance == null) {
            //retrieves and sends galdano metadata elements from manifest to GaldanoManager
            GaldanoManager.gameId = ClientSettings.getStringMetadata(context, ClientSettings.PROPERTY_GAME_ID);
            if (GaldanoManager.gameId == null) {
                Integer gameId = ClientSettings.getIntMetadata(context, ClientSettings.PROPERTY_GAME_ID);
                GaldanoManager.gameId = gameId != null ? String.valueOf(gameId) : null;
            }
            GaldanoManager.gameName = ClientSettings.getStringMetadata(context, ClientSettings.PROPERTY_GAME_NAME);
            GaldanoManager.allowGuestUsers = ClientSettings.getBooleanMetadata(context, ClientSettings.PROPERTY_ALLOW_GUEST_USERS);
            GaldanoManager.developmentMode = ClientSettings.getBooleanMetadata(context, ClientSettings.PROPERTY_DEVELOPMENT_MODE);

            GaldanoManager.googleApiKeyPro = PrefsUtil.readString(context, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_GOOGLE_API_KEY_PRO, "");
            GaldanoManager.googleApiKeyDebug = PrefsUtil.readString(context, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_GOOGLE_API_KEY_DEBUG, "");

            GaldanoManager.supersonicEnabled = PrefsUtil.readBool(context, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_SUPERSONIC_ENABLED, false);
            GaldanoManager.supersonicKey = PrefsUtil.readString(context, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_SUPERSONIC_KEY, "");

            GaldanoManager.aXcashEnabled = PrefsUtil.readBool(context, Constants.PREFS_GALDANO, Constants.PREFS_SETTINGS_AX_ENABLED, false);
            /*
                End of metadata values preparation for galdano
             */

            // LOG enabled based on development mode
            Constants.LOG = GaldanoManager.developmentMode;

            // check metadata is properly filled on manifest
            if (GaldanoManager.gameId == null) {
                throw new RuntimeException(context.getString(R.string.exception_missing_metadata, "gameId"));
            }
            if (GaldanoManager.gameName == null) {
                throw new RuntimeException(context.getString(R.string.exception_missing_metadata, "gameName"));
            }

            // retrieve physical screen dimensions from window manager
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            height = displayMetrics.heightPixels;
            width = displayMetrics.widthPixels;

            instance = new GaldanoApiClient(context);

        } else {
            if (GaldanoManager.gameId == null) {
                // manager state has been lost, restore it from saved state
                GaldanoManager.restoreGaldanoManagerState(context);
            }
        }
        return instance;
    }

    /**
     * Retrieve galdano api client instance
     * @return galdano api client instance
     */
    public static GaldanoApiClient getInstance() {
        return instance;
    }

    /**
     * on create lifecycle method of the {@link AppCompatActivity} where the {@link GaldanoApiClient}
     * was added
     *
     * @param activity the activity to be passed to galdano
     * @param savedInstanceState saved bundle to restore state
     * @param toolbarId the id of the {@link android.support.v7.widget.Toolbar} in the xml
     * @param drawerLayoutId the id of the {@link android.support.v4.widget.DrawerLayout} in the xml
     * @param sideMenuId the id of the side menu in the xml
     * @param galdanoContainerId the id of the galdano container in the xml
     */
    public void onCreate(@NonNull AppCompatActivity activity, @Nullable Bundle savedInstanceState,
                         int toolbarId, int drawerLayoutId, int sideMenuId, int galdanoContainerId) {

        //create/initialize device and retrieve all first time settings
        if (!RegistrationManager.isDeviceFullyRegistered(context)) {
            RegistrationManager.getInstance(context).registerDevice(activity);
        }

        // create the application front-end manager
        FrameManager.createInstance(activity);

        // check if configuration has changed
        if (savedInstanceState != null) {
            configurationChanged = true;
        }

        // create side menu and lateral screen manager
        if (!configurationChanged) {
            savedRequestedOrientation = activity.getRequestedOrientation();
            CLog.e(Constants.TAG, "Saved screen orientation: " + savedRequestedOrientation + " landscape=" +
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE + "/portrait=" + ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ScreenManager.createInstance(galdanoContainerId);
            ScreenManager.loadSideMenu(activity, sideMenuId);
        }

        FrameManager.getInstance().initMainViews(toolbarId, drawerLayoutId, sideMenuId, galdanoContainerId);

        if (!configurationChanged) {
            if (SessionManager.getInstance().isSessionValid() ) {
                // if session is valid
                FrameManager.getInstance().loadGame(true);
            } else {
                // show landing screen if session is not valid
                ScreenManager.loadFragment(activity, ScreenManager.ScreenItem.SCREEN_LANDING, null, false);
            }
        } else {
            if (GameManager.gameStatus == GameManager.GameStatus.PLAYING) {
                FrameManager.getInstance().switchActiveFrame(FrameManager.ActiveFrame.GAME);
                GameManager.startGamePlay();
            } else if (GameManager.gameStatus == GameManager.GameStatus.PAUSED) {
                FrameManager.getInstance().switchActiveFrame(FrameManager.ActiveFrame.GAME);
                GameManager.pauseGamePlay(DrawerMenuFragment.drawerStatus);
            } else if (GameManager.gameStatus == GameManager.GameStatus.STOPPED) {
                GameManager.stopGamePlay(FrameManager.ActiveFrame.GALDANO, DrawerMenuFragment.drawerStatus);
            }
        }

        if (configurationChanged) {
            configurationChanged = false;
        }

        // init Google Play billing service
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        activity.getApplicationContext().bindService(serviceIntent, IabManager.getInstance().mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * On resume method of all the activity or fragments that contains the {@link GaldanoApiClient}
     * have access to internal listeners and services that allows updating the game according to
     * broadcast status or changes
     */
    public void onResume() {
        // register for network connectivity changes
        ConnectionManager.registerConnectivityBroadcastReceiver(context);

        // register for unauthorized user broadcast
        LocalBroadcastManager.getInstance(context).registerReceiver(mHandleUnauthorizedUserReceiver,
                new IntentFilter(Constants.BROADCAST_UNAUTHORIZED));

        // register to listen for internet status
        GaldanoManager.internetStatusSubject.register(this);

        // check for internet connection available to get settings from server
        periodicRequests();


        Helpers.getLocationCountryCode(context , mLastLocation, new LocationUtils.LocationListener() {
            @Override
            public void locationIsReady(String countryIsoCode) {
                countryCode = countryIsoCode;
            }
        });
    }

    /**
     * On pause method of all the activity or fragments that contains the {@link GaldanoApiClient}
     */
    public void onPause() {
        // unregister for network connectivity changes
        ConnectionManager.unregisterConnectivityBroadcastReceiver(context);

        // unregister unauthorized user broadcast
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mHandleUnauthorizedUserReceiver);

        // unregister to listen for internet status
        GaldanoManager.internetStatusSubject.unregister(this);

        // unregister and cancel all request on all managers that have listeners
        NotificationManager.getInstance().unregisterAndCancelRequests();
        IabManager.getInstance().unregisterAndCancelRequests();
        RegistrationManager.getInstance(context).unregisterAndCancelRequests();
        CommunityManager.getInstance().unregisterAndCancelRequests();
        GaldanoManager.getInstance().unregisterAndCancelRequests();
    }

    /**
     * On destroy method of all the activity or fragments that contains the {@link GaldanoApiClient}
     */
    public void onDestroy() {
        // release front end manager, if an SDK screen still holds one
        if (FrameManager.getInstance() != null) {
            FrameManager.getInstance().release();
        }

        // close Google Play billing service
        if (IabManager.getInstance().mService != null) {
            context.unbindService(IabManager.getInstance().mServiceConn);
        }

        // release galdano callbacks
        onUserLogStatusChangeListener = null;
        onGameStatusChangeListener = null;
    }

    /**
     * On activity result method of all the activity or fragments that contains the {@link GaldanoApiClient}
     *
     * @param requestCode request code passed from the activity or fragment
     * @param resultCode result code passed from the activity or fragment
     * @param data data intent passed from the activity or fragment with all the response information
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // any other result is passed to the Facebook callback manager
            default:

                if (SessionManager.getInstance().facebookCallbackManager != null) {
                    SessionManager.getInstance().facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
                }
                break;

            // Google authentication result
            case GoogleClientHelper.GOOGLE_PLUS_SIGN_IN:
            case GoogleClientHelper.GOOGLE_PLUS_GRANTED_PERMISSIONS:
                if (resultCode == Activity.RESULT_OK) {

                    SessionManager.getInstance().googleHelper.setProgress(GoogleClientHelper.STATE_SIGN_IN);
                } else {
                    SessionManager.getInstance().googleHelper.setProgress(GoogleClientHelper.STATE_DEFAULT);
                }

                // Resolving connection error, recreate connection
                SessionManager.getInstance().googleHelper.connect();
                break;

            // Google Play in-app billing service, on successful Google Play buy
            case 1001:
                try {
                    // server response for item purchased
                    if (resultCode == Activity.RESULT_OK) {
                        // get information about the purchase from GooglePlay
                        IabManager.getInstance().iabBundle = IabBundle.gson.fromJson(data.getStringExtra("INAPP_PURCHASE_DATA"), IabBundle.class);

                        if (IabManager.getInstance().iabBundle != null) {
                            //validate our item encryption token
                            if (EncryptionHelper.validateEncryptedToken(SessionManager.getInstance().getSessionUserNickname(),
                                    IabManager.getInstance().iabBundle.getProductId(), IabManager.getInstance().iabBundle.getDeveloperPayload())) {
                                //validation is ok, notify Google Play successful purchase
                                if (IabManager.getInstance().iabPurchaseItemListener != null) {
                                    IabManager.getInstance().iabPurchaseItemListener.onSuccess();
                                }
                            } else {
                                //validation is incorrect
                                if (IabManager.getInstance().iabPurchaseItemListener != null) {
                                    IabManager.getInstance().iabPurchaseItemListener.onError(context.getString(R.string.error_iab_purchasing_item_response_is_corrupted));
                                }
                            }
                        } else {
                            // cannot get valid purchase information from Google Play
                            if (IabManager.getInstance().iabPurchaseItemListener != null) {
                                IabManager.getInstance().iabPurchaseItemListener.onError(context.getString(R.string.error_iab_purchasing_item));
                            }
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // purchase cancelled
                        if (IabManager.getInstance().iabPurchaseItemListener != null) {
                            IabManager.getInstance().iabPurchaseItemListener.onError(context.getString(R.string.error_iab_purchasing_item_cancelled));
                        }
                    }
                } catch (Exception e) {
                    // cannot get valid purchase information from Google Play
                    CLog.e(Constants.TAG, e.getMessage());
                    if (IabManager.getInstance().iabPurchaseItemListener != null) {
                        IabManager.getInstance().iabPurchaseItemListener.onError(context.getString(R.string.error_iab_purchasing_item));
                    }
                }
                break;
        }
    }

    /**
     * This method must be called on {@link AppCompatActivity#onSaveInstanceState(Bundle)}
     * to save some variable parameters on screen configuration changes
     * @param outState saved state bundle
     */
    public void onSaveInstanceState(Bundle outState) {
        try {
            outState.putBoolean(Constants.ARG_IS_DRAWER_OPEN, FrameManager.getInstance().isDrawerOpen());

            // save settings
            GaldanoManager.saveGaldanoManagerState(context);
        } catch (Exception e) {
            CLog.e(Constants.TAG, e.getMessage());
        }
    }

    /**
     * Method to handle back button clicks on all lateral frames or screens
     * Returns true when the back button has been handled by galdano and has handled it
     * @return true if back button has been handled by galdano
     */
    public boolean onBackPressed() {
        CLog.i(Constants.TAG, "Back button pressed - being handled by Galdano SDK");
        // no SDK screen is alive: back is not taken
        if (FrameManager.getInstance() == null) {
            return false;
        }
        if (!FrameManager.getInstance().isDrawerOpen()) {
            List<Observer> observerList = GaldanoManager.backButtonSubject.getObservers();
            for (Observer observer : observerList) {
                boolean stopBackPressToPropagate = ((ObserverBackButton) observer).managedBackButton();
                if (stopBackPressToPropagate) return true;
            }
        } else {
            FrameManager.getInstance().changeDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, false, true);
            return true;
        }
        return false;
    }

    @Override
    public void internetStatusHasChanged() {
        CLog.i(Constants.TAG, "Internet status has change");
        // execute periodic requests when online
        periodicRequests();
    }

    /**
     * Makes periodic requests to get settings from server and prepare the interface,
     * check bundles pending for delivery
     */
    private void periodicRequests() {
        // check for internet connection available to get settings from server
        if (ConnectionManager.isOnline) {
            GaldanoManager.getInstance().getSettings(false);

            // log game access
            GaldanoManager.getInstance().logGameAccess();

            if (SessionManager.getInstance().isSessionValid()) {
                // retrieve pending galdano bundles from GooglePlay that are pending to delivery
                IabManager.getInstance().checkPendingCreditsDelivery();
            }
        }
    }

    /**
     * Public exposed method to get information about Galdano bundles to show it on the corresponding
     * callback argument
     *
     * @param galdanoBundleListener main callback to handle GaldanoBundle responses: onSuccess & onError
     */
    public void getGaldanoBundles(@NonNull GaldanoBundleListener galdanoBundleListener) {
        IabManager.getInstance().getGaldanoBundles(galdanoBundleListener);
    }

    /**
     * Public exposed method to show payment dialog for in-app billing payments.
     * **This method can be overriden to create your own payment dialog**
     *
     * @param context main activity where dialog must be set
     * @param galdanoBundle the bundle to purchase
     * @param onPurchaseListener main callback to handle purchase responses: onSuccess & onError
     */
    public void showBundlePaymentDialog(@NonNull AppCompatActivity context,
                                        @NonNull GaldanoBundle galdanoBundle,
                                        @NonNull OnPurchaseListener onPurchaseListener) {
        showBundlePaymentDialog(context, galdanoBundle, onPurchaseListener, null);
    }

    /**
     * Public exposed method to show payment dialog for in-app billing payments.
     * **This method can be overriden to create your own payment dialog**
     *
     * @param context main activity where dialog must be set
     * @param galdanoBundle the bundle to purchase
     * @param onPurchaseListener main callback to handle purchase responses: onSuccess & onError
     * @param onDialogClosedListener callback used to handle dialog close
     */
    public void showBundlePaymentDialog(@NonNull AppCompatActivity context,
                                        @NonNull GaldanoBundle galdanoBundle,
                                        @NonNull OnPurchaseListener onPurchaseListener,
                                        @Nullable OnDialogClosedListener onDialogClosedListener) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.ARG_BUNDLE, galdanoBundle);

        BuyBundleDialog dialog = BuyBundleDialog.newInstance(bundle);
        dialog.initPurchaseListener(onPurchaseListener);
        dialog.addOnClosedListener(onDialogClosedListener);
        dialog.show(context.getSupportFragmentManager(), "buyBundleDialog");
    }

    /**
     * Public exposed method to get information about own galdano user
     *
     * @param galdanoUserListener main callback to handle GaldanoUser responses: onSuccess & onError
     */
    public void getGaldanoUser(@NonNull GaldanoUserListener galdanoUserListener) {
        CommunityManager.getInstance().getOwnUser(galdanoUserListener);
    }

    /**
     * Public exposed method to logout an user from galdano
     *
     * @param activity the main activity where callbacks are sent
     */
    public void logout(FragmentActivity activity) {
        SessionManager.getInstance().logout(activity, true);
    }

    /**
     * Public exposed method to send an analytics event with page name
     *
     * @param page the main name of the page to be tracked
     */
    public void trackPageView(@NonNull String page) {
        AnalyticsManager.trackPageView(context, page);
    }

    /**
     * Public exposed method to send an analytics event with custom elements
     *
     * @param category to be tracked
     * @param action to be tracked
     * @param label to be tracked
     * @param value to be tracked
     */
    public void trackEvent(@NonNull String category, @NonNull String action, String label, Long value) {
        AnalyticsManager.trackEvent(context, category, action, label, value);
    }

    /**
     * Public exposed method to send an analytics event with game specific
     * elements
     *
     * @param tag the tag to be tracked
     */
    public void trackCustomEvent(@NonNull String tag) {
        AnalyticsManager.trackCustomEvent(context, tag, null, 0L);
    }

    /**
     * Public exposed method to send an analytics event with game specific
     * elements
     *
     * @param tag the tag to be tracked
     * @param label the label to be tracked
     */
    public void trackCustomEvent(@NonNull String tag, String label) {
        AnalyticsManager.trackCustomEvent(context, tag, label, 0L);
    }

    /**
     * Public exposed method to send an analytics event with game specific
     * elements
     *
     * @param tag the tag to be tracked
     * @param value the value to be tracked
     */
    public void trackCustomEvent(@NonNull String tag, long value) {
        AnalyticsManager.trackCustomEvent(context, tag, null, value);
    }

    /**
     * Public exposed method to send an analytics event with game specific
     * elements
     *
     * @param tag the tag to be tracked
     * @param label the label to be tracked
     * @param value the value to be tracked
     */
    public void trackCustomEvent(@NonNull String tag, String label, long value) {
        AnalyticsManager.trackCustomEvent(context, tag, label, value);
    }

    /**
     * Galdano predefined analytics events
     */

    public void trackGameStart() {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_GAME_START, null, 0L);
    }

    public void trackGameExit() {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_GAME_EXIT, null, 0L);
    }

    public void trackAvatarCreation() {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_AVATAR_CREATION, null, 0L);
    }

    public void trackShopAccess() {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_SHOP_ACCESS, null, 0L);
    }

    public void trackPurchaseInit() {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_PURCHASE_INIT, null, 0L);
    }

    public void trackPurchaseEnd() {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_PURCHASE_END, null, 0L);
    }

    public void trackPurchasedItem(String itemName) {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_PURCHASED_ITEM, itemName, 0L);
    }

    public void trackShopExit() {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_SHOP_EXIT, null, 0L);
    }

    public void trackOfferwallAccess() {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_ACCESS_OFFERWALL, null, 0L);
    }

    public void trackGetOfferwallCredits(long credits) {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_GET_OFFERWALL_CREDITS, null, credits);
    }

    public void trackGamePlayStarted() {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_GAMEPLAY_START, null, 0L);
    }

    public void trackGamePlayEnded() {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_GAMEPLAY_END, null, 0L);
    }

    public void trackGamePlayLevelUp(long level) {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_GAMEPLAY_LEVEL_UP, null, level);
    }

    public void trackGamePlayAchievement(String achievement) {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_GAMEPLAY_ACHIEVEMENT, achievement, 0L);
    }

    public void trackTutorialStarted() {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_TUTORIAL_STARTED, null, 0L);
    }

    public void trackTutorialEnd() {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_TUTORIAL_END, null, 0L);
    }

    public void trackSendFriendInvite(String galdanoNickname) {
        AnalyticsManager.trackPredefinedEvent(context, AnalyticsManager.GA_TRACK_SEND_FRIEND_INVITE, galdanoNickname, 0L);
    }

    /**
     * Get public friends of a user from galdano public API
     *
     * @param galdanoNickname the main public nickname of the user to get the friends
     * @param itemsPerPage main extra parameter to set how many friends per page to return
     * @param pageNumber main extra parameter for paging management
     * @param friendsListListener main callback to handle FriendsList response: onSuccess & onError
     */
    public void getGaldanoFriends(String galdanoNickname, int itemsPerPage,
                                int pageNumber, FriendsListListener friendsListListener) {
        CommunityManager.getInstance().getFriendsPublic(galdanoNickname, itemsPerPage, pageNumber, friendsListListener);
    }

    /**
     * Get Xplayers to be invited to Galdano from galdano public API
     *
     * @param xplayersToInviteListener main callback to handle XplayersToInviteList response:
     *                                 onSuccess & onError
     */
    public void getXplayersToInvite(XplayersToInviteListener xplayersToInviteListener) {
        CommunityManager.getInstance().getXplayersToInvite(xplayersToInviteListener);
    }

    /**
     * Method to send an invite to a xplayer through the server
     *
     * @param galdanoNickname the xplayer to send the invite to
     * @param inviteXplayerListener main callback to handle InviteXplayer response:
     *                              onSuccess & onError
     */
    public void inviteXplayer(@NonNull String galdanoNickname, InviteXplayerListener inviteXplayerListener) {
        CommunityManager.getInstance().inviteXplayer(galdanoNickname, inviteXplayerListener);
    }

    /**
     * Method to send messages to any xplayer in galdano with the default message type
     *
     * @param xplayer to send the message to
     * @param topic main topic of the message
     * @param body main text of the message
     * @param sendMessageListener main callback to handle SendMessage response: onSuccess & onError
     */
    @Deprecated
    public void sendMessage(@NonNull String xplayer, @NonNull String topic, @NonNull String body,
                            SendMessageListener sendMessageListener) {
        sendMessage(xplayer, topic, body, 2, sendMessageListener);
    }

    /**
     * Method to send messages to any xplayer in galdano. Messages are sent as specific galdano type
     * messages
     *
     * @param xplayer to send the message to
     * @param topic main topic of the message
     * @param body main text of the message
     * @param publicMessageType public message type
     * @param sendMessageListener main callback to handle SendMessage response: onSuccess & onError
     */
    public void sendMessage(@NonNull String xplayer, @NonNull String topic, @NonNull String body,
                            int publicMessageType, SendMessageListener sendMessageListener) {
        CommunityManager.getInstance().sendMessage(new Message(xplayer, topic, body, publicMessageType),
                sendMessageListener);
    }

    public void registerGameStatusChangeListener(OnGameStatusChangeListener gameStatusChangeListener) {
        this.onGameStatusChangeListener = gameStatusChangeListener;
    }

    @Deprecated
    public void registerUserLogListener(OnUserLogStatusChangeListener userLogStatusChangeListener) {
        this.onUserLogStatusChangeListener = userLogStatusChangeListener;

        if (SessionManager.getInstance().isSessionValid()) {
            this.onUserLogStatusChangeListener.loggedIn(SessionManager.getInstance().getSession().getPublicUser());
        }
    }

    public void registerUserLogListener(OnUserStatusChangeListener userStatusChangeListener) {
        this.onUserStatusChangeListener = userStatusChangeListener;

        if (SessionManager.getInstance().isSessionValid()) {
            this.onUserStatusChangeListener.loggedIn(SessionManager.getInstance().getSession().getPublicUser());
        }
    }

    public void registerFreeCreditsListener(OnFreeCreditsAvailableListener freeCreditsAvailableListener) {
        this.onFreeCreditsAvailableListener = freeCreditsAvailableListener;
    }

    public void openGaldanoMenu() {
        CLog.i(Constants.TAG, "Open Galdano menu");
        if (!FrameManager.getInstance().isDrawerOpen()) {
            GameManager.pauseGamePlay(DrawerMenuFragment.DrawerAction.OPEN);
            FrameManager.getInstance().restoreScreenOrientationLock(true);
        }
    }

    public void closeGaldanoMenu() {
        CLog.i(Constants.TAG, "Close Galdano menu");
        if (FrameManager.getInstance().isDrawerOpen()) {
            FrameManager.getInstance().changeDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, false, false);
        }
    }

    public static boolean isDevelopmentMode() {
        return GaldanoManager.developmentMode;
    }

    public static String getGameId() {
        return GaldanoManager.gameId;
    }

    public static String getGameName() {
        return GaldanoManager.gameName;
    }

    public static boolean allowGuestUsers() {
        return GaldanoManager.allowGuestUsers;
    }

    public static String getGoogleApiKey() {
        return GaldanoManager.developmentMode ? GaldanoManager.googleApiKeyDebug : GaldanoManager.googleApiKeyPro;
    }

    public OnGameStatusChangeListener getOnGameStatusChangeListener() {
        return onGameStatusChangeListener;
    }

    @Deprecated
    public OnUserLogStatusChangeListener getOnUserLogStatusChangeListener() {
        return onUserLogStatusChangeListener;
    }

    public OnUserStatusChangeListener getOnUserStatusChangeListener() {
        return onUserStatusChangeListener;
    }

    public OnFreeCreditsAvailableListener getOnFreeCreditsAvailableListener() {
        return onFreeCreditsAvailableListener;
    }

    @Deprecated
    public void getGooglePlayBundles(AppCompatActivity activity) {
        IabManager.GetGooglePlayItems getGooglePlayItems = new IabManager.GetGooglePlayItems(context, IabManager.getInstance().mService);
        getGooglePlayItems.execute();
        Toast.makeText(activity, "testing only", Toast.LENGTH_SHORT).show();
    }

    @Deprecated
    public void testPushNotification() {
        RequestManager.getInstance(context).testPush("message", "value1", "extra1", RequestManager.ENDPOINT_TEST_PUSH);
    }

    @Override
    public void onConnected(Bundle bundle) {
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if(mLastLocation != null) {
            disconnectLocationClient();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        CLog.w(Constants.TAG, "Location onConnectionSuspended()");

    }

    private void connectLocationClient() {
        if(!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }

    private void disconnectLocationClient() {
        mGoogleApiClient.disconnect();
    }
}
