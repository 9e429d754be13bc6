/*
 * Builds the landing screen, which offers Facebook, Google and Galdano sign-in and an optional
 * guest entry. The social buttons log an analytics click, set the inherited isLoading flag, show
 * the loader and start the login flows inherited from SocialLoginFragment. The Galdano button
 * pushes the sign-in screen with back navigation enabled. The guest button releases the shared
 * Google helper, marks the session as guest and loads the game. When the view is destroyed, the
 * fragment unregisters from the default EventBus and cancels the Facebook and Google sign-in
 * endpoints.
 */
package com.galdano.sdk.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galdano.sdk.R;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

/**
 * Landing screen.
 */
public class LandingFragment extends SocialLoginFragment {

    /**
     * Static constructor, creates a new instance for this class and sets the {@link Bundle} containing any parameter or variable.
     *
     * @param args The bundle that needs to be set to the new instance.
     * @return {@link LandingFragment}.
     */
    public static LandingFragment newInstance(Bundle args) {
        LandingFragment myFragment = new LandingFragment();
        // Arguments are set only when non-null, so a null bundle leaves getArguments() returning
        // null.
        if (args != null) {
            myFragment.setArguments(args);
        }
        return myFragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The view returned by the parent is discarded; this class inflates and returns its own
        // layout.
        super.onCreateView(inflater, container, savedInstanceState);

        AnalyticsManager.trackPageView(getActivity().getApplicationContext(), "SDK - Landing");

        View rootView = inflater.inflate(R.layout.landing, container, false);

        Button facebook = (Button) rootView.findViewById(R.id.facebook);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Landing", "Click", "Facebook", 0L);
                isLoading = true;
                showLoader(true);
                startFacebookLogin();
            }
        });

        Button google = (Button) rootView.findViewById(R.id.google);
        google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Landing", "Click", "Google+", 0L);
                // A tap is ignored while Play Services fails the check or the shared Google helper
                // is still connecting, so a second tap never starts a parallel login and the
                // loader stays hidden.
                if (checkGooglePlayServices() && !SessionManager.getInstance().googleHelper.isConnecting()) {
                    isLoading = true;
                    showLoader(true);
                    startGoogleLogin();
                }
            }
        });

        Button galdano = (Button) rootView.findViewById(R.id.galdano);
        galdano.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle bundle = new Bundle();
                // Both flags are set so the sign-in screen shows back navigation and can return to
                // this landing screen.
                bundle.putBoolean(Constants.ARG_CAN_GO_BACK, true);
                bundle.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
                ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_SIGNIN, bundle, true);
            }
        });

        TextView guest = (TextView) rootView.findViewById(R.id.guest);
        guest.setText(Html.fromHtml(getString(R.string.landing_guest_button)));
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Landing", "Click", "Guest", 0L);
                // The Google helper is released and the guest flag is set before loadGame(true)
                // switches to the game.
                SessionManager.getInstance().googleHelper.release();
                SessionManager.getInstance().setIsGuest(true);
                FrameManager.getInstance().loadGame(true);
            }
        });

        // GONE removes the guest link from the layout entirely when the API client disallows
        // guests.
        if (!GaldanoApiClient.allowGuestUsers()) {
            guest.setVisibility(View.GONE);
        }

        // This flag is cleared each time the view is created, so a recreated view starts with it
        // false.
        socialHelpersAreSetup = false;

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);

        // Cancel request
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_FACEBOOK_SIGN_IN);
        // Both endpoints are cancelled because either social login may still be pending when the
        // view goes away.
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_GOOGLE_SIGN_IN);
    }
}
