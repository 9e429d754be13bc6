// Stand-in for the Supersonic agent factory: one agent whose inits succeed and whose videos play through, on the main looper.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonic.mediationsdk.model.Placement;

public class SupersonicFactory {
    private static Supersonic instance;

    public static synchronized Supersonic getInstance() {
        if (instance == null) {
            instance = new Agent();
        }
        return instance;
    }

    private static final class Agent implements Supersonic {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OfferwallListener offerwallListener;
        private RewardedVideoListener rewardedVideoListener;
        private boolean offerwallAvailable;
        private boolean rewardedVideoAvailable;

        @Override
        public void setOfferwallListener(OfferwallListener listener) {
            offerwallListener = listener;
        }

        @Override
        public void setRewardedVideoListener(RewardedVideoListener listener) {
            rewardedVideoListener = listener;
        }

        @Override
        public void initOfferwall(Activity activity, String appKey, String userId) {
            // Always succeeds on the main looper, ignoring the key and user id; the listener must
            // be set by the time this runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    offerwallAvailable = true;
                    offerwallListener.onOfferwallInitSuccess();
                }
            });
        }

        @Override
        public boolean isOfferwallAvailable() {
            return offerwallAvailable;
        }

        @Override
        public void showOfferwall() {
            // Only reports opened; no credits or close follow.
            offerwallListener.onOfferwallOpened();
        }

        @Override
        public void initRewardedVideo(Activity activity, String appKey, String userId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoListener.onRewardedVideoInitSuccess();
                    rewardedVideoAvailable = true;
                    rewardedVideoListener.onVideoAvailabilityChanged(true);
                }
            });
        }

        @Override
        public boolean isRewardedVideoAvailable() {
            return rewardedVideoAvailable;
        }

        /** plays the video to its end, which earns the reward */
        @Override
        public void showRewardedVideo() {
            rewardedVideoListener.onRewardedVideoAdOpened();
            // The rest of the sequence is posted, so the caller sees opened first and the reward
            // afterward.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoListener.onVideoStart();
                    rewardedVideoListener.onVideoEnd();
                    rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
                    rewardedVideoListener.onRewardedVideoAdClosed();
                }
            });
        }

        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onPause(Activity activity) {
        }
    }
}
