package com.galdano.sdk.dialogs;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdano.sdk.R;
import com.galdano.sdk.fragments.DrawerMenuFragment;
import com.galdano.sdk.helpers.DataHelper;
import com.galdano.sdk.helpers.DialogHelper;
import com.galdano.sdk.helpers.ScreenHelpers;
import com.galdano.sdk.interfaces.ConfirmationDialogListener;
import com.galdano.sdk.interfaces.OnDialogClosedListener;
import com.galdano.sdk.interfaces.OnPurchaseListener;
import com.galdano.sdk.interfaces.OnSingleClickListener;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.GameManager;
import com.galdano.sdk.managers.IabManager;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.sdk.managers.GaldanoManager;
import com.galdano.sdk.models.Transaction;
import com.galdano.sdk.models.GaldanoBundle;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.RedeemUrlResponse;
import com.galdano.sdk.models.responses.UserBalanceResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

public class BuyBundleDialog extends DialogFragment {

    // Listeners
    private OnPurchaseListener onPurchaseListener;
    private OnDialogClosedListener onDialogClosedListener;

    // Class variables
    private GaldanoBundle bundle;
    private long balance;
    /**
     * These five fields are static, so they are shared by every instance of this dialog and
     * survive its recreation. onCreate and unregisterAndCancelRequests reset them so that one
     * dialog's state does not leak into the next.
     */
    private static int screenOrientation;
    private static boolean isBalanceUpdated = false;
    private static boolean isPaymentOnProgress = false;
    private static boolean isCancelable;
    private static String redeemUrl;

    // Views
    private TextView title;
    private ImageButton close;
    private ProgressBar loader;
    private Button buyWithGoogle;
    private Button buyWithAxcash;
    private TextView currentBalance;
    private TextView bundlePriceInMoney;
    private TextView bundlePriceInAxcash;
    private Button redeem;
    private LinearLayout buyWithGoogleBox;
    private LinearLayout buyWithAxcashBox;


    /**
     * Creates a new instance of this class.
     */
    public static BuyBundleDialog newInstance(Bundle args) {

        BuyBundleDialog myDialog = new BuyBundleDialog();

        // Add arguments
        if (args != null) {
            // Without arguments the dialog has no bundle, and onCreate dismisses it.
            myDialog.setArguments(args);
        }

        return myDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The static flags are reset here because an earlier dialog may have left them set.
        isPaymentOnProgress = false;
        isCancelable = true;

        if (getArguments() != null) {
            bundle = getArguments().getParcelable(Constants.ARG_BUNDLE);

            // Redeem URL must be called once
            if (redeemUrl == null ) {
                // redeemUrl is static, so it is fetched once and reused by later dialogs. It stays
                // null after a failed response, which makes the next onCreate request it again.
                requestRedeemUrl();
            }

            // Track opening event
            AnalyticsManager.trackEvent(getActivity().getApplicationContext(),
                    "SDK - Purchase Dialog", "Open", null, 0L);

        } else {
            // If not bundle could be loaded
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Remove title bar
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Prevents the dialog from closing when touched outside
        getDialog().setCanceledOnTouchOutside(false);

        // Retrieves user balance
        if (SessionManager.getInstance().isSessionValid()) {
            // Without a valid session the balance is 0, so any AxCash price above 0 fails the
            // balance check.
            balance = SessionManager.getInstance().getSession().getUser().getBalance();
        }else {
            balance = 0;
        }

        View view = inflater.inflate(R.layout.dialog_buy_bundle, container, false);

        // Initialize views
        title = (TextView) view.findViewById(R.id.title);
        // The description is formatted into the string and then parsed as HTML.
        title.setText(Html.fromHtml(getString(R.string.bundles_purchase_dialog_title, bundle.getDescription())));

        close = (ImageButton) view.findViewById(R.id.dismiss);
        close.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Ignored while a purchase or balance fetch shows the loader.
                if(isCancelable){
                    dismissAllowingStateLoss();
                }
            }
        });

        loader = (ProgressBar) view.findViewById(R.id.loader);

        currentBalance = (TextView) view.findViewById(R.id.currentBalance);

        // The balance is shown only when AxCash is enabled; otherwise the view keeps the
        // visibility set in the layout.
        if(GaldanoManager.aXcashEnabled) {

            currentBalance.setText(Html.fromHtml(getString(R.string.bundles_purchase_dialog_current_balance, balance)));

            currentBalance.setVisibility(View.VISIBLE);
        }

        redeem = (Button) view.findViewById(R.id.redeem);

        if(GaldanoManager.aXcashEnabled) {
            redeem.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Redeem does nothing while a payment is in progress.
                    if (!isPaymentOnProgress) {
                        // redeemUrl may still be null if its request has not returned or has
                        // failed.
                        if (redeemUrl != null) {

                            // Track event
                            AnalyticsManager.trackEvent(getActivity().getApplicationContext(),
                                    "SDK - Purchase Dialog", "PIN checkout", null, 0L);

                            // Stops any games active
                            GameManager.stopGamePlay(FrameManager.ActiveFrame.GALDANO, DrawerMenuFragment.DrawerAction.CLOSED);

                            Bundle args = new Bundle();
                            args.putString(Constants.ARG_URL, redeemUrl);
                            args.putString(Constants.ARG_PAGE_TITLE, getString(R.string.bundles_purchase_dialog_redeem_code_title));

                            // Activates the toolbar
                            args.putBoolean(Constants.ARG_SHOW_TOOLBAR, true);

                            ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_WEB_VIEW, args, false);

                            // dismissAllowingStateLoss is used because the activity may already
                            // have saved its state.
                            dismissAllowingStateLoss();
                        } else {
                            DialogHelper.showErrorMessage(getActivity(), null,
                                    getString(R.string.bundles_purchase_dialog_redeem_code_url_not_found));
                        }
                    }
                }
            });

            redeem.setVisibility(View.VISIBLE);
        }

        buyWithGoogleBox = (LinearLayout) view.findViewById(R.id.buyWithGoogleBox);
        buyWithAxcashBox = (LinearLayout) view.findViewById(R.id.buyWithAxcashBox);

        if (!GaldanoManager.aXcashEnabled) {
            // Show only google play buy with box
            ((LinearLayout.LayoutParams) buyWithGoogleBox.getLayoutParams()).weight = 2f;
            buyWithAxcashBox.setVisibility(View.GONE);
        }

        // Button click listener to buy bundle with Google Play
        OnSingleClickListener buyWithGoogleListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!isPaymentOnProgress) {
                    // The flag is set before anything else. A second tap on either the price text
                    // or the button, for either payment method, is ignored until a callback clears
                    // the flag.
                    isPaymentOnProgress = true;

                    // Shows the progress bar. Also prevents the dialog from closing.
                    showLoader(true);

                    // Start buying the item
                    lockScreenOrientation(true);
                    // The loader and the orientation lock stay in place until one of these
                    // callbacks runs.
                    IabManager.getInstance().purchaseItemUsingIab(getActivity(), bundle, new OnPurchaseListener() {
                        @Override
                        public void onSuccess(GaldanoBundle item, Transaction transaction) {
                            // The client is notified before the dialog shows its own message and
                            // dismisses itself.
                            if (onPurchaseListener != null) {
                                onPurchaseListener.onSuccess(item, transaction);
                            }

                            // Handles purchase successful action
                            DialogHelper.showInfoMessage(getActivity(), null,
                                    getString(R.string.bundles_purchase_dialog_purchase_with_google_play_successful,
                                            bundle.getTitle()));

                            // Hides the progress bar.
                            showLoader(false);

                            // Restores screen orientation
                            lockScreenOrientation(false);

                            // Marks the payment as finished
                            isPaymentOnProgress = false;

                            // Track event
                            AnalyticsManager.trackEvent(getActivity().getApplicationContext(),
                                    "SDK - Purchase Dialog", "Wallet purchase", item.getTitle(), 0L);

                            // Close the dialog when everything works well
                            dismiss();
                        }

                        @Override
                        public void onError(String errorMessage) {
                            // Handles error
                            DialogHelper.showErrorMessage(getActivity(), null,
                                    getString(R.string.bundles_purchase_dialog_purchase_with_google_play_failed,
                                            errorMessage));

                            // Propagates error
                            if (onPurchaseListener != null) {
                                onPurchaseListener.onError(errorMessage);
                            }

                            // Hides the progress bar.
                            showLoader(false);

                            // Restores screen orientation
                            lockScreenOrientation(false);

                            // Marks the payment as finished
                            isPaymentOnProgress = false;
                        }

                        // A pending transaction leaves the loader up, the orientation locked and
                        // the payment flag set. Only onSuccess, onError or destroying the view
                        // clears them.
                        @Override
                        public void onPendingTransaction(GaldanoBundle galdanoBundle, Transaction transaction) {

                            // Propagates pending transactions
                            if (onPurchaseListener != null) {
                                onPurchaseListener.onPendingTransaction(galdanoBundle, transaction);
                            }
                        }
                    });
                }
            }
        };

        // Button to buy bundle with Google Play
        bundlePriceInMoney = (TextView) view.findViewById(R.id.bundlePriceInMoney);
        // The price is passed through DataHelper.roundFloat before it is formatted together with
        // the currency.
        bundlePriceInMoney.setText(Html.fromHtml(getString(R.string.bundles_purchase_dialog_buy_with_google_play_price,
                DataHelper.roundFloat(bundle.getPrice()), bundle.getCurrency())));
        // The price text and the button share one listener, so both are covered by the same
        // payment flag.
        bundlePriceInMoney.setOnClickListener(buyWithGoogleListener);

        buyWithGoogle = (Button) view.findViewById(R.id.buyWithGoogle);
        buyWithGoogle.setOnClickListener(buyWithGoogleListener);

        // Button click listener to buy bundle with AXCash
        OnSingleClickListener buyWithAxCashListener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!isPaymentOnProgress) {
                    // The flag is raised before the balance check, so every branch below must
                    // clear it: the balance shortfall, cancel, onSuccess and onError.
                    isPaymentOnProgress = true;

                    // Checks if user has enough money to buy
                    if (bundle.getAxPrice() <= balance) {
                        // Shows a confirmation dialog
                        DialogHelper.showConfirmationDialog(getActivity(), 0, null, getString(R.string.bundles_purchase_dialog_buy_with_galdano_confirmation), true, DialogHelper.DIALOG_STYLE_WARNING,
                                new ConfirmationDialogListener() {
                                    @Override
                                    public void proceed() {

                                        // Shows the progress bar. Also prevents the dialog from closing
                                        showLoader(true);

                                        // Start buying the item
                                        lockScreenOrientation(true);
                                        IabManager.getInstance().purchaseItemUsingGaldanoBalance(bundle,
                                                new OnPurchaseListener() {
                                                    @Override
                                                    public void onSuccess(GaldanoBundle item, Transaction transaction) {

                                                        if (onPurchaseListener != null) {
                                                            onPurchaseListener.onSuccess(item, transaction);
                                                        }

                                                        // Handles purchase successful action
                                                        DialogHelper.showInfoMessage(getActivity(), null,
                                                                getString(R.string.bundles_purchase_dialog_purchase_with_galdano_successful, item.getTitle()));

                                                        // Hides the progress bar.
                                                        showLoader(false);

                                                        // Restores screen orientation
                                                        lockScreenOrientation(false);

                                                        // Marks the payment as finished
                                                        isPaymentOnProgress = false;

                                                        // Updates user balance
                                                        requestUserBalance();

                                                        // Track event
                                                        AnalyticsManager.trackEvent(getActivity().getApplicationContext(),
                                                                "SDK - Purchase Dialog", "AxCash purchase", item.getTitle(), 0L);

                                                        // Close the dialog when everything works well
                                                        dismiss();
                                                    }

                                                    @Override
                                                    public void onError(String errorMessage) {
                                                        // Handles error
                                                        DialogHelper.showErrorMessage(getActivity(), null,
                                                                getString(R.string.bundles_purchase_dialog_purchase_with_galdano_failed,
                                                                        errorMessage));

                                                        // Propagates error
                                                        if (onPurchaseListener != null) {
                                                            onPurchaseListener.onError(errorMessage);
                                                        }

                                                        // Hides the progress bar.
                                                        showLoader(false);

                                                        // Restores screen orientation
                                                        lockScreenOrientation(false);

                                                        // Marks the payment as finished
                                                        isPaymentOnProgress = false;
                                                    }

                                                    // Balance purchases report no pending state, so the
                                                    // payment flag is cleared only by onSuccess or
                                                    // onError.
                                                    @Override
                                                    public void onPendingTransaction(GaldanoBundle galdanoBundle, Transaction transaction) {
                                                        // Does nothing.
                                                        return;
                                                    }
                                                });
                                    }

                                    @Override
                                    public void cancel() {
                                        // Confirmation dialog cancelled
                                        isPaymentOnProgress = false;
                                    }
                                }
                        );
                    } else {
                        // User hasn't enough balance.
                        isPaymentOnProgress = false;
                        DialogHelper.showErrorMessage(getActivity(), null,
                                getString(R.string.bundles_purchase_dialog_buy_with_galdano_not_enough_balance));
                    }
                }
            }
        };

        bundlePriceInAxcash = (TextView) view.findViewById(R.id.bundlePriceInAxcash);
        bundlePriceInAxcash.setText(Html.fromHtml(getString(R.string.bundles_purchase_dialog_buy_with_galdano_price,
                bundle.getAxPrice())));
        // The price text and the button share one listener, so both are covered by the same
        // payment flag.
        bundlePriceInAxcash.setOnClickListener(buyWithAxCashListener);

        buyWithAxcash = (Button) view.findViewById(R.id.buyWithAxcash);
        buyWithAxcash.setOnClickListener(buyWithAxCashListener);

        // Handling back button clicks
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if(isCancelable){
                        dismissAllowingStateLoss();
                    }
                }
                // Every key event is consumed, not only back. Back closes the dialog only when no
                // loader is showing.
                return true;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update dialog size and position programmatically
        android.view.ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();

        // Dialog's width depends on screen orientation
        params.width = ScreenHelpers.isLandscape(getActivity().getApplicationContext()) ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT;

        // Dialog's height will depend on its content
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Update dialog with new calculated parameters
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        // Retrieves user balance when ready
        if (!isBalanceUpdated && GaldanoManager.aXcashEnabled && SessionManager.getInstance().isSessionValid()) {
            // The balance is fetched at most once per dialog. isBalanceUpdated stays true until
            // unregisterAndCancelRequests clears it.
            requestUserBalance();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The closed listener runs before unregisterAndCancelRequests, because that call sets both
        // listeners to null.
        if(onDialogClosedListener != null){
            onDialogClosedListener.onClosed();
        }
        unregisterAndCancelRequests();

        // Track close event
        AnalyticsManager.trackEvent(getActivity().getApplicationContext(),
                "SDK - Purchase Dialog", "Close", null, 0L);
    }

    /**
     * Shows/Hides the progress bar
     * @param visible true if should be shown, otherwise false.
     */
    private void showLoader(boolean visible) {
        // Cancelability is tied to the loader. The close button and the back key are ignored for
        // as long as the loader is visible.
        isCancelable = !visible;
        // INVISIBLE rather than GONE keeps the loader's space, so the layout does not shift when
        // it toggles.
        loader.setVisibility((visible) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Requests redeem url
     */
    public void requestRedeemUrl() {
        RequestManager.getInstance(getActivity().getApplicationContext()).getRedeemUrl(RequestManager.ENDPOINT_GET_REDEEM_URL, this);
    }

    /**
     * Requests user balance
     */
    public void requestUserBalance() {
        // This also makes the dialog non-cancelable until the balance response arrives.
        showLoader(true); // Shows loader while fetching user balance
        RequestManager.getInstance(getActivity().getApplicationContext()).getUserBalance(RequestManager.ENDPOINT_USER_BALANCE, this);
    }

    /**
     * Unregister clients listening events and cancel pending requests
     */
    public void unregisterAndCancelRequests() {
        // After this, response events no longer reach the onEventMainThread callbacks of this
        // dialog.
        EventBus.getDefault().unregister(this);
        // Requests are cancelled by the tag they were sent with, including the purchase requests,
        // so a purchase request still in flight is cancelled when the view goes away.
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_GET_REDEEM_URL);
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_USER_BALANCE);
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_PURCHASE_BUNDLE_WITH_AXC);
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.TAG_PURCHASE_WITH_GOOGLE_PLAY);
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.TAG_PENDING_PURCHASE_WITH_GOOGLE_PLAY);

        // Reset class variables
        isBalanceUpdated = false;
        isPaymentOnProgress = false;

        // Remove listeners
        onPurchaseListener = null;
        onDialogClosedListener = null;
    }

    /**
     * Locks the screen to its current orientation, or releases the lock.
     *
     * @param isToLock true if should be locked, otherwise false.
     */
    private void lockScreenOrientation(boolean isToLock) {
        if(isToLock) {
            // Locks the activity to its current orientation while a payment runs. Any other
            // orientation value leaves the requested orientation as it was.
            screenOrientation = getActivity().getResources().getConfiguration().orientation;
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }else {
            // Unlocking always requests FULL_SENSOR, not the orientation the activity requested
            // before the lock.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    /**
     * Once purchase dialog opens, if there are any pending purchases (transactions made with Google Button) tries to close them.
     *
     * @param onPurchaseListener client to be notified about payment callbacks.
     */
    public void initPurchaseListener(OnPurchaseListener onPurchaseListener) {
        this.onPurchaseListener = onPurchaseListener;
        // Pending Google Play transactions are sent right away with the listener just stored, so
        // the listener is set before this call.
        IabManager.getInstance().sendPendingTransactions(RequestManager.TAG_PENDING_PURCHASE_WITH_GOOGLE_PLAY, this.onPurchaseListener);
    }

    /**
     * Adds on closed listener
     *
     * @param onDialogClosedListener client to be notified when the dialog closes.
     */
    public void addOnClosedListener(OnDialogClosedListener onDialogClosedListener) {
        this.onDialogClosedListener = onDialogClosedListener;
    }

    // ************************************************ Callbacks ******************************************************* //

    /**
     * Event callback invoked when there is a response from requestUserBalance() method
     *
     * @param response UserBalance response
     */
    public void onEventMainThread(UserBalanceResponse response) {
        CLog.i(Constants.TAG, "onEvent callback received: UserBalanceResponse");

        // Reads user balance when response is OK
        if (BaseResponse.isOkAndWellFormed(response)) {
            CLog.i(Constants.TAG, "The new user balance is: " + response.getMessage());
            // The message text is parsed as a long; text that is not numeric throws
            // NumberFormatException.
            balance = Long.valueOf(response.getMessage());

            // Store user balance in Session Manager
            SessionManager.setUserBalance(balance);

            // Display balance
            currentBalance.setText(Html.fromHtml(getString(R.string.bundles_purchase_dialog_current_balance, balance)));

            // Set value to know when requestUserBalance doesn't have to be called
            isBalanceUpdated = true;

        } else {
            // Show error when response has failed
            DialogHelper.showErrorMessage(getActivity(), null,
                    getString(R.string.bundles_purchase_dialog_error_fetching_user_balance, (response != null) ? response.getMessage() : ""));
        }

        // Hides loader
        showLoader(false);
    }

    /**
     * Event callback invoked when there is a response from getRedeemUrl() method
     *
     * @param response RedeemUrl response
     */
    public void onEventMainThread(RedeemUrlResponse response) {

        CLog.i(Constants.TAG, "onEvent callback received: RedeemUrlResponse");

        // Reads redeem url when response is OK
        if (BaseResponse.isOkAndWellFormed(response)) {

            CLog.i(Constants.TAG, "Redeem URL: " + response.getMessage());

            redeemUrl = response.getMessage();

        } else {

            // Clearing the URL on failure makes the redeem button show the "URL not found" error.
            // It also makes the next dialog retry the request.
            redeemUrl = null;

        }

    }

}
