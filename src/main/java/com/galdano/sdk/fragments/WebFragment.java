package com.galdano.sdk.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galdano.sdk.R;
import com.galdano.sdk.helpers.DialogHelper;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.models.responses.AboutResponse;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Simple fragment displaying web components.
 */
public class WebFragment extends BaseFragment {
    public static final String TAG = WebFragment.class.getSimpleName();

    private String url = null;

    private String pageTitle;

    private View rootView;
    private WebView webView;
    private ProgressBar loader;

    private String endpoint = null;
    /**
     * These headers go with every load: the first URL, the About URL and each link followed
     * through MyWebViewClient.
     */
    HashMap<String, String> headers = new HashMap<>();

    /**
     * Obtain a new instance of WebFragment with the required parameters
     *
     * @param bundle Parameters in case are needed
     * @return The fragment ready to be shown
     */
    public static WebFragment newInstance(Bundle bundle) {
        WebFragment myFragment = new WebFragment();

        if (bundle != null) {
            myFragment.setArguments(bundle);
        }
        return myFragment;
    }

    /**
     * Create the view to be shown in the fragment
     *
     * @param inflater           Inflater object used to extract the custom view
     * @param container          Container in which the view exists
     * @param savedInstanceState The data saved to be used has already been created
     * @return The view to be displayed
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(true);

        // By default set the ActionBar name to the game name
        pageTitle = GaldanoApiClient.getGameName();

        // Check the incoming parameters (maybe a title?)
        if (getArguments() != null) {
            // When arguments exist, the title comes only from them. A missing title key leaves it
            // null instead of the game name.
            pageTitle = getArguments().getString(Constants.ARG_PAGE_TITLE);
            url = getArguments().getString(Constants.ARG_URL);
            endpoint = getArguments().getString(Constants.ARG_SECTION);
        }

        rootView = inflater.inflate(R.layout.webview, container, false);

        webView = (WebView) rootView.findViewById(R.id.webView);
        loader = (ProgressBar) rootView.findViewById(R.id.loader);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        // A scale of 1 together with the wide viewport starts the page zoomed out to fit the
        // screen width.
        webView.setInitialScale(1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // Headers
        headers.put("FROM-WEBVIEW", "true");

        // A direct URL takes precedence over the section. Only the About section fetches its URL
        // by request, and any other section loads nothing.
        if (url != null) {
            CLog.i(Constants.TAG, "Load URL: " + url);

            webView.loadUrl(url, headers);
        } else if (RequestManager.ENDPOINT_ABOUT.equals(endpoint)) {
            AnalyticsManager.trackPageView(getActivity().getApplicationContext(), "SDK - About");

            RequestManager.getInstance(getActivity().getApplicationContext()).about(endpoint, this);
        }

        // The loader is shown for either path and is hidden only when a page finishes loading.
        loader.setVisibility(View.VISIBLE);

        // Return the fragment ready to display
        return rootView;
    }

    /**
     * Fragment has execute the onCreateView and has benn attached to it's parent
     */
    @Override
    public void onResume() {
        super.onResume();

        FrameManager.getInstance().setToolbarTitle(pageTitle);
    }

    /**
     * The fragment has been removed
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stop receiving EventBus events
        EventBus.getDefault().unregister(this);

        // Abort call for this endpoint
        if(endpoint != null) {
            // Cancelling by section key drops any pending request for this section once the view
            // is gone.
            RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(endpoint);
        }
    }

    /**
     * Initialize the contents of the Activity's standard options menu.  You
     * should place your menu items in to <var>menu</var>.  For this method
     * to be called, you must have first called {@link #setHasOptionsMenu}.
     *
     * @param menu     The options menu in which you place your items.
     * @param inflater Inflater used to add the menu items
     * @see #setHasOptionsMenu
     * @see #onPrepareOptionsMenu
     * @see #onOptionsItemSelected
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The About items are added only for that section. The back-to-game item is always added
        // after them.
        if (RequestManager.ENDPOINT_ABOUT.equals(endpoint)) {
            // Add the Menu items for this section
            inflater.inflate(R.menu.menu_about, menu);
        }

        // Extend the menu with the function to go back to the game
        inflater.inflate(R.menu.menu_back_to_game, menu);
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate).  You can use this method for any items
     * for which you would like to do processing without those other
     * facilities.
     * <p>
     * <p>Derived classes should call through to the base class for it to
     * perform the default menu handling.</p>
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True means the item is consumed here. Only unknown items go to the default handling.
        boolean result = true;
        if (item.getItemId() == R.id.sdk_info) {
            // Show a message about the SDK
            DialogHelper.showInfoMessage(getActivity(), null, getString(R.string.sdk_version, "1.1.7"), true);
        } else if (item.getItemId() == R.id.back_to_game) {
            AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Menu", "Click", "Back to game", 0L);

            // Go to the game
            FrameManager.getInstance().loadGame(false);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Defines that if this fragment and its activity manage the back button behaviour under certain circumstances or not
     *
     * @return True if managed, False if not
     */
    @Override
    public boolean managedBackButton() {
        // Back press order is: close the drawer, then go back in web history, then return false so
        // the press is not handled here.
        boolean result = true;

        if (FrameManager.getInstance().isDrawerOpen()) {
            // Close the menu drawer
            FrameManager.getInstance().changeDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, false, true);
        } else {
            if (webView != null
                    && webView.canGoBack()) {
                webView.goBack();
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Client for the WebView to handle better load stages
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded again by hand so the FROM-WEBVIEW header goes with it.
            // Returning true stops the WebView's own load of the same URL.
            view.loadUrl(url, headers);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            loader.setVisibility(View.GONE);
        }
    }

    // EventBus results

    public void onEventMainThread(AboutResponse event) {
        CLog.i(Constants.TAG, "onEvent callback received: AboutResponse");
        // The message field carries the URL to load on success and the error text otherwise. A
        // null event falls back to the generic request error.
        if (BaseResponse.isOkAndWellFormed(event)) {
            // Load the generated About URL
            CLog.i(Constants.TAG, "Load URL: " + event.getMessage());
            webView.loadUrl(event.getMessage(), headers);
        } else {
            // Show the error message
            String errorMessage = (event != null ? event.getMessage() : getString(R.string.error_request_failed));
            DialogHelper.showErrorMessage(getActivity(), null, errorMessage);
        }
    }
}
