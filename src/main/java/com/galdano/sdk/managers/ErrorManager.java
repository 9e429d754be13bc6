/*
 * Fills and shows an error panel inside a ViewGroup the caller supplies. The message goes into its
 * R.id.errorMessage TextView. The R.id.retry view is set to hide the panel and then call
 * ErrorListener.proceed. When no message is given, the default text depends on
 * ConnectionManager.isOnline. One lazily created instance holds the Context from the first
 * getInstance call.
 */
package com.galdano.sdk.managers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdano.sdk.R;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

/**
 * When a request returns some kind of error we display an error screen.
 * This Manager takes care of this screen.
 */
public class ErrorManager {

    private static ErrorManager mInstance;
    private Context mContext;

    /**
     * Only the Context passed on the first call is kept; the argument of every later call is
     * ignored.
     */
    public static ErrorManager getInstance(Context activity) {
        if(mInstance == null) {
            mInstance = new ErrorManager(activity);
        }
        return mInstance;
    }

    private ErrorManager(Context context) {
        mContext = context;
    }

    public void displayErrorScreen(@NonNull ViewGroup errorView, @NonNull final ErrorListener errorListener) {
        displayErrorScreen(errorView, getErrorMessage(), errorListener);
    }

    /**
     * errorView must contain both an R.id.errorMessage TextView and an R.id.retry view, or the
     * cast or the listener call fails.
     */
    public void displayErrorScreen(@NonNull final ViewGroup errorView, @Nullable String errorMessage, @NonNull final ErrorListener errorListener) {
        TextView messageView = (TextView) errorView.findViewById(R.id.errorMessage);
        messageView.setText(errorMessage == null ? getErrorMessage() : errorMessage);

        View retryBtn = errorView.findViewById(R.id.retry);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CLog.i(Constants.TAG, "Retry or load main current section screen");
                // The panel is hidden before proceed runs, so a proceed that fails again and calls
                // displayErrorScreen leaves it visible.
                hideErrorScreen(errorView);
                if (errorListener != null) {
                    errorListener.proceed();
                }
            }
        });

        errorView.setVisibility(ViewGroup.VISIBLE);
    }

    /**
     * Hides error screen view
     */
    public void hideErrorScreen(ViewGroup errorView) {
        errorView.setVisibility(ViewGroup.GONE);
    }

    public String getErrorMessage() {
        return ConnectionManager.isOnline ? mContext.getString(R.string.error_screen_request_failed_try_again) : mContext.getString(R.string.error_screen_request_failed_no_internet);
    }

    public interface ErrorListener {
        /**
         * Proceed after clicking try again button.
         */
        void proceed();
    }

}
