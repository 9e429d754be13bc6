/*
 * Coordinates in-app purchases: it asks the backend for the purchasable bundles, buys a bundle
 * either through the Google Play billing service or against the user's account balance, and
 * reports the outcome to caller-supplied listeners. A Play purchase runs as a chain:
 * GetPurchasedItems checks what is already owned, a buy intent is launched if needed,
 * ConsumeItemTask consumes the item, a PurchaseBackup is saved, and sendPendingTransactions
 * submits it to the backend. Server calls go through RequestManager, and their results come back
 * as EventBus events handled by the onEventMainThread overloads. The current bundle, the owned
 * Play item and each listener live in shared fields, so only one purchase of each kind should be
 * in flight at a time.
 */
package com.galdano.sdk.managers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.android.vending.billing.IInAppBillingService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdano.sdk.R;
import com.galdano.sdk.helpers.EncryptionHelper;
import com.galdano.sdk.interfaces.IabConsumeItemListener;
import com.galdano.sdk.interfaces.IabPurchaseItemListener;
import com.galdano.sdk.interfaces.IabPurchasedItemsListener;
import com.galdano.sdk.interfaces.OnPurchaseListener;
import com.galdano.sdk.interfaces.GaldanoBundleListener;
import com.galdano.sdk.models.IabBundle;
import com.galdano.sdk.models.PurchaseBackup;
import com.galdano.sdk.models.Transaction;
import com.galdano.sdk.models.GaldanoBundle;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.DeliverPendingCreditsResponse;
import com.galdano.sdk.models.responses.PendingGooglePlayTransactionResponse;
import com.galdano.sdk.models.responses.PurchasedBundleWithAxcResponse;
import com.galdano.sdk.models.responses.PurchasedBundleWithGooglePlayResponse;
import com.galdano.sdk.models.responses.GaldanoBundlesResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.PrefsUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IabManager {
    /**
     * Minimum gap between pending-credit delivery requests: 2 × 60 × 60 × 1000 = 7,200,000
     * milliseconds, compared against millisecond timestamps from Date.getTime().
     */
    private final long PENDING_CREDITS_DELIVERY_EXPIRATION_TIME = 2 * 60 * 60 * 1000;  // 2 hours

    /**
     * Process-wide singleton that stays null until createInstance runs, so getInstance returns
     * null before that.
     */
    public static IabManager instance;

    private Context mContext;

    /**
     * Held only between getGaldanoBundles and its response event; cleared after the response or by
     * unregisterAndCancelRequests.
     */
    private GaldanoBundleListener galdanoBundleListener;
    /**
     * Callback for the buy-intent step, set by performPurchaseUsingIab; its onSuccess is the only
     * path from a launched buy intent into consumption, and no method in this class calls it.
     */
    public IabPurchaseItemListener iabPurchaseItemListener;
    /**
     * Caller's listener for the Play purchase chain; unlike the balance listener it is not cleared
     * after a response, so it stays set until the next purchase replaces it.
     */
    public OnPurchaseListener googlePurchaseItemListener;
    /**
     * Caller's listener for a balance purchase; cleared after its response event.
     */
    public OnPurchaseListener axBalancePurchaseItemListener;
    public OnPurchaseListener pendingGoogleTransactionListener;

    /**
     * Billing service binder that every task here uses; it is handed to each task when the task is
     * built, so it must be set before a purchase starts.
     */
    public IInAppBillingService mService;
    public ServiceConnection mServiceConn;
    /**
     * When the product is already owned, purchaseItemUsingIab stores the matching item here; its
     * purchase token drives consumption and it goes into the saved PurchaseBackup.
     */
    public IabBundle iabBundle;
    /**
     * Bundle of the purchase in progress; the response handlers read it to update the balance and
     * build callbacks, so a second purchase started before the first response changes what the
     * first one reports.
     */
    public GaldanoBundle galdanoBundle;


    /***********************
     * Constructor and instance creation
     **********************/

    private IabManager(@NonNull Context context) {
        this.mContext = context;
    }

    /**
     * Only the first call creates the instance; later calls keep the original context and ignore
     * the new one.
     */
    public static void createInstance(Context context) {
        if (instance == null) {
            instance = new IabManager(context);
        }
    }

    public static IabManager getInstance() {
        return instance;
    }


    /***********************
     * Public interface
     **********************/

    public void getGaldanoBundles(@NonNull GaldanoBundleListener listener) {
        // When offline the listener is answered synchronously with an error and is not stored, so
        // no response event will reach it.
        if (ConnectionManager.isOnline) {
            this.galdanoBundleListener = listener;
            // The manager passes itself to RequestManager; the reply comes back through the
            // GaldanoBundlesResponse event handler below.
            RequestManager.getInstance(mContext).getGaldanoBundles(RequestManager.ENDPOINT_GET_GALDANO_BUNDLES, this);
        } else {
            listener.onError(mContext.getString(R.string.error_no_internet_signal));
        }
    }

    /**
     * Linear scan returning the first entry whose product id equals the SKU, or null when the list
     * is empty or nothing matches; e.g. SKU "b" in [a, b, b] returns the second element.
     */
    public static IabBundle isProductInList(@NonNull String productSKU, @NonNull List<IabBundle> iabBundlesList) {
        for (IabBundle entry : iabBundlesList) {
            if (entry.getProductId().equals(productSKU)) {
                return entry;
            }
        }
        return null;
    }

    public void purchaseItemUsingIab(@NonNull final Activity activity, @NonNull final GaldanoBundle galdanoBundle, @NonNull final OnPurchaseListener listener) {
        this.galdanoBundle = galdanoBundle;
        this.googlePurchaseItemListener = listener;

        // Owned items are queried first because a Play item that is owned but not consumed cannot
        // be bought again; an owned match skips straight to consumption and the backend
        // submission.
        new GetPurchasedItems(mContext, mService, new IabPurchasedItemsListener() {
            @Override
            public void onSuccess(List<IabBundle> items) {
                iabBundle =  isProductInList(galdanoBundle.getProductId(), items);
                if (iabBundle == null) {
                    performPurchaseUsingIab(activity);
                } else {
                    performConsume();
                }
            }

            @Override
            public void onError(String error) {
                // Failure to read owned items ends the chain here; no purchase is attempted.
                if (googlePurchaseItemListener != null) {
                    googlePurchaseItemListener.onError(error);
                }
            }
        }).execute();
    }

    private void performPurchaseUsingIab(@NonNull final Activity activity) {
        try {
            this.iabPurchaseItemListener = new IabPurchaseItemListener() {
                @Override
                public void onSuccess() {
                    performConsume();
                }

                @Override
                public void onError(String error) {
                    if (googlePurchaseItemListener != null) {
                        googlePurchaseItemListener.onError(error);
                    }
                }
            };
            // The developer payload is the session nickname, the product id and the helper's
            // secret concatenated, then passed through EncryptionHelper.encrypt before it is
            // attached to the purchase.
            String nickname = SessionManager.getInstance().getSessionUserNickname();
            String secret = EncryptionHelper.getSecret();

            String developerPayloadString = nickname + galdanoBundle.getProductId() + secret;
            String developerPayloadStringAsMD5 = EncryptionHelper.encrypt(developerPayloadString);

            // API version 3 with item type "inapp"; only a response code of 0 leads to launching
            // the returned buy intent.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), galdanoBundle.getProductId(), "inapp", developerPayloadStringAsMD5);
            if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // The purchase screen's result is delivered to the activity's result callback with
                // request code 1001, not to this class.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
                        0, 0, 0);
            }
        } catch (Exception e) {
            // Any exception, including a missing service or buy intent, reaches the caller as a
            // generic purchasing error.
            CLog.e("BillingLog", e.getMessage());
            if (googlePurchaseItemListener != null) {
                googlePurchaseItemListener.onError(mContext.getString(R.string.error_iab_purchasing_item));
            }
        }
    }

    private void performConsume() {
        try {
            // The purchase token comes from the iabBundle field, so that field must hold the owned
            // item before this runs.
            new ConsumeItemTask(mContext, mService, iabBundle.getPurchaseToken(), new IabConsumeItemListener() {
                @Override
                public void onSuccess() {
                    if (googlePurchaseItemListener != null) {
                        // The backup is written before the server call so a Play purchase that is
                        // consumed but not yet credited survives a failed request or an app
                        // restart and can be resent by sendPendingTransactions.
                        PurchaseBackup.savePurchaseBackup(mContext, new PurchaseBackup(iabBundle, galdanoBundle));
                        // Submits the just-saved backup through the same path used to recover
                        // earlier purchases.
                        sendPendingTransactions(RequestManager.TAG_PURCHASE_WITH_GOOGLE_PLAY, googlePurchaseItemListener);
                    }
                }

                @Override
                public void onError(String error) {
                    if (googlePurchaseItemListener != null) {
                        googlePurchaseItemListener.onError(mContext.getString(R.string.error_iab_consuming_item));
                    }
                }
            }).execute();
        } catch (Exception e) {
            CLog.e("BillingLog", e.getMessage());
            if (googlePurchaseItemListener != null) {
                googlePurchaseItemListener.onError(mContext.getString(R.string.error_iab_consuming_item));
            }
        }
    }

    public void purchaseItemUsingGaldanoBalance(GaldanoBundle galdanoBundle, OnPurchaseListener listener) {
        // When balance payment is switched off the listener gets an error immediately and no
        // fields change.
        if (GaldanoManager.aXcashEnabled) {
            this.galdanoBundle = galdanoBundle;
            this.axBalancePurchaseItemListener = listener;
            RequestManager.getInstance(mContext).purchaseBundleWithAxc(galdanoBundle.getProductId(), RequestManager.ENDPOINT_PURCHASE_BUNDLE_WITH_AXC, this);
        } else {
            listener.onError(mContext.getString(R.string.error_axcash_payment_not_available));
        }
    }

    public void sendPendingTransactions(String purchaseTag, OnPurchaseListener listener) {
        // Only one backup is stored, so each call submits at most one purchase; with no backup
        // nothing is sent and the listener is never called.
        PurchaseBackup purchaseBackup = PurchaseBackup.getPurchaseBackup(mContext);
        if (purchaseBackup != null) {
            // A Google Play purchase is saved but not yet sent to Galdano
            // -> Send it
            this.pendingGoogleTransactionListener = listener;
            RequestManager.getInstance(mContext).purchaseBundleWithGooglePlay(purchaseBackup.getIabBundle().getProductId(),
                    purchaseBackup.getIabBundle().getPurchaseToken(), purchaseTag, this);
        }
    }

    public void checkPendingCreditsDelivery() {
        // Check lastPendingCreditsSendingDate; if it's been more than 2 hours send a request to
        // tell server we want to receive our pending transactions
        Date currentDate = new Date();
        // A missing value defaults to 0, so the first check always sends, since the current time
        // is far more than 7,200,000 ms after the epoch.
        long lastPendingCreditsSendingDate = PrefsUtil.readLong(mContext, "PREFS_GALDANO",
                "com.galdano.sdk.PREFS_DELIVER_PENDING_CREDITS", 0);
        // Example: with 1,000,000 stored, at 8,200,000 ms the difference equals 7,200,000 and is
        // not greater, so nothing is sent; at 8,200,001 ms it is. The timestamp is written only
        // when the response arrives, so calls made before then still see the old value.
        if (currentDate.getTime() - lastPendingCreditsSendingDate > PENDING_CREDITS_DELIVERY_EXPIRATION_TIME) {
            RequestManager.getInstance(mContext).deliverPendingCredits(RequestManager.ENDPOINT_DELIVER_PENDING_CREDITS, this);
        }
    }

    public void unregisterAndCancelRequests() {
        // Only the bundle-list request is cancelled; other requests started by this class are left
        // running.
        EventBus.getDefault().unregister(this);
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.ENDPOINT_GET_GALDANO_BUNDLES);
        // With the listener cleared, a bundle response that still arrives is logged but delivered
        // to nobody.
        this.galdanoBundleListener = null;
    }


    /***********************
     * EventBus events
     **********************/

    public void onEventMainThread(GaldanoBundlesResponse response) {
        CLog.i("BillingLog", "onEvent callback received: GaldanoBundlesResponse");
        if (BaseResponse.isOkAndWellFormed(response)) {
            CLog.i("BillingLog", "Galdano bundles: " + response.getMessage());
            try {
                // The message body is a JSON array of bundles, parsed with a Gson TypeToken
                // because generic list types are erased at runtime.
                Type listType = new TypeToken<ArrayList<GaldanoBundle>>(){}.getType();
                ArrayList<GaldanoBundle> galdanoBundlesList = new Gson().fromJson(response.getMessage(), listType);
                if (galdanoBundleListener != null) {
                    galdanoBundleListener.onSuccess(galdanoBundlesList);
                }
            } catch (Exception e) {
                // A parse failure reports the raw server message as the error text.
                String error = (response != null) ? response.getMessage() : mContext.getString(R.string.error_iab_get_bundles);
                CLog.e("BillingLog", error);
                if (galdanoBundleListener != null) {
                    galdanoBundleListener.onError(error);
                }
            }
        } else {
            // Response could not be true. Log error and send it to listeners.
            String error = (response != null) ? response.getMessage() : mContext.getString(R.string.error_iab_get_bundles);
            CLog.e("BillingLog", error);
            if (galdanoBundleListener != null) {
                galdanoBundleListener.onError(error);
            }
        }
        // Cleared on every outcome so each request is answered at most once.
        galdanoBundleListener = null;
    }

    public void onEventMainThread(PurchasedBundleWithGooglePlayResponse response) {
        CLog.i("BillingLog", "onEvent callback received: PurchasedBundleWithGooglePlayResponse");
        if (BaseResponse.isOkAndWellFormed(response)) {
            CLog.i("BillingLog", "Purchased bundle using Google Play response: " + response.getMessage());
            // Transaction successfully processed in Galdano server
            // -> Update user Galdano balance, send callback and erase purchase backups (saved in shared prefs)
            SessionManager.updateUserBalance(galdanoBundle.getCredits());
            Transaction transaction = new Gson().fromJson(response.getMessage(), Transaction.class);
            if (googlePurchaseItemListener != null) {
                googlePurchaseItemListener.onSuccess(galdanoBundle, transaction);
                PurchaseBackup.removePurchaseBackup(mContext);
                PrefsUtil.saveBool(mContext, "PREFS_GALDANO", "com.galdano.sdk.PREFS_IS_PREMIUM_USER", true);
            }
        } else {
            // Response could not be true. Log error and send it to listeners
            String error = (response != null) ? response.getMessage() : "";
            CLog.e("BillingLog", error);
            if (googlePurchaseItemListener != null) {
                googlePurchaseItemListener.onError(error);
            }
        }
    }

    public void onEventMainThread(PendingGooglePlayTransactionResponse response) {
        CLog.i("BillingLog", "onEvent callback received: PendingGooglePlayTransactionResponse");
        // Failures are ignored here: the backup stays in prefs, so a later sendPendingTransactions
        // resends it.
        if (BaseResponse.isOkAndWellFormed(response)) {
            CLog.i("BillingLog", "Pending Google Play transaction response: " + response.getMessage());
            Transaction transaction = new Gson().fromJson(response.getMessage(), Transaction.class);
            if (pendingGoogleTransactionListener != null) {
                // Get the Galdano bundle from the purchase backup (saved in shared prefs)
                PurchaseBackup purchaseBackup = PurchaseBackup.getPurchaseBackup(mContext);
                GaldanoBundle galdanoBundle = null;
                if (purchaseBackup != null) {
                    galdanoBundle = purchaseBackup.getGaldanoBundle();
                }

                pendingGoogleTransactionListener.onPendingTransaction(galdanoBundle, transaction);
                PurchaseBackup.removePurchaseBackup(mContext);
                PrefsUtil.saveBool(mContext, "PREFS_GALDANO", "com.galdano.sdk.PREFS_IS_PREMIUM_USER", true);
            }
        }
    }

    public void onEventMainThread(PurchasedBundleWithAxcResponse response) {
        CLog.i("BillingLog", "onEvent callback received: PurchasedBundleWithAxcResponse");
        if (BaseResponse.isOkAndWellFormed(response)) {
            CLog.i("BillingLog", "Purchased bundle using aXcash response: " + response.getMessage());
            // Transaction successfully processed in Galdano server
            // -> Update user Galdano balance and send callback
            SessionManager.updateUserBalance(galdanoBundle.getAxPrice());
            Transaction transaction = new Gson().fromJson(response.getMessage(), Transaction.class);
            if (axBalancePurchaseItemListener != null) {
                axBalancePurchaseItemListener.onSuccess(galdanoBundle, transaction);
                PrefsUtil.saveBool(mContext, "PREFS_GALDANO", "com.galdano.sdk.PREFS_IS_PREMIUM_USER", true);
            }
        } else {
            // Response could not be true. Log error and send it to listeners
            String error = (response != null) ? response.getMessage() : "";
            CLog.e("BillingLog", error);
            if (axBalancePurchaseItemListener != null) {
                axBalancePurchaseItemListener.onError(error);
            }
        }
        // Cleared after either outcome, so a duplicate event is not reported twice.
        axBalancePurchaseItemListener = null;
    }

    public void onEventMainThread(DeliverPendingCreditsResponse response) {
        CLog.i("BillingLog", "onEvent callback received: DeliverPendingCreditsResponse");
        // Uses isOk rather than isOkAndWellFormed because the body is only logged, never parsed.
        if (BaseResponse.isOk(response)) {
            CLog.i("BillingLog", "Pending credits delivered: " + response.getMessage());
            // Save in shared prefs the date to calculate time lapse before next delivery
            PrefsUtil.saveLong(mContext, "PREFS_GALDANO", "com.galdano.sdk.PREFS_DELIVER_PENDING_CREDITS", (new Date()).getTime());
        } else {
            // Response could not be true. Log error
            CLog.e("BillingLog", "Pending credits delivery failed: " + ((response != null) ? response.getMessage() : ""));

            // Reset the delivery date in shared prefs
            PrefsUtil.saveLong(mContext, "PREFS_GALDANO", "com.galdano.sdk.PREFS_DELIVER_PENDING_CREDITS", 0);
        }
    }


    /***********************
     * Async tasks
     **********************/

    @Deprecated
    public static class GetGooglePlayItems extends AsyncTask<Void, Void, Bundle> {
        private Context mContext;
        private IInAppBillingService mService;

        public GetGooglePlayItems(Context context, IInAppBillingService service) {
            this.mContext = context;
            this.mService = service;
        }

        /**
         * Queries SKU details on the worker thread and only logs them in onPostExecute; there is
         * no listener, so callers receive no result.
         */
        @Override
        protected Bundle doInBackground(Void... params) {
            Bundle skuDetails = null;
            try {
                ArrayList<String> skuList = new ArrayList<>();

                skuList.add("fake_product_id");
                skuList.add("fake_product_id");

                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), "inapp", querySkus);
            } catch (Exception e) {
                CLog.e("BillingLog", e.getMessage());
            }

            return skuDetails;
        }

        @Override
        protected void onPostExecute(Bundle skuDetails) {
            // Response code 0 is the success value; DETAILS_LIST holds one JSON string per SKU
            // found.
            if (skuDetails != null && skuDetails.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                CLog.i("BillingLog", "Found items: " + responseList.size());
                for (String thisResponse : responseList) {
                    CLog.i("BillingLog", "Item: " + thisResponse);
                }
            }
        }
    }

    public static class GetPurchasedItems extends AsyncTask<Void, Void, Bundle> {
        private Context mContext;
        private IInAppBillingService mService;
        private IabPurchasedItemsListener mListener;

        public GetPurchasedItems(Context context, IInAppBillingService service, IabPurchasedItemsListener listener) {
            this.mContext = context;
            this.mService = service;
            this.mListener = listener;
        }

        @Override
        protected Bundle doInBackground(Void... params) {
            // Runs on a worker thread; any service failure leaves the bundle null, which
            // onPostExecute turns into an error callback on the main thread.
            Bundle ownedItems = null;
            try {
                // A null continuation token asks for the first page of owned items only.
                ownedItems = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
            } catch (Exception e) {
                CLog.e("BillingLog", e.getMessage());
            }
            return ownedItems;
        }

        @Override
        protected void onPostExecute(Bundle ownedItems) {
            if (ownedItems != null && ownedItems.getInt("RESPONSE_CODE") == 0) {
                // Response received. Parse info
                ArrayList<String> purchasedItems = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                List<IabBundle> iabBundleList = new ArrayList<>();

                // A missing data list still counts as success with an empty list, which
                // purchaseItemUsingIab reads as "not owned".
                if (purchasedItems != null) {
                    for (int i = 0; i < purchasedItems.size(); i++) {
                        // Each entry is one purchase's JSON string, parsed with IabBundle's shared
                        // Gson instance.
                        IabBundle item = IabBundle.gson.fromJson(purchasedItems.get(i), IabBundle.class);
                        iabBundleList.add(item);
                    }
                }

                if (mListener != null) {
                    mListener.onSuccess(iabBundleList);
                }
            } else {
                // Response could not be true. Send error to listeners
                if (mListener != null) {
                    mListener.onError(mContext.getString(R.string.error_iab_get_purchased_items));
                }
            }
        }
    }

    public static class ConsumeItemTask extends AsyncTask<Void, Void, Integer> {
        private Context mContext;
        private IInAppBillingService mService;
        private String mPurchaseToken;
        private IabConsumeItemListener mListener;

        public ConsumeItemTask(Context context, IInAppBillingService service, String purchaseToken, IabConsumeItemListener listener) {
            this.mContext = context;
            this.mService = service;
            this.mPurchaseToken = purchaseToken;
            this.mListener = listener;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Null marks a thrown exception, distinct from a non-zero service code; both end in
            // the same error callback.
            Integer result = null;
            try {
                result = mService.consumePurchase(3, mContext.getPackageName(), mPurchaseToken);
            } catch (Exception e) {
                CLog.e("BillingLog", e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only code 0 counts as consumed; the null check comes first because comparing a null
            // Integer with 0 would unbox it and throw.
            if (result != null && result == 0) {
                if (mListener != null) {
                    mListener.onSuccess();
                }
            } else {
                if (mListener != null) {
                    mListener.onError(mContext.getString(R.string.error_iab_consuming_item));
                }
            }
        }
    }
}
