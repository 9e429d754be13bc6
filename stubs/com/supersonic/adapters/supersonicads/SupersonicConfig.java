// Stand-in for the Supersonic configuration: holds the custom parameters and callback mode.
package com.supersonic.adapters.supersonicads;

import java.util.Map;

public class SupersonicConfig {
    private static SupersonicConfig configObj;

    private Map<String, String> offerwallCustomParams;
    private Map<String, String> rewardedVideoCustomParams;
    private boolean clientSideCallbacks;

    public static synchronized SupersonicConfig getConfigObj() {
        if (configObj == null) {
            configObj = new SupersonicConfig();
        }
        return configObj;
    }

    /**
     * These setters only store values; nothing here reads them or sends them anywhere.
     */
    public void setOfferwallCustomParams(Map<String, String> params) {
        offerwallCustomParams = params;
    }

    public void setRewardedVideoCustomParams(Map<String, String> params) {
        rewardedVideoCustomParams = params;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        this.clientSideCallbacks = clientSideCallbacks;
    }
}
