/*
 * Runs a single bundle purchase and reports it to a game server. onCreate reads the exInfo,
 * productId and url extras from the launching intent, sets up the payment client and calls
 * doCharge, which opens the payment dialog for the bundle stored under productId in
 * KingjoyActivity.purchaseBundles. When the payment succeeds, validatePurchase serializes the
 * bundle and hands it, with the callback info and transaction id, to NotifyGameTask, which posts
 * them to the url in the background. The activity result and saved-state callbacks are passed on
 * to the same client instance.
 */
package com.alvevia.gametest;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galdano.ghollywood.zeusage.R;
import com.galdano.sdk.interfaces.OnDialogClosedListener;
import com.galdano.sdk.interfaces.OnPurchaseListener;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.models.Transaction;
import com.galdano.sdk.models.GaldanoBundle;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeAppCompactActivity extends AppCompatActivity {
    String TAG = "ChargeAppCompactActivity";
    /**
     * Set in onCreate and used by doCharge and the lifecycle callbacks, so those depend on
     * onCreate having run first.
     */
    private GaldanoApiClient galdanoClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FrameManager.createInstance(this);
        createBackBtn();
        galdanoClient = GaldanoApiClient.with(getApplicationContext());
        galdanoClient.onCreate(this, savedInstanceState,com.galdano.sdk.R.id.toolbar,R.id.drawerLayout, R.id.sideMenu,R.id.galdanoContainer);

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras; if getExtras returns null, this line throws before the try
        // block below is reached.
        String exInfo = extras.getString("exInfo");
        final String productId = extras.getString("productId");

        Log.i(TAG, "pay ex info : " + exInfo);

        String url = extras.getString("url");

        // A bad exInfo, or any other exception from doCharge, is only logged, so the activity
        // stays open with no payment dialog.
        try {
            doCharge(exInfo, url, productId);
        } catch (Exception e){
            Log.e(TAG, "charge error ", e);
        }

    }

    /**
     * The button only finishes this activity, so control returns to whatever screen launched it.
     */
    private void createBackBtn(){
        Button backBtn = (Button) findViewById(R.id.backToGame);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChargeAppCompactActivity.this.finish();
            }
        });
    }

    /**
     * The JSONObject is built only to check exInfo and is then discarded; the original string is
     * what gets forwarded to the server.
     */
    public void doCharge(final String exInfo, final String url, final String productId) throws JSONException {
        // throws JSONException if exInfo is not valid JSON
        new JSONObject(exInfo);
        Log.e("KingjoyPay", "url is : " + url);

        galdanoClient.showBundlePaymentDialog(this, KingjoyActivity.purchaseBundles.get(productId), new OnPurchaseListener() {
            @Override
            public void onSuccess(GaldanoBundle item, Transaction transaction) {
                Log.i(TAG, " pay success ");
                Toast.makeText(ChargeAppCompactActivity.this,
                        "Calling game server ",
                        Toast.LENGTH_LONG).show();

                // The bundle is looked up again by productId, and the SDK's transaction id is
                // forwarded as the fourth task argument.
                validatePurchase(exInfo, KingjoyActivity.purchaseBundles.get(productId), url, transaction.getxPlayTransactionId());
            }

            @Override
            public void onError(String message) {
                Log.i(TAG, " pay error ");
                Toast.makeText(ChargeAppCompactActivity.this,
                        "Bundle payment failed: " + message,
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPendingTransaction(GaldanoBundle galdanoBundle, Transaction transaction) {
                Log.i(TAG, " pay pending ");
                Toast.makeText(ChargeAppCompactActivity.this,
                        "Pending transaction: " + transaction.toString(),
                        Toast.LENGTH_LONG).show();
            }
        }, new OnDialogClosedListener() {
            @Override
            public void onClosed() {
                Log.i(TAG, " pay pending ");
            }
        });
    }

    /**
     * Returns true only when the task's string equals "true", ignoring case; a timeout, an
     * interruption, a task exception or the task's default message all give false.
     */
    private boolean validatePurchase(String callbackInfo, GaldanoBundle bundle, String pay_url, String transcationId) {
        Gson gson = new Gson();
        String bundleJson = gson.toJson(bundle);
        NotifyGameTask downloadWebpageTask = new NotifyGameTask();
        // The argument order (url, callback info, bundle JSON, transaction id) must match the
        // indexes read in doInBackground.
        AsyncTask<String, Void, String> verify = downloadWebpageTask.execute(pay_url, callbackInfo, bundleJson, transcationId);
        String result = null;

        try {
            // get blocks the calling thread for up to 30 seconds while the POST completes; if it
            // fails, result stays null.
            result = verify.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "verify exception " + e.getMessage());
        }

        Log.e(TAG, "verify result = " + result);
        return "true".equalsIgnoreCase(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        galdanoClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        galdanoClient.onSaveInstanceState(outState);
    }

    /**
     * Finishes directly rather than calling super, after showing a toast.
     */
    @Override
    public void onBackPressed() {
        Log.i(TAG, " back button press ");
        Toast.makeText(ChargeAppCompactActivity.this, "Dialog Closed",Toast.LENGTH_LONG).show();
        finish();
    }

    private class NotifyGameTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... values) {

            // Any exception below leaves this placeholder unchanged, and validatePurchase reads it
            // as false.
            String result = "Unable to retrieve web page. URL may be invalid.";
            try {
                String PAY_CALLBACK = values[0];
                String callbackInfo = values[1];
                String bundle = values[2];
                String transactionId = values[3];
                Log.i(TAG, "PAY_CALLBACK = " + PAY_CALLBACK);
                boolean verifiedPurchase = HttpPostHelper.verifyPurchase(callbackInfo, bundle, transactionId, PAY_CALLBACK);
                // Turns the boolean into the string "true" or "false" for validatePurchase.
                result = "" + verifiedPurchase;
            } catch (Exception e) {
                //nothing to handle
            }

            return result;
        }

    }
}
