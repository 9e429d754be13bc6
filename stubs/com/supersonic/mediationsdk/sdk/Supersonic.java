// Stand-in for Supersonic mediation agent: the offerwall and rewarded video calls.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

public interface Supersonic {
    void setOfferwallListener(OfferwallListener listener);

    void setRewardedVideoListener(RewardedVideoListener listener);

    void initOfferwall(Activity activity, String appKey, String userId);

    boolean isOfferwallAvailable();

    void showOfferwall();

    void initRewardedVideo(Activity activity, String appKey, String userId);

    boolean isRewardedVideoAvailable();

    void showRewardedVideo();

    void onResume(Activity activity);

    void onPause(Activity activity);
}
