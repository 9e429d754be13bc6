package com.galdano.sdk.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;
import com.galdano.sdk.R;
import com.galdano.sdk.dialogs.UsernameChooserDialog;
import com.galdano.sdk.helpers.DialogHelper;
import com.galdano.sdk.helpers.GoogleClientHelper;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.interfaces.UsernameChooserListener;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.ConnectionManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.NotificationManager;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.models.Session;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.FacebookSignInResponse;
import com.galdano.sdk.models.responses.GoogleSignInResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Master Fragment which shows the login options and manages the user's authentication and registration in the
 * service. In this fragment is where the Google's and Facebook's SDKs are setup and configured for login.
 */
public class SocialLoginFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String SAVED_PROGRESS = "sign_in_progress";

    /**
     * These fields are static, so the ids, token and loading flag outlive a single fragment
     * instance and are shared by every instance.
     */
    private static String facebookUserId;
    private static String googleToken;
    private static String googleUserId;
    protected static boolean isLoading = false;

    protected boolean socialHelpersAreSetup = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the Google sign in progress after recreation; 0 is used when nothing was
            // saved.
            SessionManager.getInstance().googleHelper.setProgress(savedInstanceState.getInt(SAVED_PROGRESS, GoogleClientHelper.STATE_DEFAULT));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Setup runs once per fragment instance; a recreated fragment starts with the flag false
        // and builds a new callback manager, token tracker and Google client.
        if (!socialHelpersAreSetup) {
            // The Facebook SDK is initialized before the callback manager and login callback are
            // created, because LoginManager is used right after.
            FacebookSdk.sdkInitialize(SocialLoginFragment.this.getActivity().getApplicationContext());
            setupFacebookCallbackManager();
            createFacebookTokenTracker();

            // The Google client is stored on the shared session helper but reports to this
            // fragment, so connection results drive the progress logic in onConnectionFailed and
            // onConnected below.
            SessionManager.getInstance().googleHelper.googleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Plus.API, Plus.PlusOptions.builder().build())
                    .addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addScope(Plus.SCOPE_PLUS_PROFILE)
                    .build();

            socialHelpersAreSetup = true;
        }

        // Tracking starts on every start and stops in onStop, so token changes are only followed
        // while the fragment is visible.
        if (SessionManager.getInstance().accessTokenTracker != null) {
            SessionManager.getInstance().accessTokenTracker.startTracking();
        }

        // isLoading is static, so a fragment that restarts mid-login shows the loader again.
        showLoader(isLoading);
    }

    @Override
    public void onStop() {
        super.onStop();

        // In-flight sign in requests are cancelled so their responses do not reach a stopped
        // fragment.
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(
                RequestManager.ENDPOINT_FACEBOOK_SIGN_IN);
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(
                RequestManager.ENDPOINT_GOOGLE_SIGN_IN);

        if (SessionManager.getInstance().accessTokenTracker != null) {
            SessionManager.getInstance().accessTokenTracker.stopTracking();
        }

        SessionManager.getInstance().googleHelper.disconnect();

        // After this, sign in response events are no longer delivered to the onEventMainThread
        // methods of this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the progress so that after recreation onConnectionFailed still knows whether the
        // chooser was already launched.
        outState.putInt(SAVED_PROGRESS, SessionManager.getInstance().googleHelper.getProgress());
    }

    /*
     * --------------------------------------------
     * Facebook logic
     * --------------------------------------------
     */

    /**
     * Sends request to Facebook to get a new AccessToken and Facebook user id
     */
    protected void startFacebookLogin() {
        CLog.i("PlayPortal", "Facebook -> start login");
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Constants.FACEBOOK_PERMISSIONS_READ);
    }

    /**
     * Creates a new Callback Manager for Facebook. This manager will get the initial AccessToken, the Facebook user id,
     * the account's email and user name. If everything was successful, it then proceeds to call the login or registration
     * (with the username) method of the service.
     */
    private void setupFacebookCallbackManager() {
        SessionManager.getInstance().facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(SessionManager.getInstance().facebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        CLog.i("PlayPortal", "facebook login request successful");

                        /*
                         * The first step to connect with Facebook is to login, but is important to store the current
                         * AccessToken using this fixed method because we use it later and if it is different from
                         * null we know the user still has an active Facebook session in the app.
                         */
                        AccessToken.setCurrentAccessToken(loginResult.getAccessToken());

                        // Calls Graph API so we can get the user's data from Facebook
                        GraphRequest request;
                        request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        CLog.v("PlayPortal", "Facebook response: " + response.toString());
                                        String userName = response.getJSONObject().optString("name");
                                        String userEmail = response.getJSONObject().optString("email");
                                        // Kept in a static field because the Facebook sign-up
                                        // dialog needs the same id after the sign in response
                                        // reports the account does not exist.
                                        facebookUserId = response.getJSONObject().optString("id");

                                        CLog.i("PlayPortal", "Facebook user: " + userName + " " + userEmail
                                                + " " + facebookUserId);

                                        // Try to log in user in our service using the user's basic info we got
                                        RequestManager.getInstance(SocialLoginFragment.this.getActivity()
                                                .getApplicationContext()).facebookSignIn(
                                                loginResult.getAccessToken().getToken(), facebookUserId,
                                                RequestManager.ENDPOINT_FACEBOOK_SIGN_IN, SocialLoginFragment.this);
                                    }
                                });

                        Bundle parameters = new Bundle();
                        // Restricts the Graph response to these three fields; optString returns an
                        // empty string for any of them that is absent, such as email when it was
                        // not granted.
                        parameters.putString("fields", "id,name,email");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        CLog.w("PlayPortal", "facebook login request cancelled");
                        isLoading = false;
                        showLoader(false);

                        if (!ConnectionManager.isOnline) {
                            DialogHelper.showErrorMessage(getActivity(), null,
                                    getString(R.string.error_no_internet_signal));
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        CLog.e("PlayPortal", "facebook login request error: " + exception.toString());
                        isLoading = false;
                        showLoader(false);

                        String errorMessage = getString(R.string.error_facebook_sign_in);

                        // Checks run in order: offline first, then a connection failure text, then
                        // the SDK's own message, then a generic text. The chosen text is appended
                        // to the Facebook sign in prefix.
                        if (!ConnectionManager.isOnline) {
                            errorMessage += getString(R.string.error_no_internet_signal);
                        } else if (exception != null && exception.getMessage().contains("CONNECTION_FAILURE")) {
                            errorMessage += getString(R.string.error_weak_internet_signal);
                        } else if (exception != null && !exception.getMessage().isEmpty()) {
                            errorMessage += exception.getMessage();
                        } else {
                            errorMessage += getString(R.string.error_request_failed);
                        }

                        DialogHelper.showErrorMessage(getActivity(), null, errorMessage);
                        // Runs after the dialog is shown, so the next attempt starts from a
                        // disconnected and re-initialized SDK.
                        restartFacebookConnection();
                    }
                });
    }

    /**
     * Creates the Facebook Token Tracker so we can keep the current user's Facebook login status updated.
     */
    protected void createFacebookTokenTracker() {
        SessionManager.getInstance().accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // Null tokens are ignored, so a logout seen by the tracker does not clear the
                // stored current token here.
                if (currentAccessToken != null) {
                    AccessToken.setCurrentAccessToken(currentAccessToken);
                }
            }
        };
    }

    /**
     * Useful method to disconnect and restart a connection with Facebook.
     */
    protected void restartFacebookConnection() {
        SessionManager.getInstance().disconnectFacebook();
        FacebookSdk.sdkInitialize(SocialLoginFragment.this.getActivity().getApplicationContext());
    }

    /*
     * --------------------------------------------
     * Google+ logic
     * --------------------------------------------
     */

    /**
     * Helper method to check the connection with Google+. If there is an intent available, we start an Activity to
     * start the connection with Google, however if there is not an intent, we have to wait for one. This is because
     * in order to start a connection with Google is necessary to get a token which is the result of a previous
     * application authentication with GooglePlayServices.
     */
    protected void startGoogleLogin() {
        // Without a stored resolution intent, the client connects with progress 1.
        // onConnectionFailed then stores the resolution and calls this method again.
        if (SessionManager.getInstance().googleHelper.getSignInIntent() == null) {
            // Attempt to reconnect to get the result having all the needed data.
            if (ConnectionManager.isOnline) {
                SessionManager.getInstance().googleHelper.setProgress(GoogleClientHelper.STATE_SIGN_IN);
                SessionManager.getInstance().googleHelper.connect();
            } else {
                DialogHelper.showErrorMessage(getActivity(), null, getString(R.string.error_no_internet_signal));
                isLoading = false;
                showLoader(false);
            }
        } else {
            // Launch the resolution intent so the user can pick and authorize an account
            try {
                SessionManager.getInstance().googleHelper.setProgress(GoogleClientHelper.STATE_IN_PROGRESS);
                // The result of this resolution is delivered to the activity, not to this
                // fragment. checkGooglePlayServices uses the same request code for its error
                // dialog.
                getActivity().startIntentSenderForResult(
                        SessionManager.getInstance().googleHelper.getSignInIntent().getIntentSender(),
                        GoogleClientHelper.GOOGLE_PLUS_SIGN_IN, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                CLog.e("PlayPortal", "Sign in intent could not be sent: " + e.getLocalizedMessage());

                // Try again the connection process
                SessionManager.getInstance().googleHelper.setProgress(GoogleClientHelper.STATE_SIGN_IN);
                SessionManager.getInstance().googleHelper.connect();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        CLog.i("PlayPortal", "Google+  onConnectionFailed(" + connectionResult.getErrorCode() + ")");
        /*
         * Most of times, the user has not granted the application access to his account yet so we have to launch the
         * Google login screen through the result intent. If the callback was called during the 'SIGN_IN' phase, that
         * means the easiest way is to call signOut() and then launch the chooser activity again.
         */
        if (SessionManager.getInstance().googleHelper.getProgress() != GoogleClientHelper.STATE_IN_PROGRESS) {
            SessionManager.getInstance().googleHelper.setSignInIntent(connectionResult.getResolution());

            if (SessionManager.getInstance().googleHelper.getProgress() == GoogleClientHelper.STATE_SIGN_IN) {
                startGoogleLogin();
            } else {
                onSignedOut();
            }
        } else {
            onSignedOut();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        CLog.i("PlayPortal", "Google+ onConnected");

        // The flag is set only after the server reports revoked permissions. It is cleared before
        // revoking so the next successful connection fetches a token instead of revoking again.
        if (GoogleClientHelper.REVOKE_PERMISSIONS) {
            GoogleClientHelper.REVOKE_PERMISSIONS = false;
            SessionManager.getInstance().revokeGooglePlusAccess();
        } else {
            // Already connected! Signing to using this Google+ account in our application server now
            SessionManager.getInstance().googleHelper.setProgress(GoogleClientHelper.STATE_DEFAULT);
            GooglePlusTokenTask task = new GooglePlusTokenTask(getActivity(),
                    SessionManager.getInstance().googleHelper.googleApiClient, googlePlusHandler);
            task.execute();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Attempt to reconnect
        SessionManager.getInstance().googleHelper.connect();
    }

    public class GooglePlusTokenTask extends AsyncTask<Void, Void, Object> {

        private GoogleApiClient googleApiClient;
        private Activity activity;
        private Handler callback;

        public GooglePlusTokenTask(Activity activity, GoogleApiClient googleApiClient, Handler callback) {
            this.activity = activity;
            this.googleApiClient = googleApiClient;
            this.callback = callback;
        }

        /**
         * Returns the token string, the UserRecoverableAuthException to resolve, or null for any
         * other failure, which is only logged.
         */
        @Override
        protected Object doInBackground(Void... params) {
            // Either the token string or the recoverable exception to resolve
            Object token = null;
            try {
                String scope = "oauth2: email profile";
                String email = Plus.AccountApi.getAccountName(googleApiClient);
                token = GoogleAuthUtil.getToken(activity.getApplicationContext(), email, scope);
            } catch (UserRecoverableAuthException recoverableException) {
                CLog.e("PlayPortal", recoverableException.getMessage());
                token = recoverableException;
            } catch (IOException networkException) {
                CLog.e("PlayPortal", networkException.getMessage());
            } catch (GoogleAuthException fatalException) {
                CLog.e("PlayPortal", fatalException.getMessage());
            } catch (Exception e) {
                CLog.e("PlayPortal", e.getMessage());
            }

            return token;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                if (result instanceof String) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();

                    String userName = "";
                    String userEmail = "";
                    String userId = "";
                    String authToken = (String) result;

                    userEmail = Plus.AccountApi.getAccountName(SessionManager.getInstance().googleHelper.googleApiClient);
                    Person currentPerson = Plus.PeopleApi.getCurrentPerson(SessionManager.getInstance().googleHelper.googleApiClient);

                    // When no current person is returned, userId stays empty and the handler
                    // rejects the attempt with the login failed message.
                    if (currentPerson != null) {
                        userId = currentPerson.getId();
                        userName = currentPerson.getDisplayName();
                        CLog.i("PlayPortal", "Google+ user: " + userName + " " + userEmail + " " + userId);
                    }

                    bundle.putString(Constants.ARG_GOOGLE_TOKEN, authToken);
                    bundle.putString(Constants.ARG_GOOGLE_USER_ID, userId);
                    msg.setData(bundle);
                    // onPostExecute runs on the main thread and the handler is called directly
                    // rather than posted, so the sign in request starts before this method
                    // returns.
                    callback.handleMessage(msg);
                } else {
                    // Get the intent to start a Google's recovery activity
                    Intent intent = ((UserRecoverableAuthException) result).getIntent();
                    // The result of the recovery activity is also delivered to the activity.
                    activity.startActivityForResult(intent, GoogleClientHelper.GOOGLE_PLUS_GRANTED_PERMISSIONS);
                }
            } catch (Exception e) {
                CLog.e("PlayPortal", e.getMessage());
                DialogHelper.showErrorMessage(activity, null,
                        activity.getString(R.string.error_social_login_getting_google_token));
                isLoading = false;
                showLoader(false);
            }
        }

    }

    Handler googlePlusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Stored in static fields because the Google sign-up dialog sends the same token and
            // user id later, after this message has been handled.
            googleToken = msg.getData().getString(Constants.ARG_GOOGLE_TOKEN);
            googleUserId = msg.getData().getString(Constants.ARG_GOOGLE_USER_ID);

            // Both the token and the user id must be non-empty; either one missing shows the login
            // failed message instead of calling the server.
            if (googleToken != null && !googleToken.isEmpty() && googleUserId != null && !googleUserId.isEmpty()) {
                // Try to log in the user with this Google account ID
                RequestManager.getInstance(getActivity().getApplicationContext()).googleSignIn(googleToken,
                        googleUserId, RequestManager.ENDPOINT_GOOGLE_SIGN_IN, SocialLoginFragment.this);
            } else {
                DialogHelper.showErrorMessage(getActivity(), null, getActivity().getString(R.string.error_login_failed));
                isLoading = false;
                showLoader(false);
            }

            /* Clean Google+ when it's done, this ensures that the user can logs out properly and also
             * prevents non-existent Google+ clients from reporting internal errors later.
             */
            SessionManager.getInstance().disconnectGooglePlus();
        }
    };

    /**
     * Resets the loading state when the Google+ connection fails without starting a sign in.
     */
    private void onSignedOut() {
        // Only the loading state is reset; the stored resolution intent and the progress are left
        // as they are.
        isLoading = false;
        showLoader(false);
    }

    /**
     * Utility method to check if there is a proper Google Play Services configuration in the device.
     * If this check is successful, it means the user can safely use the Google Sign In. If not, we can
     * show the proper error depending on the result code from the ConnectionResult.
     *
     * @return boolean whether the configuration is fine or not.
     */
    protected boolean checkGooglePlayServices() {
        // Returns true only when Play Services reports SUCCESS; on any other result the loader is
        // cleared and an error is shown.
        boolean googlePlayServicesAvailable = false;

        // Check that Google Play Services is available
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity().getApplicationContext());
        if (result != ConnectionResult.SUCCESS) {
            isLoading = false;
            showLoader(false);

            // Recoverable errors get the Play Services dialog so the user can fix the device
            // setup; any other error only shows a message that Google sign in is unavailable.
            if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                GooglePlayServicesUtil.getErrorDialog(result, getActivity(), GoogleClientHelper.GOOGLE_PLUS_SIGN_IN).show();
            } else {
                DialogHelper.showErrorMessage(getActivity(), null, getActivity().getString(R.string.error_google_play_services_not_available_no_google_signin));
            }
        } else {
            googlePlayServicesAvailable = true;
        }

        return googlePlayServicesAvailable;
    }

    /*
     * --------------------------------------------
     * onEvent Callbacks
     * --------------------------------------------
     */

    /**
     * After the request to sign in/up with Facebook account is successful, this callback is called.
     * If the response was successful, we proceed to create the new session with the user session
     * data, load the local notifications and load the game message.
     *
     * @param facebookSignInResponse the response Facebook
     */
    public void onEventMainThread(FacebookSignInResponse facebookSignInResponse) {
        CLog.i("PlayPortal", "onEvent callback received: FacebookSignInResponse");
        // The loader is cleared for every outcome; only the sign-up path turns it back on once a
        // username is chosen.
        isLoading = false;
        showLoader(false);

        if (BaseResponse.isOkAndWellFormed(facebookSignInResponse)) {
            Gson gson = new Gson();
            Session session = gson.fromJson(facebookSignInResponse.getMessage(), Session.class);
            SessionManager.getInstance().saveSession(session);
            AnalyticsManager.setGaTrackerUserId(getActivity().getApplicationContext(), session.getUser().getEmail());
            // The Google helper is released after a Facebook login as well, so no pending Google
            // sign in survives a completed session.
            SessionManager.getInstance().googleHelper.release();

            if (GaldanoApiClient.getInstance().getOnUserLogStatusChangeListener() != null) {
                GaldanoApiClient.getInstance().getOnUserLogStatusChangeListener().loggedIn(session.getPublicUser());
            }
            if (GaldanoApiClient.getInstance().getOnUserStatusChangeListener() != null) {
                GaldanoApiClient.getInstance().getOnUserStatusChangeListener().loggedIn(session.getPublicUser());
            }
            NotificationManager.getInstance().getNewNotifications();
            FrameManager.getInstance().loadGame(true);

            // Facebook account does not exists yet
        } else if (facebookSignInResponse.getStatus() == RequestManager.RESPONSE_ACCOUNT_NOT_EXISTS) {
            CLog.w("PlayPortal", "Facebook account does not exist yet, so we have to do the signup first");
            Helpers.hideKeyboard(getActivity().getApplicationContext(), getView());
            UsernameChooserDialog usernameChooserDialog = new UsernameChooserDialog();

            // Show the dialog with the listener
            usernameChooserDialog.showDialog((AppCompatActivity) SocialLoginFragment.this.getActivity(),
                    new UsernameChooserListener() {
                        @Override
                        public void onUsernameSelected(String newUsername) {
                            CLog.i("PlayPortal", "Facebook registration call with username: " + newUsername);
                            // Uses the token stored when the Facebook login succeeded and the user
                            // id saved from the Graph response.
                            RequestManager.getInstance(SocialLoginFragment.this.getActivity().getApplicationContext()).facebookSignUpAndSignIn(
                                    newUsername, AccessToken.getCurrentAccessToken().getToken(),
                                    facebookUserId, RequestManager.ENDPOINT_FACEBOOK_SIGN_UP_AND_SIGN_IN,
                                    SocialLoginFragment.this);

                            isLoading = true;
                            showLoader(true);
                        }
                    });

        } else {
            // The server message is shown when present; a null or empty message falls back to the
            // generic request failed text.
            String errorMessage = (facebookSignInResponse.getMessage() != null
                    && !facebookSignInResponse.getMessage().isEmpty())
                    ? facebookSignInResponse.getMessage() : getString(R.string.error_request_failed);
            DialogHelper.showErrorMessage(getActivity(), null, errorMessage);
        }
    }

    /**
     * After the request to sign in/up with Google+ account is successful, this callback is called.
     * If the response was successful, we proceed to create the new session with the user session
     * data, load the local notifications and load the game message.
     *
     * @param googleSignInResponse the response Google+
     */
    public void onEventMainThread(GoogleSignInResponse googleSignInResponse) {
        CLog.i("PlayPortal", "onEvent callback received: GoogleSignInResponse");
        isLoading = false;
        showLoader(false);

        if (BaseResponse.isOkAndWellFormed(googleSignInResponse)) {
            Gson gson = new Gson();
            Session session = gson.fromJson(googleSignInResponse.getMessage(), Session.class);
            SessionManager.getInstance().saveSession(session);
            AnalyticsManager.setGaTrackerUserId(getActivity().getApplicationContext(), session.getUser().getEmail());
            // Released after the session is saved, so the Google helper holds no sign in state
            // once the user is logged in.
            SessionManager.getInstance().googleHelper.release();

            if (GaldanoApiClient.getInstance().getOnUserLogStatusChangeListener() != null) {
                GaldanoApiClient.getInstance().getOnUserLogStatusChangeListener().loggedIn(session.getPublicUser());
            }
            if (GaldanoApiClient.getInstance().getOnUserStatusChangeListener() != null) {
                GaldanoApiClient.getInstance().getOnUserStatusChangeListener().loggedIn(session.getPublicUser());
            }
            NotificationManager.getInstance().getNewNotifications();
            FrameManager.getInstance().loadGame(true);

            // Google account does not exists yet
        } else if (googleSignInResponse.getStatus() == RequestManager.RESPONSE_ACCOUNT_NOT_EXISTS) {
            CLog.w("PlayPortal", "Google account does not exist yet, so we have to do the signup first");
            Helpers.hideKeyboard(getActivity().getApplicationContext(), getView());
            UsernameChooserDialog usernameChooserDialog = new UsernameChooserDialog();

            // Show the dialog with the listener
            usernameChooserDialog.showDialog((AppCompatActivity) SocialLoginFragment.this.getActivity(),
                    new UsernameChooserListener() {
                        @Override
                        public void onUsernameSelected(String newUsername) {
                            CLog.i("PlayPortal", "Google registration call with username: " + newUsername);
                            // Sends the token and user id saved by the handler when the first sign
                            // in was attempted.
                            RequestManager.getInstance(SocialLoginFragment.this.getActivity().getApplicationContext()).googleSignUpAndSignIn(
                                    newUsername, googleToken, googleUserId,
                                    RequestManager.ENDPOINT_GOOGLE_SIGN_UP_AND_SIGN_IN,
                                    SocialLoginFragment.this);

                            isLoading = true;
                            showLoader(true);
                        }
                    });

            // Google has revoked the permissions before
        } else if (googleSignInResponse.getStatus() == RequestManager.RESPONSE_PERMISSIONS_REVOKED) {
            CLog.w("PlayPortal", "Permissions have been revoked");
            Snackbar.make(getView(), getString(R.string.login_with_google_request_permissions_again),
                    Snackbar.LENGTH_LONG).show();

            // With the flag set and progress 1, a successful connection revokes access in
            // onConnected, while a failed one stores the resolution and relaunches the chooser
            // through startGoogleLogin. The loader stays on during this.
            GoogleClientHelper.REVOKE_PERMISSIONS = true;
            SessionManager.getInstance().googleHelper.setProgress(GoogleClientHelper.STATE_SIGN_IN);
            SessionManager.getInstance().googleHelper.connect();
            isLoading = true;
            showLoader(true);

        } else {
            // Same fallback as for Facebook: the server message, or the generic text when it is
            // null or empty.
            String errorMessage = (googleSignInResponse.getMessage() != null
                    && !googleSignInResponse.getMessage().isEmpty())
                    ? googleSignInResponse.getMessage() : getString(R.string.error_request_failed);
            DialogHelper.showErrorMessage(getActivity(), null, errorMessage);
        }
    }
}
