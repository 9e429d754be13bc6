package com.galdano.sdk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.supersonic.adapters.supersonicads.SupersonicConfig;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.galdano.sdk.R;
import com.galdano.sdk.helpers.DialogHelper;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.managers.GaldanoManager;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens for both offerwall and rewarded-video events on the one agent from SupersonicFactory;
 * the callbacks below drive this screen's loader, dialogs and analytics.
 */
public class SupersonicFragment extends BaseFragment implements OfferwallListener, RewardedVideoListener {
    private Supersonic mMediationAgent;

    private ProgressBar videoLoader;
    private LinearLayout seeOfferWall;
    private LinearLayout seeVideo;

    private String mUserId;

    /**
     * Obtain a new instance of SupersonicFragment with the required parameters
     *
     * @param bundle Optional arguments for the fragment, may be null
     * @return The fragment ready to be shown
     */
    public static SupersonicFragment newInstance(Bundle bundle) {
        SupersonicFragment myFragment = new SupersonicFragment();

        if (bundle != null) {
            myFragment.setArguments(bundle);
        }
        return myFragment;
    }

    /**
     * Set up the Supersonic agent, its listeners and the custom parameters
     *
     * @param savedInstanceState The data saved to be used has already been created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Specify the user ID
        mUserId = SessionManager.getInstance().getSession().getUser().getGaldanoNickname();

        // Get the Supersonic instance
        mMediationAgent = SupersonicFactory.getInstance();

        // Set offerwall listener
        mMediationAgent.setOfferwallListener(this);

        // Set rewarded video listener
        mMediationAgent.setRewardedVideoListener(this);

        // Add custom params to offerwall and video requests
        Map<String, String> owParams = new HashMap<>();
        // The same map goes to both offerwall and video requests, so both carry the device UID and
        // the game ID.
        owParams.put("UDID", Helpers.getUid(getActivity().getApplicationContext()));
        owParams.put("gameId", GaldanoApiClient.getGameId());

        // The custom parameters and client-side callbacks are set in onCreate. This runs before
        // onCreateView and any click, so it comes before every initOfferwall and initRewardedVideo
        // call here.
        SupersonicConfig.getConfigObj().setOfferwallCustomParams(owParams);
        SupersonicConfig.getConfigObj().setRewardedVideoCustomParams(owParams);

        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
    }

    /**
     * Create the view to be shown in the fragment
     *
     * @param inflater           Inflater object used to extract the custom view
     * @param container          Container in which the view exists
     * @param savedInstanceState The data saved to be used has already been created
     * @return The view to be displayed
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        AnalyticsManager.trackPageView(getActivity().getApplicationContext(), "SDK - Offerwall");

        View view = inflater.inflate(R.layout.supersonic, container, false);

        videoLoader = (ProgressBar) view.findViewById(R.id.videoLoader);

        seeOfferWall = (LinearLayout) view.findViewById(R.id.seeOfferWall);
        seeOfferWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the offerwall is not yet available, the click only starts initialization, and
                // onOfferwallInitSuccess records the same click event and shows it. Either path
                // records one event per offerwall shown.
                if ( mMediationAgent.isOfferwallAvailable() ) {
                    AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Offerwall", "Click", "Offerwall offer", 0L);

                    mMediationAgent.showOfferwall();
                }
                else {
                    // The offerwall is shown once its initialization succeeds
                    mMediationAgent.initOfferwall(getActivity(), GaldanoManager.supersonicKey, mUserId);
                }
            }
        });

        seeVideo = (LinearLayout) view.findViewById(R.id.seeVideo);
        seeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( mMediationAgent.isRewardedVideoAvailable() ) {
                    AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Offerwall", "Click", "Offerwall video", 0L);

                    mMediationAgent.showRewardedVideo();
                }
                else {
                    // No initialization is retried here. The video initialization started in
                    // onCreateView is still expected to make a video available.
                    Toast.makeText(getActivity(), getString(R.string.supersonic_videos_loading), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Init rewarded videos
        if ( !mMediationAgent.isRewardedVideoAvailable() ) {
            // The loader is made visible only while video initialization is pending. Only
            // onVideoAvailabilityChanged(true) hides it; if videos are already available, it keeps
            // its layout state.
            mMediationAgent.initRewardedVideo(getActivity(), GaldanoManager.supersonicKey, mUserId);

            videoLoader.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * The fragment is resumed
     */
    @Override
    public void onResume() {
        super.onResume();

        // Change the ActionBar title
        FrameManager.getInstance().setToolbarTitle(getString(R.string.menu_item_supersonic_wall));

        // Lifecycle changes are passed on to the agent together with the hosting activity.
        if (mMediationAgent != null) {
            mMediationAgent.onResume(getActivity());
        }
    }

    /**
     * The fragment is no longer in the foreground
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mMediationAgent != null) {
            mMediationAgent.onPause(getActivity());
        }
    }

    @Override
    public void onOfferwallInitSuccess() {
        CLog.i(Constants.TAG, "Supersonic SDK: onOfferwallInitSuccess()");

        // The init can finish after the user has left this screen; the offerwall then stays shut.
        if ( !isAdded() ) {
            return;
        }

        AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Offerwall", "Click", "Offerwall offer", 0L);

        mMediationAgent.showOfferwall();
    }

    @Override
    public void onOfferwallInitFail(SupersonicError supersonicError) {
        CLog.i(Constants.TAG, "Supersonic SDK: onOfferwallInitFail()");

        DialogHelper.showErrorMessage(getActivity(), null, supersonicError.getErrorMessage());
    }

    @Override
    public void onOfferwallOpened() {
        CLog.i(Constants.TAG, "Supersonic SDK: onOfferwallOpened()");

    }

    @Override
    public void onOfferwallClosed() {
        CLog.i(Constants.TAG, "Supersonic SDK: onOfferwallClosed()");

    }

    @Override
    public void onOfferwallShowFail(SupersonicError supersonicError) {
        CLog.i(Constants.TAG, "Supersonic SDK: onOfferwallShowFail()");

        DialogHelper.showErrorMessage(getActivity(), null, supersonicError.getErrorMessage());
    }

    /**
     * The credit amounts and flag are not used. The user only sees a notice that the reward will
     * arrive.
     */
    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        CLog.i(Constants.TAG, "Supersonic SDK: onOfferwallAdCredited()");

        // Credit callbacks can come when no activity is attached or it is closing. The dialog is
        // shown only with a live activity.
        if ( getActivity() != null && !getActivity().isFinishing() ) {
            DialogHelper.showInfoMessage(getActivity(), null, getString(R.string.supersonic_reward_soon));
        }

        return false;
    }

    @Override
    public void onGetOfferwallCreditsFail(SupersonicError supersonicError) {
        CLog.i(Constants.TAG, "Supersonic SDK: onGetOfferwallCreditsFail()");

    }

    @Override
    public void onRewardedVideoInitSuccess() {
        CLog.i(Constants.TAG, "Supersonic SDK: onRewardedVideoInitSuccess()");

    }

    @Override
    public void onRewardedVideoInitFail(SupersonicError supersonicError) {
        CLog.i(Constants.TAG, "Supersonic SDK: onRewardedVideoInitFail()");

        DialogHelper.showErrorMessage(getActivity(), null, supersonicError.getErrorMessage());
    }

    @Override
    public void onRewardedVideoAdOpened() {
        CLog.i(Constants.TAG, "Supersonic SDK: onRewardedVideoAdOpened()");

    }

    @Override
    public void onRewardedVideoAdClosed() {
        CLog.i(Constants.TAG, "Supersonic SDK: onRewardedVideoAdClosed()");

    }

    @Override
    public void onVideoAvailabilityChanged(boolean available) {
        CLog.i(Constants.TAG, "Supersonic SDK: onVideoAvailabilityChanged()");

        // Only the change to available is handled, and only while attached. Losing availability
        // later does not bring the loader back. The view change is posted through the activity so
        // it runs on the UI thread.
        if ( available && getActivity() != null ) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoLoader.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onVideoStart() {
        CLog.i(Constants.TAG, "Supersonic SDK: onVideoStart()");

    }

    @Override
    public void onVideoEnd() {
        CLog.i(Constants.TAG, "Supersonic SDK: onVideoEnd()");

    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        CLog.i(Constants.TAG, "Supersonic SDK: onRewardedVideoAdRewarded()");

        // Same guard as for offerwall credits. A reward callback may arrive after the screen has
        // gone.
        if ( getActivity() != null && !getActivity().isFinishing() ) {
            DialogHelper.showInfoMessage(getActivity(), null, getString(R.string.supersonic_reward_soon));
        }
    }
}
