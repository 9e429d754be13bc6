/*
 * Shows the account sign-up form and checks the username and email locally whenever either field
 * loses focus, then asks the server whether the value is available. performSignUp validates every
 * field before it sends the sign-up request. Replies arrive as ValidateUsernameResponse,
 * ValidateEmailResponse and SignUpResponse events handled on the main thread. A taken username may
 * come with suggestions offered in a pick list, and a sign-up rejected because the account already
 * exists offers a jump to password recovery. Destroying the view unregisters from the EventBus and
 * cancels all three kinds of request.
 */
package com.galdano.sdk.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.galdano.sdk.helpers.DataHelper;
import com.galdano.sdk.helpers.DialogHelper;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.interfaces.ConfirmationDialogListener;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.models.UserNameSuggestion;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.SignUpResponse;
import com.galdano.sdk.models.responses.ValidateEmailResponse;
import com.galdano.sdk.models.responses.ValidateUsernameResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

public class SignUpAxesoFragment extends BaseFragment {

    /**
     * Form views bound in onCreateView and read by the focus listeners, performSignUp and the
     * response handlers.
     */
    private EditText username;
    private EditText email;
    private EditText password;
    private EditText repeatPassword;
    private Button signup;

    /**
     * Creates a new instance of the sign up axeso fragment
     *
     * @param args Bundle with the arguments
     * @return SignUpAxesoFragment object
     */
    public static SignUpAxesoFragment newInstance(Bundle args) {
        SignUpAxesoFragment myFragment = new SignUpAxesoFragment();
        if (args != null) {
            myFragment.setArguments(args);
        }
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        AnalyticsManager.trackPageView(getActivity().getApplicationContext(), "SDK - Sign Up");

        View rootView = inflater.inflate(R.layout.signup_axeso, container, false);

        username = (EditText) rootView.findViewById(R.id.username);
        email = (EditText) rootView.findViewById(R.id.email);
        password = (EditText) rootView.findViewById(R.id.password);
        repeatPassword = (EditText) rootView.findViewById(R.id.repeatPassword);
        signup = (Button) rootView.findViewById(R.id.signUp);

        // Validation runs only when the field loses focus and holds text, so a blank username
        // shows no error until performSignUp runs.
        username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String nickname = ((EditText) v).getText().toString();
                if (!hasFocus && !nickname.isEmpty()) {
                    if (DataHelper.validateUsername(nickname)) {
                        // A stale error is cleared as soon as the local check passes, before the
                        // server answers; the server reply can set it again.
                        username.setError(null);

                        // The email goes along with the username check only when it passes local
                        // validation; otherwise null is sent in its place.
                        String emailString = null;
                        if (DataHelper.validateEmail(email.getText().toString())) {
                            emailString = email.getText().toString();
                        }
                        RequestManager.getInstance(getActivity().getApplicationContext()).validateUsername(nickname, emailString, RequestManager.ENDPOINT_VALIDATE_USERNAME, SignUpAxesoFragment.this);
                    } else {
                        // The length bounds only fill in the message text. The actual check is
                        // DataHelper.validateUsername.
                        username.setError(getString(R.string.validation_sign_up_username, Constants.SIGN_UP_MINIMUM_USERNAME_LENGTH, Constants.SIGN_UP_MAXIMUM_USERNAME_LENGTH));
                    }
                }
            }
        });

        // Follows the same blur-time pattern as the username: a local format check first, and only
        // an address that passes is sent to the server for an availability check.
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String emailString = ((EditText) v).getText().toString();
                if (!hasFocus && !emailString.isEmpty()) {
                    if (DataHelper.validateEmail(emailString)) {
                        email.setError(null);
                        RequestManager.getInstance(getActivity().getApplicationContext()).validateEmail(emailString, RequestManager.ENDPOINT_VALIDATE_EMAIL, SignUpAxesoFragment.this);
                    } else {
                        email.setError(getString(R.string.validation_sign_up_email));
                    }
                }
            }
        });

        repeatPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the Done action submits; returning false leaves the event unconsumed so the
                // editor's default handling still runs.
                if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                    performSignUp();
                }

                return false;
            }
        });

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSignUp();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        FrameManager.getInstance().setToolbarTitle(getString(R.string.sign_up_galdano_title));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the bus and cancels each of the three endpoints this screen may have
        // pending, so no reply is handled for a destroyed view.
        EventBus.getDefault().unregister(this);
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_VALIDATE_USERNAME);
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_VALIDATE_EMAIL);
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_SIGN_UP);
    }

    /**
     * Checks the username, then the email, then the passwords, stopping at the first failure with
     * a field error and a warning dialog, so one problem is reported per tap. The click is tracked
     * before validation, so rejected attempts are counted too. Example: a valid username with an
     * invalid email marks only the email field and returns before the passwords are checked.
     */
    private void performSignUp() {
        AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Sign Up", "Click", "Axeso sign up", 0L);

        if (DataHelper.validateUsername(username.getText().toString())) {
            // The username is valid
        } else {
            username.setError(getString(R.string.validation_sign_up_username, Constants.SIGN_UP_MINIMUM_USERNAME_LENGTH, Constants.SIGN_UP_MAXIMUM_USERNAME_LENGTH));
            DialogHelper.showWarningMessage(getActivity(), null, getString(R.string.validation_sign_up_username, Constants.SIGN_UP_MINIMUM_USERNAME_LENGTH, Constants.SIGN_UP_MAXIMUM_USERNAME_LENGTH));
            return;
        }

        if (DataHelper.validateEmail(email.getText().toString())) {
            // The email is valid
        } else {
            email.setError(getString(R.string.validation_sign_up_email));
            DialogHelper.showWarningMessage(getActivity(), null, getString(R.string.validation_sign_up_email));
            return;
        }

        // validatePassword receives both entries, so a mismatch and an invalid password produce
        // the same message on both fields.
        if (DataHelper.validatePassword(password.getText().toString(), repeatPassword.getText().toString())) {
            // The passwords match and they are valid
            password.setError(null);
            repeatPassword.setError(null);

            // The loader stays visible until onEventMainThread(SignUpResponse) hides it again.
            showLoader(true);
            Helpers.hideKeyboard(getActivity().getApplicationContext(), username);
            RequestManager.getInstance(getActivity().getApplicationContext()).signUp(username.getText().toString(), password.getText().toString(), email.getText().toString(), RequestManager.ENDPOINT_SIGN_UP, this);
        } else { // The password do not match or are not valid
            // The length only fills in the message text. The limit itself is applied in
            // DataHelper.validatePassword.
            password.setError(getString(R.string.validation_sign_up_password, Constants.SIGN_UP_REQUIRED_PASSWORD_LENGTH));
            repeatPassword.setError(getString(R.string.validation_sign_up_password, Constants.SIGN_UP_REQUIRED_PASSWORD_LENGTH));
            DialogHelper.showWarningMessage(getActivity(), null, getString(R.string.validation_sign_up_password, Constants.SIGN_UP_REQUIRED_PASSWORD_LENGTH));
        }
    }

    /**
     * Handles the availability reply for the username. An OK status is only logged, and an
     * account-exists status reads suggestions from the message. Any other status, or a null
     * response, shows the message as a dialog and as the field error.
     */
    public void onEventMainThread(ValidateUsernameResponse response) {
        CLog.i(Constants.TAG, "onEvent callback received for class: ValidateUsernameResponse");
        if (BaseResponse.isOk(response)) {
            CLog.i(Constants.TAG, "This username is available");
        } else if (response != null && response.getStatus() == RequestManager.RESPONSE_ACOUNT_ALREADY_EXISTS) {
            CLog.w(Constants.TAG, "This username is NOT available");
            try {
                // The message holds JSON that Gson maps onto UserNameSuggestion; any exception in
                // this block, such as malformed JSON, is only logged, and the user sees no error.
                final UserNameSuggestion userNameSuggestion = new Gson().fromJson(response.getMessage(), UserNameSuggestion.class);
                final String[] suggestions = userNameSuggestion.getSuggestedArray();
                CLog.i(Constants.TAG, "Galdano suggestions received (" + suggestions.length + "): " + userNameSuggestion.getSuggested().toString());

                if (suggestions.length > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.sign_up_username_suggestions_title));
                    // Passing -1 leaves no item preselected; choosing one copies it into the
                    // username field and closes the list.
                    builder.setSingleChoiceItems(suggestions, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            CLog.i(Constants.TAG, "Selected suggestion: " + suggestions[item]);
                            username.setText(suggestions[item]);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // With an empty suggestion list the user is only told that the name is already
                    // in use.
                    username.setError(getString(R.string.sign_up_username_already_in_use));
                }
            } catch (Exception e) {
                CLog.e(Constants.TAG, "Error parsing the validate username response JSON");
            }
        } else {
            String message = (response != null) ? response.getMessage() : getString(R.string.error_request_failed);
            DialogHelper.showErrorMessage(getActivity(), null, message);
            username.setError(message);
        }
    }

    /**
     * Any non-OK reply, including a null one, is shown both as a dialog and as the error on the
     * email field.
     */
    public void onEventMainThread(ValidateEmailResponse response) {
        CLog.i(Constants.TAG, "onEvent callback received for class: ValidateEmailResponse");
        if (BaseResponse.isOk(response)) {
            CLog.i(Constants.TAG, "This email is available");
        } else {
            String message = (response != null) ? response.getMessage() : getString(R.string.error_request_failed);
            DialogHelper.showErrorMessage(getActivity(), null, message);
            email.setError(message);
        }
    }

    /**
     * Handles the sign-up reply once the loader is hidden. OK shows the confirm-email notice and
     * loads the landing screen with no arguments. Account-exists asks whether to go to password
     * recovery, and anything else shows the server message or the generic failure text.
     */
    public void onEventMainThread(SignUpResponse response) {
        CLog.i(Constants.TAG, "onEvent callback received: SignUpResponse");
        showLoader(false);

        if (BaseResponse.isOk(response)) // Sign up is successful
        {
            DialogHelper.showInfoMessage(getActivity(), null, getString(R.string.sign_up_successful_validate_email));
            ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_LANDING, null, false);
        } else if (response != null && response.getStatus() == RequestManager.RESPONSE_ACOUNT_ALREADY_EXISTS) {
            // Choosing proceed opens recover-password with back navigation enabled so the user can
            // return here; cancel leaves the form as it is.
            DialogHelper.showConfirmationDialog(getActivity(), 0, null, getString(R.string.error_sign_up_account_already_exists), true, DialogHelper.DIALOG_STYLE_WARNING,
                    new ConfirmationDialogListener() {
                        @Override
                        public void proceed() {
                            Bundle args = new Bundle();
                            args.putBoolean(Constants.ARG_CAN_GO_BACK, true);
                            args.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
                            ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_RECOVER_PASSWORD, args, true);
                        }

                        @Override
                        public void cancel() {
                            // Nothing to do here
                        }
                    });
        } else {
            String message = (response != null) ? response.getMessage() : getString(R.string.error_request_failed);
            DialogHelper.showErrorMessage(getActivity(), null, message);
        }
    }
}
