/*
 * Wraps one OkHttpClient with 25-second timeouts behind a lazily created singleton. It sends
 * requests to a server that answers with JSON carrying "status" and "message" fields. buildRequest
 * adds session and device headers, the tag, and a JSON body for POST, PUT and DELETE. The async
 * path hands each result to DataManager.sendAsyncResponse, keyed by the tag's string and the URL,
 * while the sync path returns a BaseResponse. Both paths check ConnectionManager.isOnline first
 * and answer 408 without using the network when it is false. HTTP 401, or the server's
 * unauthorized status, becomes a broadcast instead of a response.
 */
package com.galdano.sdk.managers;

import android.content.Context;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.galdano.sdk.R;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.helpers.ScreenHelpers;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Connectivity;
import com.galdano.sdk.utils.Constants;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpManager {

    public static final MediaType MEDIA_TYPE_FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    public static final String REQUEST_METHOD_POST = "POST";
    public static final String REQUEST_METHOD_PUT = "PUT";
    public static final String REQUEST_METHOD_DELETE = "DELETE";
    public static final String REQUEST_METHOD_GET = "GET";

    /**
     * Created by the first getInstance call. Later calls return the same object and ignore their
     * context argument.
     */
    private static HttpManager mInstance;
    private Context mContext;

    private OkHttpClient okHttpClient;

    /**
     * Values are in seconds and are read only once, in the constructor.
     */
    public final int REQUEST_CONNECT_TIME_OUT = 25;
    public final int REQUEST_WRITE_TIME_OUT = 25;
    public final int REQUEST_READ_TIME_OUT = 25;

    private HttpManager(Context context) {
        mContext = context;
        okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(REQUEST_CONNECT_TIME_OUT, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(REQUEST_WRITE_TIME_OUT, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(REQUEST_READ_TIME_OUT, TimeUnit.SECONDS);
    }

    public static HttpManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new HttpManager(context);
        }
        return mInstance;
    }

    /**
     * Authorization is sent only while the session is valid, and every other header is always
     * sent. header() replaces any earlier value with the same name. CONNECTION_TYPE reads MOBILE
     * whenever Wi-Fi is not connected, including when there is no connection at all.
     */
    private Request.Builder addHeaders(Request.Builder request) {
        if (SessionManager.getInstance().isSessionValid()) {
            request.header("Authorization", SessionManager.getInstance().getSession().getToken());
        }
        request.header("UDID", Helpers.getUid(mContext));
        request.header("GAMEID", GaldanoApiClient.getGameId());
        request.header("DPI", ScreenHelpers.getDeviceDpi(mContext));
        request.header("CONNECTION_TYPE", Connectivity.isConnectedWifi(mContext) ? "WIFI" : "MOBILE");
        request.header("X-API-VERSION", Constants.API_VERSION);
        request.header("Accept-Language", Helpers.getDeviceLocale());
        return request;
    }

    /**
     * The method is compared with case-sensitive equals. Any other string, such as "post" or
     * "PATCH", matches no branch and keeps the builder's default GET. A null paramBody becomes an
     * empty JSON body.
     */
    public Request buildRequest(String URL, String method, String paramBody, Object tag) {
        Request.Builder request = new Request.Builder();
        request = addHeaders(request);
        request.tag(tag);

        if (method.equals(REQUEST_METHOD_POST) || method.equals(REQUEST_METHOD_PUT) || method.equals(REQUEST_METHOD_DELETE)) {
            request.method(method, RequestBody.create(MEDIA_TYPE_JSON, paramBody == null ? "" : paramBody));
        } else if (method.equals(REQUEST_METHOD_GET)) {
            request.get();
        }
        return request.url(URL).build();
    }

    /**
     * Returns the shared client, not a handle to this call. The result arrives later through
     * DataManager.
     */
    public OkHttpClient doAsyncRequest(String URL, Object tag) {
        return doAsyncRequest(buildRequest(URL, REQUEST_METHOD_GET, null, tag));
    }

    public OkHttpClient doAsyncRequest(String URL, String method, String paramBody, Object tag) {
        return doAsyncRequest(buildRequest(URL, method, paramBody, tag));
    }

    public BaseResponse doSyncRequest(String URL, Object tag) {
        return doSyncRequest(buildRequest(URL, REQUEST_METHOD_GET, null, tag));
    }

    /**
     * When offline, the 408 result goes to DataManager on the calling thread before this method
     * returns.
     */
    private OkHttpClient doAsyncRequest(final Request request) {
        if (!ConnectionManager.isOnline) {
            DataManager.sendAsyncResponse(request.tag().toString(), request.urlString(), new BaseResponse(mContext, 408, null));
            return okHttpClient;
        }

        // OkHttp runs these callbacks on its own dispatcher threads, so DataManager is called off
        // the thread that made the request.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                CLog.e(Constants.TAG, "Request failure");
                // A cancellation is recognised only by the word "cancel" in the exception message,
                // ignoring case. In that case nothing is sent to DataManager, so no result is
                // delivered for that tag.
                if (e != null && e.getMessage() != null && e.getMessage().toLowerCase().indexOf("cancel") != -1) {
                    CLog.w(Constants.TAG, "Request was cancelled by developer");
                } else {
                    CLog.e(Constants.TAG, e.getMessage());
                    // An unknown host or a timeout maps to 408, a refused connection to 500, and
                    // any other I/O failure to 400.
                    if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                        DataManager.sendAsyncResponse(request.tag().toString(), request.urlString(), new BaseResponse(mContext, 408, null));
                    } else if (e instanceof ConnectException) {
                        DataManager.sendAsyncResponse(request.tag().toString(), request.urlString(), new BaseResponse(mContext, 500, null));
                    } else {
                        DataManager.sendAsyncResponse(request.tag().toString(), request.urlString(), new BaseResponse(mContext, 400, null));
                    }
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    // string() reads and consumes the body, so the body can't be read a second
                    // time.
                    String responseString = response.body().string();
                    CLog.i(Constants.TAG, "Request (code:" + response.networkResponse().code() + ") response: " + responseString);
                    // A body that is not a JSON object throws here, and the catch below turns it
                    // into a 400 result.
                    JSONObject responseJson = new JSONObject(responseString);


                    // Both unauthorized branches use the server's "message" when it is non-empty,
                    // otherwise the localized invalid-credentials text. Neither branch calls
                    // sendAsyncResponse.
                    if (response.networkResponse().code() == 401) {
                        String unauthorizedMessage = !responseJson.optString("message").isEmpty() ? responseJson.optString("message") : mContext.getString(R.string.error_invalid_user_credentials);
                        DataManager.onResponseErrorBroadcast(mContext, Constants.BROADCAST_UNAUTHORIZED, unauthorizedMessage);
                    } else if (responseJson.optInt("status") == RequestManager.RESPONSE_UNAUTHORIZED_USER) {
                        String unauthorizedMessage = !responseJson.optString("message").isEmpty() ? responseJson.optString("message") : mContext.getString(R.string.error_invalid_user_credentials);
                        DataManager.onResponseErrorBroadcast(mContext, Constants.BROADCAST_UNAUTHORIZED, unauthorizedMessage);
                    } else {
                        // The status comes from the JSON, not from the HTTP code, and a missing
                        // status reads as 0. For example, {"status":200} gives BaseResponse(200,
                        // null), because isNull is true for both an absent key and a JSON null.
                        BaseResponse baseResponse = new BaseResponse(responseJson.optInt("status"), responseJson.isNull("message") ? null : responseJson.optString("message"));
                        DataManager.sendAsyncResponse(request.tag().toString(), request.urlString(), baseResponse);
                    }
                } catch (Exception e) {
                    CLog.e(Constants.TAG, "Request response parsing error: " + e.toString());
                    DataManager.sendAsyncResponse(request.tag().toString(), request.urlString(), new BaseResponse(mContext, 400, null));
                }
            }
        });
        return okHttpClient;
    }

    /**
     * Blocks the calling thread for up to the configured timeouts. The offline answer carries the
     * localized no-signal text, unlike the async path, which sends a null message.
     */
    private BaseResponse doSyncRequest(Request request) {
        if (!ConnectionManager.isOnline) {
            return new BaseResponse(408, mContext.getString(R.string.error_no_internet_signal));
        }
        try {
            Response response = okHttpClient.newCall(request).execute();
            // isSuccessful means a 2xx code. For any other code the body is closed unread and the
            // HTTP code is returned with a generic failure message.
            if (response.isSuccessful()) {
                String responseString = response.body().string();
                CLog.i(Constants.TAG, "Request (code:" + response.networkResponse().code() + ") response: " + responseString);
                JSONObject responseJson = new JSONObject(responseString);
                return new BaseResponse(responseJson.optInt("status"), responseJson.isNull("message") ? null : responseJson.optString("message"));
            } else {
                response.body().close();
                return new BaseResponse(response.networkResponse().code(), mContext.getString(R.string.error_request_failed));
            }
        } catch (Exception e) {
            CLog.e(Constants.TAG, e.getMessage());
        }
        // Reached only after an exception, including a JSON parse error, so callers get null and
        // not a BaseResponse.
        return null;
    }

    public OkHttpClient getOkHttp() {
        return okHttpClient;
    }
}
