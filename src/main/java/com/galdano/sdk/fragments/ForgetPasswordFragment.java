package com.galdano.sdk.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdano.sdk.R;
import com.galdano.sdk.helpers.DataHelper;
import com.galdano.sdk.helpers.DialogHelper;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.RecoverPasswordResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

/**
 * Fragment to display the "Forget Password" view.
 */
public class ForgetPasswordFragment extends BaseFragment {

    /**
     * Holds either an email or a username; performPasswordRecovery decides which from the text.
     */
    private EditText emailOrUsername;
    private Button send;
    // Used to check the endpoint that has been requested
    private String endpoint;

    /**
     * Creates a new instance of this fragment.
     *
     * @param args Bundle to be used by this fragment.
     * @return A new instance of this fragment.
     */
    public static ForgetPasswordFragment newInstance(Bundle args) {
        // A null bundle leaves the fragment without arguments; this screen reads none.
        ForgetPasswordFragment myFragment = new ForgetPasswordFragment();
        if (args != null) {
            myFragment.setArguments(args);
        }
        return myFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AnalyticsManager.trackPageView(getActivity().getApplicationContext(), "SDK - Forgot Password");

        final View rootView = inflater.inflate(R.layout.recover_password, container, false);

        emailOrUsername = (EditText) rootView.findViewById(R.id.emailOrUsername);
        emailOrUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // The mask keeps only the action bits, so DONE still matches when extra IME flags
                // are set; any other action is ignored.
                if (((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE)) {
                    performPasswordRecovery();
                }
                // Returning false leaves the event unconsumed, so the default editor action
                // handling still runs.
                return false;
            }
        });
        send = (Button) rootView.findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performPasswordRecovery();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set the title again, so it is not lost when the user navigates back to this fragment.
        FrameManager.getInstance().setToolbarTitle(getString(R.string.recover_password_screen_title));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here means no response callback runs against this fragment once its views
        // are gone.
        EventBus.getDefault().unregister(this);
        // endpoint holds the last recover endpoint requested, which is also the identifier the
        // request was sent with, so only that request is cancelled.
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(endpoint);
    }

    /**
     * Sends the recover password request to the server.
     */
    private void performPasswordRecovery() {
        // An empty field only shows a warning and sends nothing; text made only of spaces is not
        // empty and is sent.
        if (!emailOrUsername.getText().toString().isEmpty()) {
            Helpers.hideKeyboard(getActivity().getApplicationContext(), emailOrUsername);
            // Depending upon the kind of credentials entered (username vs email), a different request will be made.
            if (DataHelper.validateEmail(emailOrUsername.getText().toString())) {
                endpoint = RequestManager.ENDPOINT_RECOVER_PASSWORD_WITH_EMAIL;
                AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Forgot Password", "Click", "Password", 0L);
            } else {
                endpoint = RequestManager.ENDPOINT_RECOVER_PASSWORD_WITH_USERNAME;
                AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Forgot Password", "Click", "Username", 0L);
            }
            RequestManager.getInstance(getActivity().getApplicationContext()).recoverPassword(endpoint, this);
        } else {
            DialogHelper.showWarningMessage(getActivity(), null, getString(R.string.validation_recover_password_no_empty_field));
        }
    }

    /**
     * Event Bus callback when receiving the recover password response from the server.
     *
     * @param response The recover password response received from the server.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(RecoverPasswordResponse response) {
        CLog.i(Constants.TAG, "onEvent callback received: RecoverPasswordResponse");

        if (BaseResponse.isOkAndWellFormed(response)) {
            // Display recover password result message using the web view fragment
            Bundle args = new Bundle();
            String url = response.getMessage();
            // Replace the username and email placeholders with the entered text.
            url = url.replace("[USERNAME]", emailOrUsername.getText().toString());
            url = url.replace("[USERMAIL]", emailOrUsername.getText().toString());
            args.putString(Constants.ARG_URL, url);
            args.putString(Constants.ARG_PAGE_TITLE, getString(R.string.recover_password_screen_title));
            args.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
            args.putBoolean(Constants.ARG_CAN_GO_BACK, true);
            ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_WEB_VIEW, args, true);
        } else {
            Helpers.hideKeyboard(getActivity().getApplicationContext(), emailOrUsername);
            // Display the error received from the recover password request
            String message = response != null ? response.getMessage() : getString(R.string.error_request_failed);
            DialogHelper.showErrorMessage(getActivity(), null, message);
        }
    }
}
