/*
 * Base fragment that reads display flags from its arguments, sets up the shared toolbar and back
 * handling through FrameManager, and offers a loading dialog to subclasses. The flags are read in
 * onCreate and used later by onCreateView, managedBackButton and onStart/onStop, so arguments must
 * be set before the fragment is created. Fragments marked as inner leave the toolbar alone and
 * never join the back button subject, so only the outer fragment reacts to back presses. While
 * started, an outer fragment is registered with GaldanoManager.backButtonSubject, which calls
 * managedBackButton.
 */
package com.galdano.sdk.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galdano.sdk.R;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.interfaces.observers.ObserverBackButton;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.GaldanoManager;
import com.galdano.sdk.utils.Constants;

public class BaseFragment extends Fragment implements ObserverBackButton{

    /**
     * Holds the last dialog shown, so a later call can tell whether it is still on screen and
     * dismiss it.
     */
    protected ProgressDialog mLoadingDialog;

    protected boolean showToolbar = false;
    protected boolean showBackNavigation = false;
    protected boolean canGoBack = false;
    protected boolean isInnerFragment = false;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every attach resets the host activity to follow the sensor in all orientations, whatever
        // it was set to before.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments all four flags stay false: no toolbar, no back navigation and back
        // presses left to the host.
        if (getArguments() != null) {
            canGoBack = getArguments().getBoolean(Constants.ARG_CAN_GO_BACK, false);
            showToolbar = getArguments().getBoolean(Constants.ARG_SHOW_TOOLBAR, false);
            showBackNavigation = getArguments().getBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, false);
            isInnerFragment = getArguments().getBoolean(Constants.ARG_IS_INNER_FRAGMENT, false);
        }

        // Applied on each creation, so the keyboard starts hidden and the window pans instead of
        // resizing when it opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (!isInnerFragment) {
            // Back navigation wins over the toolbar flag: showToolbar true with showBackNavigation
            // true still gets the back arrow, not the menu.
            if (!showToolbar && !showBackNavigation) {
                FrameManager.getInstance().hideToolbar();
            } else {
                if (showBackNavigation) {
                    FrameManager.getInstance().setToolbarAsBackNavigation(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The click can arrive after the fragment is detached or the activity
                            // is finishing, so both are checked before popping.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                Helpers.hideKeyboard(getActivity(), getView());
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                    });
                } else {
                    FrameManager.getInstance().setToolbarAsMenuNavigation();
                }
            }
        }
        // Fragment's default returns null, so subclasses call this for the toolbar setup and
        // return their own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
        if(!isInnerFragment){
            GaldanoManager.backButtonSubject.register(this);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if(!isInnerFragment) {
            GaldanoManager.backButtonSubject.unregister(this);
        }
    }


    /**
     * Returns true when the back press was handled here and false to leave it to the caller.
     */
    @Override
    public boolean managedBackButton() {
        if (FrameManager.getInstance().isDrawerOpen()) {
            FrameManager.getInstance().changeDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, false, true);
            return true;
        } else {
            // An empty back stack returns false even when going back is allowed, so the host can
            // handle the press itself.
            if (showBackNavigation || canGoBack) {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        }
    }


    protected void showLoader(boolean show) {
        showCancelableLoader(show, false);
    }

    protected void showCancelableLoader(boolean show, boolean cancelable) {

        // Calls made while detached are ignored. While finishing only a dismiss goes through, so
        // no loader outlives its activity.
        if (getActivity() != null && (!show || !getActivity().isFinishing())) {
            if (show) {
                // A request to show while a dialog is already showing does nothing, so repeated
                // calls never stack dialogs.
                if (mLoadingDialog == null || (mLoadingDialog != null && !mLoadingDialog.isShowing())) {
                    mLoadingDialog = ProgressDialog.show(getActivity(),
                            getString(R.string.loading_title),
                            getString(R.string.loading_message),
                            true);
                    // With cancelable false, neither the back key nor a touch outside removes the
                    // dialog; only a later hide does.
                    mLoadingDialog.setCancelable(cancelable);
                    mLoadingDialog.setCanceledOnTouchOutside(cancelable);
                }
            } else {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
            }
        }
    }

}
