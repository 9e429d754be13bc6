package com.galdano.sdk.interfaces;

import com.galdano.sdk.models.Transaction;
import com.galdano.sdk.models.GaldanoBundle;

/**
 * Used to receive the result of a purchase.
 */
public interface OnPurchaseListener {

    /**
     * onSuccess and onPendingTransaction take the same arguments.
     */
    public void onSuccess(GaldanoBundle bundle, Transaction transaction);
    public void onError(String message);
    /**
     * Used when a purchase has a transaction but is not finished.
     */
    public void onPendingTransaction(GaldanoBundle bundle, Transaction transaction);

}
