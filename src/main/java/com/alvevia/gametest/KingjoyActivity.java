/*
 * Hosts the Unity player and connects it to the Galdano SDK for login, banner and interstitial
 * ads, and bundle purchases. Unity calls the public methods, and results go back through
 * UnitySendMessage to the GameObject and method set by cgInitDelegate. At startup, doLogin opens
 * MainActivity when no user is stored. A successful login returns through loginCallback, which
 * stores the user, fills the static purchaseBundles cache and reports loginSuccess. doCharge reads
 * that cache and fills it first when the product is missing. Lifecycle events are forwarded to the
 * SDK client, the latest banner and the Unity player.
 */
package com.alvevia.gametest;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.galdano.sdk.interfaces.OnUserLogStatusChangeListener;
import com.galdano.sdk.interfaces.OnUserStatusChangeListener;
import com.galdano.sdk.interfaces.GaldanoBundleListener;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.sdk.models.GaldanoBundle;
import com.galdano.sdk.models.GaldanoUser;
import com.galdano.sdk.ui.GaldanoBanner;
import com.galdano.sdk.ui.GaldanoInterstitial;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unity host activity that bridges the Galdano SDK (login, ads, bundle purchases) and reports
 * results to Unity through UnitySendMessage.
 */
public class KingjoyActivity extends UnityPlayerActivity  {
    public static final String TAG=KingjoyActivity.class.getName();
    /**
     * Static handle to the running instance; MainActivity reaches loginCallback through it, so it
     * must be set before MainActivity reports a login.
     */
    public static KingjoyActivity kingjoyActivity;
    /**
     * Static copy of mUnityPlayer; the ad and charge methods post to its currentActivity's UI
     * thread, and the key, configuration and focus forwarding is skipped while it is null.
     */
    public static UnityPlayer unityPlayer;
    /**
     * Every banner made by showBanner that closeBanner has not yet removed; onDestroy destroys
     * each of them.
     */
    HashSet<GaldanoBanner> banners;
    private GaldanoApiClient galdanoClient;
    /**
     * Parent of the banners, set by showBanner; closeBanner removes views from it, so it is only
     * touched there once a banner exists.
     */
    ViewGroup viewGroup;
    GaldanoBanner galdanoBanner;
    GaldanoInterstitial galdanoInterstitial;
    private GaldanoUser galdanoUser;

    /**
     * Default Unity target GameObject and method for UnitySendMessage until cgInitDelegate
     * replaces them.
     */
    private String _cgDelegateGO = "Engine";
    private String _cgDelegateFun = "OnMessage";


    Activity mContext;
    OnUserLogStatusChangeListener subLoginCallback;
    Intent loginIntent;
    public static final String MSG_LOGIN_SUCCESS 		= "loginSuccess";
    public static final String MSG_LOGIN_FAIL 			= "loginFail";
    /**
     * Product id to bundle cache shared by all instances; entries are added or overwritten by
     * product id and never removed here.
     */
    public static HashMap<String,GaldanoBundle> purchaseBundles = new HashMap<String, GaldanoBundle>();

    /**
     * Called by MainActivity when the SDK reports a login; a null user is ignored, so nothing is
     * stored or sent.
     */
    public OnUserStatusChangeListener loginCallback = new OnUserStatusChangeListener() {
        @Override
        public void loggedIn(GaldanoUser galdanoUser) {

            if (galdanoUser != null)
            {
               KingjoyActivity.this .galdanoUser=galdanoUser;
                Log.i(TAG, "login success " +galdanoUser.getGaldanoId());

                //查询付费套餐
                queryPurchaseBundle(null);
                // The bundle query runs with no callback, so this message does not wait on its
                // result.
                UnityPlayer.UnitySendMessage(_cgDelegateGO, _cgDelegateFun, MSG_LOGIN_SUCCESS);
            }
        }

        @Override
        public void loggedOut() {

        }

        @Override
        public void unauthorized(String message) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any startup exception is logged and swallowed, so the activity keeps running even if the
        // SDK client or device info failed to set up.
        try {
            super.onCreate(savedInstanceState);

            if(banners==null)
            {
                banners= new HashSet<>();
            }

            // Assigned before doLogin, because the MainActivity it may launch calls back through
            // this static field.
            kingjoyActivity = this;
            Log.i(TAG, " start kingjoy activity ");
            galdanoClient=GaldanoApiClient.with(getApplicationContext());




            mContext = this;
            // mUnityPlayer exists only after super.onCreate, so this copy must follow that call.
            unityPlayer = mUnityPlayer;

            // Runs before AndroidDevicesInfo is initialised, so an exception here skips that init.
            this.doLogin();

            // getDevicesInfo reads this singleton, so it depends on this init having run.
            AndroidDevicesInfo.instance().init(mContext);

            Log.i(TAG," init finish");
            kingjoyActivity = this;

        }
        catch (Exception ex)
        {
            Log.e(TAG," oncreate error ",ex);
        }
    }

    /**
     * Each call adds a new banner at the bottom of the first content child. Every banner is
     * tracked in banners, and all of them are destroyed with the activity; only the latest one is
     * kept in galdanoBanner for pause and resume.
     */
    public void   showBanner()
    {

        KingjoyActivity.unityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    Log.i(TAG,"show the banner ~~");
                    galdanoBanner=new GaldanoBanner(kingjoyActivity,"default_banner");
                    // The first child of the content frame is the Unity view's container; the
                    // banner is layered on top of it.
                    viewGroup = (ViewGroup)((ViewGroup)kingjoyActivity.findViewById(android.R.id.content)).getChildAt(0);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity=Gravity.BOTTOM;
                    // MATCH_PARENT width, WRAP_CONTENT height and BOTTOM gravity pin the banner as
                    // a strip along the bottom edge.
                    viewGroup.addView(galdanoBanner,params);
                    banners.add(galdanoBanner);
                }
                catch (Exception ex)
                {
                    Log.e(TAG,"show the banner error",ex);
                }
            }
        });
    }


    /**
     * The first call only creates the interstitial and attaches its listener, which shows each ad
     * that loads after that. Later calls request a new ad when none is ready, and show it otherwise.
     */
    public void showInterstitial(){

        KingjoyActivity.unityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The instance is kept across calls, so the listener is attached just once.
                    if(galdanoInterstitial==null)
                    {
                        galdanoInterstitial=new GaldanoInterstitial(kingjoyActivity,"TAG");
                        galdanoInterstitial.setAdListener(new AdListener(){

                            @Override
                            public void onAdLoaded() {

                                try {
                                    super.onAdLoaded();
                                    Log.i(TAG,"galdano Interstital ad loaded");
                                    galdanoInterstitial.show();
                                }
                                catch (Exception ex)
                                {
                                    Log.e(TAG,"onAdLoaded show the banner error",ex);
                                }

                            }
                        });
                    }
                    else
                    {
                       // When no ad is loaded yet, a request is made instead, and the listener
                       // above shows it when it arrives.
                       if(!galdanoInterstitial.isReady()) {
                           galdanoInterstitial.requestNewInterstitial();
                       }
                        else
                       {

                           galdanoInterstitial.show();
                       }
                    }
                }
                catch (Exception ex)
                {
                    Log.e(TAG,"show the banner error",ex);
                }
            }
        });
    }

    public void  closeBanner(){
        KingjoyActivity.unityPlayer.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try
                {
                    // With an empty set this loop does not run, so viewGroup is never read before
                    // showBanner has set it.
                    for(Iterator<GaldanoBanner> bans=banners.iterator(); bans.hasNext();)
                    {
                        GaldanoBanner b=bans.next();
                        int i=viewGroup.indexOfChild(b);
                        Log.i(TAG,"banner index is "+i);
                        viewGroup.removeView(b);
                        b.destroy();
                    }
                    // Emptied so onDestroy does not destroy the banners a second time.
                    banners.clear();
                }
                catch (Exception ex)
                {
                    Log.e(TAG,"remove 2 the banner error",ex);
                }

            }
        });
    }



    public String getDevicesInfo() {
        // Returns whatever the singleton set up in onCreate reports.
        return AndroidDevicesInfo.instance().getDevicesInfo();
    }

    public void doLogin() {

        Log.i(TAG, "doLogin");
        Log.i(TAG,(galdanoUser!=null)+" ");
        // A stored user is reported to Unity at once; otherwise the SDK login screen opens, and
        // the result comes back through loginCallback.
        if (galdanoUser != null) {
            UnityPlayer.UnitySendMessage(_cgDelegateGO, _cgDelegateFun, MSG_LOGIN_SUCCESS);
        } else {
            loginIntent = new Intent(mContext, MainActivity.class);
            mContext.startActivity(loginIntent);
        }

        Log.i(TAG, "_cgDelegateGO = " + _cgDelegateGO);
        Log.i(TAG, "_cgDelegateFun = " + _cgDelegateFun);
    }

    public void LogFacebookEvent(String eventName)
    {

    }

    public static void sendCaughtException(String description, boolean fatal)
    {

    }

    public void doLogout() {
        Log.d(TAG, "doLogout");
        // no SDK screen lives here: the session and the social logins are cleared without one
        SessionManager.getInstance().logout();
        // Cleared so the next doLogin opens the login screen again and cgGetUserInfo returns null.
        galdanoUser = null;
    }
    @Override
    protected void onPause() {
        super.onPause();
        galdanoClient.onPause();
        if (galdanoBanner != null) {
            galdanoBanner.pause();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        galdanoClient.onResume();
        if (galdanoBanner != null) {
            galdanoBanner.resume();
        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key does only what the SDK client does
        // with it.
        galdanoClient.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        galdanoClient.onDestroy();
        if (galdanoBanner != null) {
            galdanoBanner.destroy();
        }
        // The latest banner is skipped because it was destroyed just above; this prevents a second
        // destroy on the same object.
        for (GaldanoBanner banner : banners) {
            if (banner != galdanoBanner) {
                banner.destroy();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started for the SDK are passed on after the default handling.
        galdanoClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        galdanoClient.onSaveInstanceState(outState);
    }

    /**
     * exInfo must parse as JSON, or JSONException is thrown before anything else happens. When the
     * trimmed id is not cached, bundles are fetched first and doCharge runs again from the
     * callback if they hold it.
     */
    public void doCharge(final String product , final String exInfo,final String url) throws JSONException {

        Log.d(TAG, "====进入doCharge()"+exInfo+"product = "+product);

        // validates that exInfo is well-formed JSON
        new JSONObject(exInfo);

        // The trimmed id is the cache key and the value sent to the charge screen; for example, "
        // gold " looks up and passes "gold".
        final String productId=product.trim();

        // On a miss the original untrimmed arguments are saved, and QueryBundleCallback retries
        // with them after the query.
        if(purchaseBundles.get(productId)==null)
        {
            QueryBundleCallback callback=new QueryBundleCallback(product,exInfo,url);
            queryPurchaseBundle(callback);
        }
        else {
            Log.d(TAG, "进入callbackUrl = "+url);
            // The charge screen is started on the UI thread because Unity may call doCharge from
            // its own thread.
            KingjoyActivity.unityPlayer.currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // ChargeAppCompactActivity receives exInfo, the trimmed productId and url as
                    // string extras of one Bundle.
                    Intent buyIntent = new Intent(mContext,ChargeAppCompactActivity.class);
                    Bundle data=new Bundle();
                    data.putString("exInfo", exInfo);
                    data.putString("productId", productId);
                    data.putString("url", url);
                    buyIntent.putExtras(data);
                    mContext.startActivity(buyIntent);

                }
            });
        }
    }

    public void goUpdating() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void cgInitDelegate(String GameObjectName, String FunctionName) {
        // Every later UnitySendMessage from this activity goes to these names instead of
        // Engine.OnMessage.
        _cgDelegateGO = GameObjectName;
        _cgDelegateFun = FunctionName;
    }

    public String cgGetUserInfo() {
        if (this.galdanoUser != null) {
            Log.e("cgGetUserInfo","进入cgGetUserInfo："+this.galdanoUser.getGaldanoId());
            // For id 42 and nickname p1 this yields "type=&id=42&userName=p1&token=42&channelId=",
            // with type and channelId left empty.
            String user =
                    "type=" +
                            "&id=" + this.galdanoUser.getGaldanoId() +
                            "&userName=" + this.galdanoUser.getGaldanoNickname() +
                            "&token=" + this.galdanoUser.getGaldanoId() +
                            "&channelId=";
            return  user;
        }
        else {
            return null;
        }
    }

    private void queryPurchaseBundle(final QueryBundleCallback callback) {
        galdanoClient.getGaldanoBundles(new GaldanoBundleListener() {
            @Override
            public void onSuccess(List<GaldanoBundle> galdanoBundles) {
                Log.i(TAG,"query purchase bundle finish ");
                // A null list shows a toast and the callback is not run, so a pending doCharge is
                // dropped.
                if (galdanoBundles != null) {
                    addBuyBundlesButtons(galdanoBundles);
                    if(callback!=null)
                    {
                        callback.callback();
                    }
                } else {
                    Toast.makeText(KingjoyActivity.this ,"No bundles. Please log in or go back online.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                // Errors show only a toast; the callback is not run, so a pending charge does not
                // start.
                Toast.makeText(KingjoyActivity.this , error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addBuyBundlesButtons(List<GaldanoBundle> galdanoBundles) {
        for (GaldanoBundle galdanoBundle: galdanoBundles) {
            Log.i(TAG,"galdano bundle id = "+galdanoBundle.getProductId());
            // Only the cache is filled; no views are made, despite the method name.
            purchaseBundles.put(galdanoBundle.getProductId(),galdanoBundle);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Before the Unity player exists, every key goes through the normal activity path.
        if(unityPlayer == null)
        {
            return super.dispatchKeyEvent(event);
        }
        Log.i(TAG, "dispatch key event ");
        // handle ACTION_MULTIPLE
        if( event.getAction() == KeyEvent.ACTION_MULTIPLE )
        {
            // ACTION_MULTIPLE events carry repeated or multi-character input, and go straight to
            // Unity rather than the view tree.
            return unityPlayer.dispatchKeyEvent(event);
        }


        return super.dispatchKeyEvent(event);
    }


     /**
      * Holds the doCharge arguments until the bundle query finishes; doCharge runs again only when
      * the query returned the product. A JSONException from the retry is logged, not rethrown.
      */
     class QueryBundleCallback
    {
        /**
         * The arguments are saved as given, untrimmed; callback and doCharge trim product again.
         */
        String product;
        String callbackInfo;
        String callbackUrl;

        public QueryBundleCallback(String product,String callbackInfo, String callbackUrl)
        {
            this.product=product;
            this.callbackInfo=callbackInfo;
            this.callbackUrl=callbackUrl;
        }

        void callback()
        {
            // a product that the query doesn't return is dropped, or each query would start another
            if (purchaseBundles.get(product.trim()) == null) {
                return;
            }
            try {
                // This second doCharge finds the product cached and goes straight to the charge
                // screen.
                doCharge(product,callbackInfo,callbackUrl);
            } catch (JSONException e) {
                Log.e(TAG, "query bundle callback error exception " + e.getMessage());
            }
        }
    }


    //for unity

    static public UnityPlayer getUnityPlayer()
    {
        // Created lazily from the static activity, so this needs kingjoyActivity to be set when
        // unityPlayer is still null.
        if(unityPlayer==null)
        {
            unityPlayer = new UnityPlayer(kingjoyActivity);
        }
        return unityPlayer;
    }


    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Unity is told about the change only once the player exists.
        if(unityPlayer!=null) {
            unityPlayer.configurationChanged(configuration);
        }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            // Focus changes let Unity pause or resume its rendering and input; they are skipped
            // while the player is null.
            if(unityPlayer!=null) {
                unityPlayer.windowFocusChanged(hasFocus);
            }
        }
}
