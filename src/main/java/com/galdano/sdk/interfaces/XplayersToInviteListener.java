package com.galdano.sdk.interfaces;

import com.galdano.sdk.models.XplayerToInvite;

import java.util.List;

/**
 * Used to receive the players that can be invited.
 */
public interface XplayersToInviteListener {

    public void onSuccess(List<XplayerToInvite> list);
    public void onError(String message);

}
