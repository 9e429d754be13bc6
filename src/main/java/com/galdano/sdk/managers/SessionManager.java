package com.galdano.sdk.managers;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.gson.Gson;
import com.galdano.sdk.fragments.DrawerMenuFragment;
import com.galdano.sdk.helpers.GoogleClientHelper;
import com.galdano.sdk.models.Session;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;
import com.galdano.sdk.utils.PrefsUtil;

/**
 * Responsible of maintaining the current session of the user (auth token, user data, etc). It serializes and saves it to the shared preferences.
 */
public class SessionManager {

    private static final String SESSION = "USER_SESSION";

    public static SessionManager instance;
    private Context mContext;

    private Gson gson;
    private Session mSession;
    private boolean isGuest;

    // References to handle the login with these providers
    public CallbackManager facebookCallbackManager;
    public AccessTokenTracker accessTokenTracker;
    public GoogleClientHelper googleHelper;

    /** Creates the SessionManager singleton */
    public static void createInstance(Context context){
        if(instance == null){
            instance = new SessionManager(context);
        }
    }

    /**
     * Creates the singleton lazily; the first context is kept.
     */
    public static SessionManager getInstance(Context context){
        if(instance == null){
            instance = new SessionManager(context);
        }
        return instance;
    }

    public static SessionManager getInstance(){
        return instance;
    }

    public SessionManager(Context context){
        mContext = context;
        gson = new Gson();
        mSession = null;
        googleHelper = new GoogleClientHelper();
    }

    /** Disconnects user of any social networks and removes the stored session */
    public void logout(FragmentActivity activity, boolean callListeners){
        // Session and social logins are cleared first, so the game stop and the listeners below
        // already see no session.
        logout();

        // Stops the playing game
        GameManager.stopGamePlay(FrameManager.ActiveFrame.GALDANO, DrawerMenuFragment.DrawerAction.CLOSED_LOCKED);

        // Removes the main frame views
        FrameManager.getInstance().removeMainFrameViews();

        // Notifies the client listeners that the user has logged out
        if(callListeners){
            // Both client listeners are optional and are called only when set.
            if(GaldanoApiClient.getInstance().getOnUserLogStatusChangeListener() != null){
                GaldanoApiClient.getInstance().getOnUserLogStatusChangeListener().loggedOut();
            }
            if(GaldanoApiClient.getInstance().getOnUserStatusChangeListener() != null){
                GaldanoApiClient.getInstance().getOnUserStatusChangeListener().loggedOut();
            }
        }

        // Redirects the user to the landing page
        ScreenManager.loadFragment(activity, ScreenManager.ScreenItem.SCREEN_LANDING, null, false);
    }

    /** Disconnects user of any social networks and removes the stored session */
    public void logout(){
        isGuest = false;
        removeSession();
        logoutSocial();
    }

    public void logoutSocial(){
        disconnectFacebook();
        disconnectGooglePlus();
    }

    public void disconnectFacebook(){

        // LoginManager needs the Facebook SDK initialized, so it is set up on demand here.
        if(!FacebookSdk.isInitialized()){
            FacebookSdk.sdkInitialize(mContext);
        }

        LoginManager.getInstance().logOut();
    }

    /** Use this method to disconnect the user from this provider and keep the credentials for future re-connections*/
    public void disconnectGooglePlus(){
        // Does nothing unless fully connected; a client still connecting is left alone.
        if (googleHelper.googleApiClient != null && !googleHelper.googleApiClient.isConnecting() && googleHelper.googleApiClient.isConnected()){
            // Clears all the previous data in order to log in again with another user
            googleHelper.googleApiClient.clearDefaultAccountAndReconnect();
            googleHelper.disconnect();
        }
    }

    /** Use this method to disconnect all the user credentials*/
    public void revokeGooglePlusAccess(){
        if (googleHelper.googleApiClient != null && !googleHelper.googleApiClient.isConnecting() && googleHelper.googleApiClient.isConnected()){
            // Clears all the previous data in order to log in again with another user
            googleHelper.googleApiClient.clearDefaultAccountAndReconnect();

            // The result is only logged; failures are not handled.
            Plus.AccountApi.revokeAccessAndDisconnect(googleHelper.googleApiClient)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            CLog.i(Constants.TAG, "Google+ user access revoked");
                        }
                    });
        }
    }

    public Session getSession(){
        // Read from preferences once, then served from memory. An empty stored string gives null.
        if(mSession==null){
            String serializedSession = PrefsUtil.readString(mContext, Constants.PREFS_GALDANO, SESSION, "");
            if(!serializedSession.isEmpty()){
                mSession = gson.fromJson(serializedSession, Session.class);
            }
        }

        return mSession;
    }

    public void saveSession(Session session){
        // Clears both the stored key and the in-memory copy before writing the new one.
        removeSession();
        // Written with toString but read back with Gson, so Session.toString must produce JSON
        // that Gson can parse into Session.
        PrefsUtil.saveString(mContext, Constants.PREFS_GALDANO, SESSION, session.toString());
        mSession = session;
    }

    private void removeSession(){
        PrefsUtil.clearPreferencesByKey(mContext, Constants.PREFS_GALDANO, SESSION);
        mSession = null;
    }

    public boolean isSessionValid(){
        // Uses the static singleton, not this object.
        Session session = SessionManager.getInstance().getSession();
        // A guest never has a valid session, whatever is stored. The guest flag lives only in
        // memory and starts false on each new instance.
        return (session != null) && (session.isSessionValid()) && (!isGuest());
    }

    /*-----------------------------------------------------------------------------*/
    // GUEST USERS MANAGEMENT
    /*-----------------------------------------------------------------------------*/

    public void setIsGuest(boolean asGuest){
        isGuest = asGuest;
    }

    public boolean isGuest(){
        return isGuest;
    }

    /*-----------------------------------------------------------------------------*/
    // USER BALANCE
    /*-----------------------------------------------------------------------------*/

    public static void updateUserBalance(long usedCredits){
        Session session = SessionManager.getInstance().getSession();
        if(session != null) {
            // Example: balance 100 with 30 used gives 70. The result is not clamped, and a
            // negative usedCredits raises the balance.
            long newUserBalance = session.getUser().getBalance() - usedCredits;
            session.getUser().setBalance(newUserBalance);
            SessionManager.getInstance().saveSession(session);
        }
    }

    public static void setUserBalance(long newBalance){
        Session session = SessionManager.getInstance().getSession();
        if(session != null) {
            UserPrivate user = session.getUser();
            user.setBalance(newBalance);
            session.setUser(user);
            SessionManager.getInstance().saveSession(session);
        }
    }

    public String getSessionUserNickname(){
        // Returns an empty string when there is no session or no user.
        String nickname = "";
        Session session = SessionManager.getInstance().getSession();
        if(session != null) {
            UserPrivate user = session.getUser();
            if(user != null) {
                nickname = user.getGaldanoNickname();
            }
        }
        return nickname;
    }
}
