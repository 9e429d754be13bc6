/*
 * Shows the account sign-in form, checks that both fields are filled, sends the credentials
 * through RequestManager and handles the reply that arrives as a SignInResponse event on the main
 * thread. The password keyboard's Done action and the login button both lead to performLogin. Two
 * text links open the recover-password and sign-up screens with back navigation enabled. On
 * success the returned session is stored, any registered listeners are told of the login and the
 * game frame is loaded; on failure an error dialog is shown. Tearing down the view unregisters
 * from the EventBus and cancels a sign-in request still pending.
 */
package com.galdano.sdk.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galdano.sdk.R;
import com.galdano.sdk.helpers.DialogHelper;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.NotificationManager;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.models.Session;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.SignInResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

public class SignInAxesoFragment extends BaseFragment {

    /**
     * Views bound in onCreateView and read by performLogin, so a login cannot be attempted before
     * the view has been created.
     */
    private EditText username;
    private EditText password;
    private Button login;
    private TextView recoverPassword;
    private TextView signUpAxeso;

    /**
     * Creates a new instance of the sign in axeso fragment
     *
     * @param args Bundle with the arguments
     * @return SignInAxesoFragment object
     */
    public static SignInAxesoFragment newInstance(Bundle args) {
        SignInAxesoFragment myFragment = new SignInAxesoFragment();
        if (args != null) {
            myFragment.setArguments(args);
        }
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The page view is recorded each time the view is built, not only on the first visit to
        // this screen.
        AnalyticsManager.trackPageView(getActivity().getApplicationContext(), "SDK - Sign In");

        View rootView = inflater.inflate(R.layout.signin_axeso, container, false);

        username = (EditText) rootView.findViewById(R.id.username);

        password = (EditText) rootView.findViewById(R.id.password);
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Masking with IME_MASK_ACTION keeps only the action bits, so Done is recognised
                // even when flag bits are set as well; returning false leaves the event unconsumed
                // so the editor's default handling still runs.
                if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                    performLogin();
                }

                return false;
            }
        });

        login = (Button) rootView.findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performLogin();
            }
        });

        recoverPassword = (TextView) rootView.findViewById(R.id.recoverPassword);
        recoverPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that the recover-password screen offers a way back to this
                // form.
                Bundle args = new Bundle();
                args.putBoolean(Constants.ARG_CAN_GO_BACK, true);
                args.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
                ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_RECOVER_PASSWORD, args, true);
            }
        });

        signUpAxeso = (TextView) rootView.findViewById(R.id.signUpAxeso);
        // The label string is parsed as HTML, so markup inside the resource is rendered as styled
        // text rather than shown literally.
        signUpAxeso.setText(Html.fromHtml(getString(R.string.login_signup_button)));
        signUpAxeso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putBoolean(Constants.ARG_CAN_GO_BACK, true);
                args.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
                ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_SIGNUP_AXESO, args, true);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        FrameManager.getInstance().setToolbarTitle(getString(R.string.login_screen_title));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops response events from reaching this fragment once its views are gone,
        // and the pending sign-in request is cancelled by its endpoint key.
        EventBus.getDefault().unregister(this);
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_SIGN_IN);
    }

    /**
     * Requires both fields to be non-empty, and a field holding only spaces counts as filled.
     * Example: username "ana" with an empty password sets an error on the password field only,
     * shows one warning dialog and sends no request.
     */
    private void performLogin() {
        if (!username.getText().toString().isEmpty() && !password.getText().toString().isEmpty()) {
            AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Sign In", "Click", "Axeso sign in", 0L);
            // The loader stays visible until onEventMainThread(SignInResponse) hides it again.
            showLoader(true);
            Helpers.hideKeyboard(getActivity().getApplicationContext(), username);
            RequestManager.getInstance(getActivity().getApplicationContext()).signIn(username.getText().toString(), password.getText().toString(), RequestManager.ENDPOINT_SIGN_IN, this);
        } else {
            if (username.getText().toString().isEmpty()) {
                username.setError(getString(R.string.validation_sign_in_no_empty_fields));
            }
            if (password.getText().toString().isEmpty()) {
                password.setError(getString(R.string.validation_sign_in_no_empty_fields));
            }
            DialogHelper.showWarningMessage(getActivity(), null, getString(R.string.validation_sign_in_no_empty_fields));
        }
    }

    /**
     * Handles the reply to signIn; the onEventMainThread name makes EventBus deliver it on the UI
     * thread, which the dialogs and view updates below need.
     */
    public void onEventMainThread(SignInResponse response) {
        CLog.i(Constants.TAG, "onEvent callback received: SignInResponse");
        showLoader(false);

        if (BaseResponse.isOkAndWellFormed(response)) // Sign in is successful
        {
            // On success the response message carries the session as JSON, which Gson maps onto
            // Session; the email used for analytics and the public user passed to the listeners
            // both come from it.
            Session session = new Gson().fromJson(response.getMessage(), Session.class);
            SessionManager.getInstance().saveSession(session);
            AnalyticsManager.setGaTrackerUserId(getActivity().getApplicationContext(), session.getUser().getEmail());

            SessionManager.getInstance().googleHelper.release();

            // Both listeners are optional, and each one is called only when it has been set.
            if (GaldanoApiClient.getInstance().getOnUserLogStatusChangeListener() != null) {
                GaldanoApiClient.getInstance().getOnUserLogStatusChangeListener().loggedIn(session.getPublicUser());
            }

            if (GaldanoApiClient.getInstance().getOnUserStatusChangeListener() != null) {
                GaldanoApiClient.getInstance().getOnUserStatusChangeListener().loggedIn(session.getPublicUser());
            }

            NotificationManager.getInstance().getNewNotifications();
            FrameManager.getInstance().loadGame(true);
        } else // Sign in has failed
        {
            // A null response falls back to the generic request-failed text; otherwise the
            // server's own message is shown.
            String message = (response != null) ? response.getMessage() : getString(R.string.error_request_failed);
            DialogHelper.showErrorMessage(getActivity(), null, message);
        }
    }
}
