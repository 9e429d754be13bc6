/*
 * Runs a username search inside a dialog fragment. Pressing Done on the keyboard or the accept
 * button calls performSearch, which validates the trimmed text locally and then asks
 * CommunityManager for the user asynchronously. While the request runs, loading(true) shows the
 * spinner and disables the box and both buttons. The callback restores them and shows either a
 * tappable underlined nickname or the error message. Any edit to the text clears an earlier error,
 * message or result, so they do not outlive the search they came from.
 */
package com.galdano.sdk.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdano.sdk.R;
import com.galdano.sdk.helpers.DataHelper;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.interfaces.OnSingleClickListener;
import com.galdano.sdk.interfaces.SearchListener;
import com.galdano.sdk.managers.CommunityManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

/**
 * A dialog for searching users
 */
public class SearchUserDialog extends DialogFragment {
    /**
     * Holds the searched name; its text is trimmed both for validation and for the request.
     */
    private EditText searchBox;
    /**
     * Visible only while a found user is displayed; the text watcher checks its visibility to
     * clear a stale result.
     */
    private LinearLayout result;
    private TextView linkToProfile;
    /**
     * Visible only after a failed search; a later edit or a new search hides it again.
     */
    private TextView extraMessage;
    private ProgressBar loader;

    /**
     * Both buttons are disabled together with the search box while a request is pending, so
     * neither cancel nor a second search can start until the callback arrives.
     */
    private Button cancelAction;
    private Button acceptAction;

    public SearchUserDialog() {
    }

    public static SearchUserDialog newInstance() {
        return new SearchUserDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Removes the title bar; requestFeature has to be called before the window content is set,
        // so it comes before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_search_user, container, false);

        searchBox = (EditText) rootView.findViewById(R.id.searchBox);
        // The watcher reads extraMessage and result, which are assigned further down; this works
        // because it can only fire after onCreateView has finished.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Reset any error
                searchBox.setError(null);

                //If there was a message or a result, clear them (old ones)
                if (extraMessage.getVisibility() == View.VISIBLE) {
                    showExtraMessage(null);
                }
                if (result.getVisibility() == View.VISIBLE) {
                    showLink(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masking keeps only the action bits of actionId, so Done is recognised even when
                // flag bits are set; returning false leaves the event to the default handling as
                // well.
                switch (actionId & EditorInfo.IME_MASK_ACTION) {
                    case EditorInfo.IME_ACTION_DONE:
                        performSearch();
                        break;
                }
                return false;
            }
        });

        result = (LinearLayout) rootView.findViewById(R.id.result);
        linkToProfile = (TextView) rootView.findViewById(R.id.linkToProfile);
        extraMessage = (TextView) rootView.findViewById(R.id.extraMessage);
        loader = (ProgressBar) rootView.findViewById(R.id.loader);

        cancelAction = (Button) rootView.findViewById(R.id.cancelAction);
        acceptAction = (Button) rootView.findViewById(R.id.acceptAction);

        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before dismissing so it does not stay open over the
                // activity.
                Helpers.hideKeyboard(getActivity().getApplicationContext(), searchBox);
                dismiss();
            }
        });
        acceptAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performSearch();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stretches the window to full width while the height follows the content, re-applied each
        // time the fragment resumes.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();

        params.width = width;
        params.height = height;

        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    private void performSearch(){
        // Example: "  bob " becomes "bob" for both the check and the request, so surrounding
        // spaces never reach the server.
        if (DataHelper.validateUsername(searchBox.getText().toString().trim())){
            searchBox.setError(null);
            showExtraMessage(null);
            // From here the controls stay disabled until a callback calls loading(false), which it
            // does only while the dialog is still showing.
            loading(true);

            CommunityManager.getInstance().searchUser(searchBox.getText().toString().trim(), new SearchListener() {
                @Override
                public void onSuccess(UserPrivate foundUser) {
                    CLog.i("PlayHub", "Friend invited successfully");
                    // The callback may arrive after the dialog was closed, so the views are only
                    // updated while it is still showing. Once its view is destroyed there is no
                    // dialog at all.
                    if (getDialog() != null && getDialog().isShowing()) {
                        loading(false);
                        showExtraMessage(null);
                        showLink(foundUser);
                    }
                }

                @Override
                public void onError(String message) {
                    // If the dialog is still up, the server message appears under the box and any
                    // earlier result is hidden.
                    CLog.e("PlayHub", message);
                    if (getDialog() != null && getDialog().isShowing()) {
                        loading(false);
                        showExtraMessage(message);
                        showLink(null);
                    }
                }
            });
        } else {
            // A failed local check shows an inline error on the box and sends no request.
            searchBox.setError(getString(R.string.profile_dialog_search_user_validation_fail));
        }
    }

    /**
     * True shows the spinner and locks all three controls; false hides it and unlocks them.
     */
    private void loading(boolean loading){
        loader.setVisibility(loading?View.VISIBLE:View.GONE);
        enableFields(!loading);
    }

    /**
     * A null message hides the text; the spinner is hidden in either case.
     */
    private void showExtraMessage(String message){
        loader.setVisibility(View.GONE);
        if (message != null) {
            extraMessage.setText(message);
            extraMessage.setVisibility(View.VISIBLE);
        } else {
            extraMessage.setVisibility(View.GONE);
        }
    }

    /**
     * A null user hides the result; otherwise the nickname is underlined through HTML and a new
     * click listener bound to this user replaces any earlier one.
     */
    private void showLink(final UserPrivate foundUser) {
        loader.setVisibility(View.GONE);
        if (foundUser != null) {
            linkToProfile.setText(Html.fromHtml("<u>" + foundUser.getGaldanoNickname() + "</u>"));
            linkToProfile.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The profile screen gets the found user plus three navigation flags; the
                    // keyboard is then hidden and the dialog closes.
                    Bundle fragmentParams = new Bundle();
                    fragmentParams.putBoolean(Constants.ARG_SHOW_TOOLBAR, true);
                    fragmentParams.putBoolean(Constants.ARG_CAN_GO_BACK, true);
                    fragmentParams.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
                    fragmentParams.putParcelable(Constants.ARG_USER, foundUser);
                    ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_PROFILE,
                            fragmentParams, true);
                    Helpers.hideKeyboard(getActivity().getApplicationContext(), linkToProfile);
                    dismiss();
                }
            });
            result.setVisibility(View.VISIBLE);
        } else {
            result.setVisibility(View.GONE);
        }
    }

    private void enableFields(boolean enable){
        searchBox.setEnabled(enable);
        acceptAction.setEnabled(enable);
        cancelAction.setEnabled(enable);
    }
}
