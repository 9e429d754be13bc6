/*
 * Shows a dialog where the user types a username to invite as a friend, optionally prefilled from
 * the Constants.ARG_USER argument. onCreate reads that argument, onCreateView builds the views and
 * wires the listeners, and onResume sizes the window. A valid name is sent through
 * CommunityManager while a loader shows; the callback then shows a success or error message. On
 * success, exit turns the accept button into a closing OK button. The view fields are shared by
 * the listeners and the helpers loading, showExtraMessage and exit.
 */
package com.galdano.sdk.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdano.sdk.R;
import com.galdano.sdk.helpers.DataHelper;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.helpers.ScreenHelpers;
import com.galdano.sdk.interfaces.InviteXplayerListener;
import com.galdano.sdk.managers.CommunityManager;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

public class AddFriendDialog extends DialogFragment {
    /**
     * Mode values for showExtraMessage; any mode other than EXTRA_STYLE_SUCCESSFUL gets the error
     * style.
     */
    private final int EXTRA_STYLE_SUCCESSFUL = 0;
    private final int EXTRA_STYLE_ERROR = 1;

    private EditText friendId;
    private TextView extraMessage;
    private ProgressBar loader;
    private Button cancelAction, acceptAction;
    private String userToInvite;

    /**
     * Arguments are attached only when extras is non-null; onCreate then treats a missing bundle
     * like a missing user key.
     */
    public static AddFriendDialog newInstance(Bundle extras) {
        AddFriendDialog myDialog = new AddFriendDialog();
        if (extras != null)
            myDialog.setArguments(extras);
        return myDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userToInvite stays null unless the key is present, so the field opens empty.
        if (getArguments() != null && getArguments().containsKey(Constants.ARG_USER))
            userToInvite = getArguments().getString(Constants.ARG_USER);
        else
            userToInvite = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to be called before the dialog's content is set, which is why it
        // comes first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View dialogView = inflater.inflate(R.layout.dialog_add_friend, container, false);

        friendId = (EditText) dialogView.findViewById(R.id.friendId);
        if (userToInvite != null) {
            friendId.setText(userToInvite);
            // Place the cursor at the end of the prefilled user
            friendId.setSelection(friendId.getText().length());
        }

        // The watcher is added after the prefill, so setText does not fire it. extraMessage is
        // assigned a few lines below, before any user edit can reach the watcher.
        friendId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides a stale success or error message from the previous attempt.
                if (extraMessage.getVisibility() == View.VISIBLE) showExtraMessage(null, 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        extraMessage = (TextView) dialogView.findViewById(R.id.extraMessage);
        loader = (ProgressBar) dialogView.findViewById(R.id.loader);

        cancelAction = (Button) dialogView.findViewById(R.id.cancelAction);
        acceptAction = (Button) dialogView.findViewById(R.id.acceptAction);

        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helpers.hideKeyboard(getActivity().getApplicationContext(), friendId);
                dismiss();
            }
        });

        acceptAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is validated, and the same trimmed text is sent. For example, "
                // bob " is checked and sent as "bob". If validation fails, only a field error is
                // set and nothing is sent.
                if (DataHelper.validateUsername(friendId.getText().toString().trim())) {
                    friendId.setError(null);

                    // Order matters: showExtraMessage always hides the loader, so it must run
                    // before loading(true) or the loader would never show.
                    showExtraMessage(null, 0);
                    loading(true);
                    CommunityManager.getInstance().inviteXplayer(friendId.getText().toString().trim(), new InviteXplayerListener() {
                        @Override
                        public void onSuccess() {
                            CLog.i(Constants.TAG, "Friend invited successfully");
                            // The callback can arrive after the dialog is gone, even after its
                            // view is destroyed; views are touched only while it still shows.
                            if (getDialog() != null && getDialog().isShowing()) {
                                // showExtraMessage hides the loader, but the field and cancel
                                // button stay disabled from loading(true); exit re-enables only
                                // the accept button.
                                showExtraMessage(getString(R.string.profile_dialog_add_friend_success), EXTRA_STYLE_SUCCESSFUL);
                                exit();
                            }
                        }

                        @Override
                        public void onError(String message) {
                            CLog.e(Constants.TAG, message);
                            if (getDialog() != null && getDialog().isShowing()) {
                                // Re-enables the input and buttons so the user can correct the
                                // name and retry.
                                loading(false);
                                showExtraMessage(message, EXTRA_STYLE_ERROR);
                            }
                        }
                    });
                } else
                    friendId.setError(getString(R.string.profile_dialog_add_friend_validation_fail));
            }
        });

        return dialogView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the width is recomputed after a rotation: content width in
        // landscape, full width in portrait. The cast works because a dialog window's attributes
        // are WindowManager.LayoutParams.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = (ScreenHelpers.isLandscape(getActivity().getApplicationContext()) ?
                ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    /**
     * Disables the field and both buttons while an invite is pending, so a second request cannot
     * start until the callback re-enables them.
     */
    private void loading(boolean isLoading) {
        loader.setVisibility((isLoading ? View.VISIBLE : View.GONE));
        friendId.setEnabled(!isLoading);
        cancelAction.setEnabled(!isLoading);
        acceptAction.setEnabled(!isLoading);
    }

    /**
     * A null message hides the text. Otherwise mode picks the text style before the text is shown.
     * In both cases the loader ends up hidden.
     */
    private void showExtraMessage(String message, int mode) {
        loader.setVisibility(View.GONE);
        if (message != null) {
            if (mode == EXTRA_STYLE_SUCCESSFUL)
                extraMessage.setTextAppearance(getActivity().getApplicationContext(),
                        R.style.SuccessText);
            else
                extraMessage.setTextAppearance(getActivity().getApplicationContext(),
                        R.style.ErrorText);
            extraMessage.setText(message);
            extraMessage.setVisibility(View.VISIBLE);
        } else
            extraMessage.setVisibility(View.GONE);
    }

    // Turns the accept button into a button that closes the dialog
    private void exit() {
        // Needed because loading(true) left the button disabled. The replaced listener drops the
        // invite action, so pressing it again only hides the keyboard and dismisses.
        acceptAction.setEnabled(true);
        acceptAction.setText(getString(R.string.generic_ok));
        acceptAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helpers.hideKeyboard(getActivity().getApplicationContext(), friendId);
                dismiss();
            }
        });
    }
}
