/*
 * Shows the Galdano SDK screens (toolbar, drawer, side menu and container) so the player can sign
 * in for KingjoyActivity. A login reported by the SDK, or a user already known at startup, is
 * passed to KingjoyActivity's loginCallback, and then this screen closes. It also closes when the
 * SDK reports that the game has resumed. Lifecycle, back, result and state-saving events are
 * forwarded to the shared SDK client, and the banner is paused, resumed or destroyed when present.
 */
package com.alvevia.gametest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galdano.ghollywood.zeusage.R;
import com.galdano.sdk.interfaces.OnGameStatusChangeListener;
import com.galdano.sdk.interfaces.OnUserStatusChangeListener;
import com.galdano.sdk.interfaces.GaldanoUserListener;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.models.GaldanoBundle;
import com.galdano.sdk.models.GaldanoUser;
import com.galdano.sdk.ui.GaldanoBanner;
import com.galdano.sdk.ui.GaldanoInterstitial;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    private FrameLayout gameContainer;
    private GaldanoApiClient galdanoClient;
    private GaldanoBanner axesoAd;
    private GaldanoInterstitial interstitial;

    /**
     * Passes the user to KingjoyActivity first, so it is stored and reported to Unity before this
     * screen finishes.
     */
    OnUserStatusChangeListener onUserStatusChangeListener=new OnUserStatusChangeListener() {
        @Override
        public void loggedIn(GaldanoUser galdanoUser) {

            KingjoyActivity.kingjoyActivity.loginCallback.loggedIn(galdanoUser);
            Log.i("MainActivity", "login success , now finish the activity . player id = "+galdanoUser.getGaldanoId());
            MainActivity.this.finish();
        }

        @Override
        public void loggedOut() {

        }

        @Override
        public void unauthorized(String message) {

        }
    };
    String TAG = "GaldanoAppCompactActivity";

    @Override
    public void onBackPressed() {
        // The toast appears only when the SDK client did not consume the back press.
        boolean backActionHandled = galdanoClient.onBackPressed();

        if (!backActionHandled) {
            Toast.makeText(this,"Game developer -> handle back button event",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        galdanoClient.onResume();
        // The banner is touched only when it exists.
        if (axesoAd != null) {
            axesoAd.resume();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        galdanoClient.onPause();
        if (axesoAd != null) {
            axesoAd.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        galdanoClient.onDestroy();
        if (axesoAd != null) {
            axesoAd.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("MainActivity","requestCode "+requestCode+" resultCode = "+resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        galdanoClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        galdanoClient.onSaveInstanceState(outState);
    }

    public void LogFacebookEvent(String eventName)
    {

    }

    /**
     * Replaces the container's children with one inflated button per bundle, labelled like "(gold)
     * price: 0.99 BUY BUNDLE!".
     */
    private void addBuyBundlesButtons(List<GaldanoBundle> galdanoBundles, LinearLayout containerLayout) {
        containerLayout.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (GaldanoBundle galdanoBundle: galdanoBundles) {
            Button bundle = (Button) layoutInflater.inflate(R.layout.buy_bundle, null, false);
            bundle.setText("("+galdanoBundle.getProductId()+") price: "+galdanoBundle.getPrice()+" BUY BUNDLE!");
            containerLayout.addView(bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        galdanoClient = GaldanoApiClient.with(getApplicationContext());
        // The toolbar id comes from the SDK's resources, and the drawer, menu and container ids
        // from this app's activity_main layout, so setContentView must run first.
        galdanoClient.onCreate(this, savedInstanceState,com.galdano.sdk.R.id.toolbar, R.id.drawerLayout, R.id.sideMenu, R.id.galdanoContainer);

        galdanoClient.registerGameStatusChangeListener(new OnGameStatusChangeListener() {
            @Override
            public void gameResumed() {
                // the game is KingjoyActivity: closing this screen takes the player back to it
                MainActivity.this.finish();
            }
            @Override
            public void gamePaused() {
                //Use this listener to properly pause your game
            }
            @Override
            public void gameStopped() {
                //Use this listener to properly save & stop your game
            }
        });

        // A user who is already signed in skips the login UI: loggedIn forwards them and closes
        // this screen.
        galdanoClient.getGaldanoUser(new GaldanoUserListener() {
            @Override
            public void onSuccess(GaldanoUser galdanoUser) {
                if (galdanoUser != null) {
                    onUserStatusChangeListener.loggedIn(galdanoUser);
                }
            }

            @Override
            public void onError(String error) {
            }
        });

        // Later sign-ins made in the SDK screens arrive through the same listener.
        galdanoClient.registerUserLogListener(onUserStatusChangeListener);
    }
}
