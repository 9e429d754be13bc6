/*
 * Shows an alert dialog in which the user picks a username and has the server check it before
 * confirming. showDialog inflates the view and wires the text field, the validator button, two
 * suggestion radio buttons and the dialog buttons. It must run before the other methods, because
 * they use the views and the dialog it stores. setValidatorStatus drives the spinner, the
 * validator icon and isUsernameValid, and the positive button confirms only when that flag is set,
 * otherwise it triggers validation. performValidation checks connectivity and local rules, then
 * calls the server on a worker thread and applies the reply on the UI thread, either accepting the
 * name, offering suggestions or showing a tip.
 */
package com.galdano.sdk.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galdano.sdk.R;
import com.galdano.sdk.helpers.DataHelper;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.interfaces.UsernameChooserListener;
import com.galdano.sdk.managers.ConnectionManager;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.models.UserNameSuggestion;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.utils.Constants;

/**
 * A special dialog to choose/verify a username
 */
public class UsernameChooserDialog{
    /**
     * Statuses passed to setValidatorStatus; only STATUS_CHECKED sets isUsernameValid, the other
     * three clear it.
     */
    private static final int STATUS_EMPTY = 0; //The username is empty
    private static final int STATUS_NEEDS_CHECK = 1; //There's a not-validated username
    private static final int STATUS_BEING_CHECKED = 2; //The username is being validated
    private static final int STATUS_CHECKED = 3; //The username has been validated

    /**
     * The application context supplies strings, drawables and the keyboard helper; the activity is
     * kept separately for the builder, the inflater and posting results to the UI thread.
     */
    private Context mContext;
    private AppCompatActivity mActivity;
    private AlertDialog dialog;
    /**
     * Tells whether the current text has passed the server check; the positive button reads it to
     * choose between confirming and validating.
     */
    private boolean isUsernameValid;

    private EditText username;
    private TextView customTip;
    private RadioButton suggestion1;
    private RadioButton suggestion2;

    private LinearLayout tips;
    private LinearLayout suggestions;

    private ProgressBar loader;
    private ImageButton validator;

    /**
     * On Lollipop and later the builder uses the light Material alert theme; older versions get
     * the context's default theme.
     */
    public static AlertDialog.Builder createAlertDialog(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            return new AlertDialog.Builder(context);
        }
    }

    public void showDialog(AppCompatActivity activity, final UsernameChooserListener callback){
        mActivity = activity;
        // Every field is overwritten on each call, so one instance serves one shown dialog at a
        // time.
        mContext = activity.getApplicationContext();

        AlertDialog.Builder builder = createAlertDialog(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_name_picker, null);

        username = (EditText) dialogView.findViewById(R.id.username);
        validator = (ImageButton) dialogView.findViewById(R.id.validator);
        loader = (ProgressBar) dialogView.findViewById(R.id.loader);
        tips = (LinearLayout) dialogView.findViewById(R.id.tips);
        customTip = (TextView) dialogView.findViewById(R.id.customTip);
        suggestions = (LinearLayout) dialogView.findViewById(R.id.suggestions);
        suggestion1 = (RadioButton) dialogView.findViewById(R.id.suggestion1);
        suggestion2 = (RadioButton) dialogView.findViewById(R.id.suggestion2);

        // Any edit voids an earlier check: empty text resets the state, and non-empty text
        // requires a new check and hides tips and suggestions.
        username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    setValidatorStatus(STATUS_EMPTY);
                } else {
                    setValidatorStatus(STATUS_NEEDS_CHECK);
                    showTipsAndSuggestions(null, false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action triggers validation; other actions and flag bits are
                // ignored.
                switch (actionId & EditorInfo.IME_MASK_ACTION) {
                    case EditorInfo.IME_ACTION_DONE:
                        performValidation();
                        break;
                }
                return false;
            }
        });

        validator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performValidation();
            }
        });

        suggestion1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // setText fires the text watcher, which sets STATUS_NEEDS_CHECK and hides the
                    // suggestions; setting STATUS_CHECKED afterwards is what lets a
                    // server-proposed name be confirmed without a new request.
                    username.setText(buttonView.getText());
                    setValidatorStatus(STATUS_CHECKED);
                }
            }
        });

        suggestion2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    username.setText(buttonView.getText());
                    setValidatorStatus(STATUS_CHECKED);
                }
            }
        });

        builder.setView(dialogView);
        // Without a listener here, onShow can attach its own, which keeps the dialog open when the
        // name is not valid yet, because the built-in AlertDialog button handling dismisses after
        // any click.
        builder.setPositiveButton(R.string.sign_up_username_picker_validation, null); //The null is to configure it later
        builder.setNegativeButton(R.string.generic_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Helpers.hideKeyboard(mContext, username);
                dialog.dismiss();
            }
        });
        // Back and outside touches cannot close the dialog; only its two buttons can.
        builder.setCancelable(false);
        dialog = builder.create();
        // The positive button can be reached once the dialog is shown, so its listener is attached
        // in onShow.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A valid name is handed to the callback as typed; otherwise clicking the
                        // validator runs performValidation instead of closing.
                        if (isUsernameValid){
                            if (callback != null) callback.onUsernameSelected(username.getText().toString());
                            Helpers.hideKeyboard(mContext, username);
                            dialog.dismiss();
                        } else {
                            validator.performClick();
                        }
                    }
                });
            }
        });

        dialog.show();
    }

    private void performValidation() {
        // Validation runs only while no suggestions are shown; once they appear, the user has to
        // pick one or edit the text, which hides them.
        if (suggestions.getVisibility() == View.GONE){
            // Offline, no request is sent; a tip explains why and the status is left unchanged.
            if (!ConnectionManager.isOnline){
                showTipsAndSuggestions(mContext.getString(R.string.error_no_internet_signal), false);
            } else if (!DataHelper.validateUsername(username.getText().toString())){
                // The length bounds fill the placeholders of the validation message.
                showTipsAndSuggestions(mContext.getString(R.string.validation_sign_up_username, Constants.SIGN_UP_MINIMUM_USERNAME_LENGTH, Constants.SIGN_UP_MAXIMUM_USERNAME_LENGTH), false);
            } else {
                // The spinner replaces the validator, which is also disabled, so no second request
                // can start from it while this one runs.
                setValidatorStatus(STATUS_BEING_CHECKED);

                //We pause the execution, so there's time for the UI to update
                Handler handler = new Handler();
                // After 333 ms a new thread makes the synchronous request off the main thread, and
                // the result is posted back with runOnUiThread because the views may only be
                // changed on the UI thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The sent name is kept so the reply can be compared with whatever
                                // the field holds when it arrives.
                                final String name = username.getText().toString();
                                final BaseResponse response = RequestManager.getInstance(mContext).validateUsernameSync(name, RequestManager.ENDPOINT_VALIDATE_USERNAME); //Call it from a different thread, so UI doesn't hang
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null response means the request itself failed. OK
                                        // accepts the name if it is still the text (an edit made
                                        // meanwhile needs its own check), an existing account means
                                        // the message carries JSON suggestions, and any other status
                                        // shows the server message as a tip.
                                        if (response != null) {
                                            if (BaseResponse.isOk(response)) {
                                                // Example: "anna" is sent and the user types "annab"
                                                // meanwhile; the OK for "anna" is ignored and the
                                                // field stays in the STATUS_NEEDS_CHECK set by that
                                                // edit.
                                                if (name.equals(username.getText().toString())) {
                                                    setValidatorStatus(STATUS_CHECKED);
                                                }
                                            } else if (response.getStatus() == RequestManager.RESPONSE_ACOUNT_ALREADY_EXISTS) {
                                                //Display suggestions
                                                UserNameSuggestion usernameSuggestion = new Gson().fromJson(response.getMessage(), UserNameSuggestion.class);
                                                // At most the first two suggestions are used.
                                                // suggestion2 is refreshed only when a second one
                                                // exists, and hidden otherwise.
                                                if (usernameSuggestion != null && usernameSuggestion.getSuggested() != null && usernameSuggestion.getSuggested().size() > 0) {
                                                    if (usernameSuggestion.getSuggested().size() > 0) {
                                                        // Clearing the check means a later tap on this
                                                        // button fires its listener again, even if it was
                                                        // the one selected before.
                                                        suggestion1.setChecked(false);
                                                    }
                                                    suggestion1.setText(usernameSuggestion.getSuggested().get(0));
                                                    if (usernameSuggestion.getSuggested().size() > 1) {
                                                        suggestion2.setChecked(false);
                                                        suggestion2.setText(usernameSuggestion.getSuggested().get(1));
                                                    }
                                                    suggestion2.setVisibility(usernameSuggestion.getSuggested().size() > 1 ? View.VISIBLE : View.GONE);

                                                    // STATUS_NEEDS_CHECK is set after the list is shown
                                                    // because, unlike the other statuses, it leaves the
                                                    // suggestions visible; the validator is enabled
                                                    // again.
                                                    showTipsAndSuggestions(null, true);
                                                    setValidatorStatus(STATUS_NEEDS_CHECK);
                                                } else {//No suggestions came
                                                    // With no usable list, only a fixed "already in use"
                                                    // tip is shown.
                                                    showTipsAndSuggestions(mContext.getString(R.string.sign_up_username_already_in_use), false); //There was some problem parsing the suggested usernames
                                                }
                                            } else {
                                                // Any other status re-enables the validator so the
                                                // user can retry after reading the server message.
                                                setValidatorStatus(STATUS_NEEDS_CHECK);
                                                showTipsAndSuggestions(response.getMessage(), false);
                                            }
                                        } else {
                                            setValidatorStatus(STATUS_NEEDS_CHECK);
                                            // The name stays editable and can be checked again,
                                            // with a generic request error shown as the tip.
                                            showTipsAndSuggestions(mContext.getString(R.string.error_request_failed), false);
                                        }
                                    }
                                });
                            }
                        });
                        thread.start();
                    }
                }, 333);
            }
        }
    }

    /**
     * Each branch sets the spinner, the validator icon, its visibility and enabled state, and the
     * valid flag together; a value outside the four statuses changes nothing.
     */
    private void setValidatorStatus(int status){
        if (status == STATUS_EMPTY){
            loader.setVisibility(View.GONE);
            validator.setVisibility(View.VISIBLE);
            validator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_check));
            updateStatus(false);
            validator.setEnabled(true);

            // Only the empty, being-checked and checked statuses hide the suggestions;
            // STATUS_NEEDS_CHECK leaves them as they are.
            showTipsAndSuggestions(null, false); //Hide tips & suggestions, if the text is empty
        } else if (status == STATUS_NEEDS_CHECK) {
            loader.setVisibility(View.GONE);
            validator.setVisibility(View.VISIBLE);
            validator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_check));
            updateStatus(false);
            validator.setEnabled(true);
        } else if (status == STATUS_BEING_CHECKED) {
            loader.setVisibility(View.VISIBLE);
            validator.setVisibility(View.GONE);
            validator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_check));
            updateStatus(false);
            validator.setEnabled(false);

            showTipsAndSuggestions(null, false); //Hide tips & suggestions, so the user doesn't press any button
        } else if (status == STATUS_CHECKED) {
            loader.setVisibility(View.GONE);
            validator.setVisibility(View.VISIBLE);
            validator.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_ok));
            updateStatus(true);
            validator.setEnabled(false); //We don't want the user to click here now

            showTipsAndSuggestions(null, false);
        }
    }

    /**
     * Keeps the flag and the positive button label in step: the yes label when valid, the validate
     * label otherwise.
     */
    private void updateStatus(boolean isValid){
        isUsernameValid = isValid;

        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setText(isValid ? mContext.getString(R.string.generic_yes) : mContext.getString(R.string.sign_up_username_picker_validation));
        positive.invalidate();
    }

    /**
     * A null tip hides the tip row, and the suggestions row follows its own flag, so one call can
     * show either, both or neither.
     */
    private void showTipsAndSuggestions(String tip, boolean suggestionsEnabled){
        if (tip != null){
            customTip.setText(tip);
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }

        if (suggestionsEnabled) {
            suggestions.setVisibility(View.VISIBLE);
        } else {
            suggestions.setVisibility(View.GONE);
        }
    }
}
