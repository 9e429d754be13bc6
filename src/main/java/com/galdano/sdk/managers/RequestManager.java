/*
 * Builds request URLs and JSON bodies for the portal's REST endpoints and hands them to
 * HttpManager, mostly as asynchronous calls tied to a caller-supplied tag. One shared instance,
 * created by the first getInstance call, sets the static BASE_URL from GaldanoApiClient's
 * development flag in its constructor, and every URL built afterwards uses it. Each async method
 * first puts the caller's subscriber on the default EventBus. It then builds the URL through
 * buildURL or an inline Uri.Builder, filling {placeholders} with String.replace, and passes the
 * URL, an optional POST body and the tag to HttpManager. Any exception is logged and swallowed,
 * and the method returns HttpManager's shared OkHttpClient instead. The same tag can later be
 * given to cancelRequest.
 */
package com.galdano.sdk.managers;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.okhttp.OkHttpClient;
import com.galdano.sdk.helpers.DataHelper;
import com.galdano.sdk.models.Message;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;
import com.galdano.sdk.utils.PrefsUtil;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

public class RequestManager {

	/**
	 * Host plus path prefix passed to Uri.Builder.authority. It stays null until the constructor
	 * runs, and the constructor runs at most once, so the value chosen then is kept even if the
	 * development flag changes later.
	 */
	public static String BASE_URL;
	public static String BASE_SCHEME = "https";
	/**
	 * The slash inside these host strings is percent-encoded by Uri.Builder.authority and turned
	 * back into a real slash by urlDecode. That is how the part after the slash ends up as the
	 * first path segment of every request.
	 */
	public static String BASE_URL_PRO = "api.gameportal.example/galdano";
	public static String BASE_URL_DEV = "apitest.gameportal.example/galdano";

	public static String ENDPOINT_DEVICE_ACTIVATION = "device/activate";

	/**
	 * Placeholders in braces are filled with plain String.replace before the builder sees the
	 * template. Any placeholder left unreplaced would reach the server literally, so each method
	 * must replace every one in its template.
	 */
	public static String ENDPOINT_VALIDATE_USERNAME = "user/{username}/validateusername";
	public static String ENDPOINT_VALIDATE_EMAIL = "user/{usermail}/validateusermail";
	public static String ENDPOINT_SIGN_UP = "user/signup";
	public static String ENDPOINT_SIGN_IN = "user/login";
	public static String ENDPOINT_FACEBOOK_SIGN_IN = "user/loginbyfacebook";
	public static String ENDPOINT_FACEBOOK_SIGN_UP_AND_SIGN_IN = "user/signupandloginbyfacebook";
	public static String ENDPOINT_GOOGLE_SIGN_IN = "user/loginbygoogle";
	public static String ENDPOINT_GOOGLE_SIGN_UP_AND_SIGN_IN = "user/signupandloginbygoogle";

	public static String ENDPOINT_RECOVER_PASSWORD_WITH_EMAIL = "user/userrecoveryurl";
	public static String ENDPOINT_RECOVER_PASSWORD_WITH_USERNAME = "user/passwordrecoveryurl";

	public static String TAG_OWN_PROFILE = "own-profile";
	public static String TAG_PUBLIC_PROFILE = "public-profile";
	public static String ENDPOINT_GET_USER = "user";
	public static String ENDPOINT_GET_MENU_ITEMS = "content/menu-items";
	/**
	 * Both ids are ints formatted with String.valueOf. For example, 12 and 7 give
	 * "content/notificationstatus/12/7".
	 */
	public static String ENDPOINT_GET_MENU_NOTIFICATIONS = "content/notificationstatus/{lastNewIdObtained}/{lastEventIdObtained}";
	public static String ENDPOINT_GET_NEWS = "content/newsurl";
	public static String ENDPOINT_ABOUT = "content/about";
	public static String ENDPOINT_DISCLAIMER = "content/disclaimer";

	public static String ENDPOINT_GET_GALDANO_BUNDLES = "credits/bundles/walletbundles/{countryIsoCode}";
	public static String TAG_PURCHASE_WITH_GOOGLE_PLAY = "purchase-with-google-play";
	public static String TAG_PENDING_PURCHASE_WITH_GOOGLE_PLAY = "pending-purchase-with-google-play";
	public static String ENDPOINT_PURCHASE_BUNDLE_WITH_GOOGLE_PLAY = "credits/bundles/purchasewallet/{countryIsoCode}";
	public static String ENDPOINT_PURCHASE_BUNDLE_WITH_AXC = "credits/bundles/purchaseax/{countryIsoCode}";
	public static String ENDPOINT_GET_REDEEM_URL = "credits/redeempinurl";
	public static String ENDPOINT_USER_BALANCE = "user/balance";
	public static String ENDPOINT_DELIVER_PENDING_CREDITS = "credits/deliverpendingcredits";

	public static String ENDPOINT_GET_FRIENDS_TO_INVITE = "user/friendstoinvite";
	public static String ENDPOINT_INVITE_FRIEND = "user/invitetogame";

	public static String ENDPOINT_GET_FILTERS = "games/filters";
	public static String ENDPOINT_GET_GAMES_OVERVIEW = "games/overview";
	public static String ENDPOINT_GET_GAMES_POPULAR_AMONG_FRIENDS = "games/popularamongfriends";
	public static String ENDPOINT_GET_GAME_DETAIL = "games/{gameId}";
	public static String ENDPOINT_GET_GAMES_BY_FILTER = "games/search/{filterId}";

	public static String TAG_FRIENDS_PRIVATE = "friends-list-private";
	public static String TAG_FRIENDS_PUBLIC = "friends-list-public";
	public static String ENDPOINT_GET_FRIENDS_LIST = "user/friends/{loginId}/{friendsByPage}/{pageId}";
	public static String ENDPOINT_GET_FRIENDS_BY_GAME = "user/friendsbygame/{gameId}/{friendsByPage}/{pageId}";

	public static String ENDPOINT_SEND_MESSAGE = "user/sendmessage";

	public static String ENDPOINT_GET_COMMUNITY = "community/overview";
	public static String ENDPOINT_GET_PENDING_FRIEND_REQUESTS = "community/getpendinglinx/{friendsByPage}/{pageId}";
	public static String ENDPOINT_COMMUNITY_SEND_REQUEST = "community/addlinx";
	public static String ENDPOINT_COMMUNITY_CONFIRM_REQUEST = "community/confirmlinx";
	public static String ENDPOINT_COMMUNITY_REJECT_REQUEST = "community/rejectlinx";
	public static String ENDPOINT_COMMUNITY_UNFRIEND = "community/deletelinx";
	public static String ENDPOINT_COMMUNITY_SEARCH = "community/search/{loginId}";

	public static String ENDPOINT_LOG_GAME_ACCESS = "device/login";
	public static String ENDPOINT_SETTINGS = "device/settings";
	public static String ENDPOINT_TEST_PUSH = "push/generic";

	public static int RESPONSE_OK = 1;
	public static int RESPONSE_ACCOUNT_NOT_EXISTS = -101;
	public static int RESPONSE_ACOUNT_ALREADY_EXISTS = -103;
	public static int RESPONSE_UNAUTHORIZED_USER = -993;
	public static int RESPONSE_PERMISSIONS_REVOKED = -1023;

	/**
	 * Context taken from the first getInstance call. Later calls with another Context still use
	 * this one, since the instance is never rebuilt.
	 */
	private Context mContext;
	private static RequestManager mInstance;

	/**
	 * Private, so the only way to get an instance is getInstance, which keeps the BASE_URL
	 * assignment to a single run.
	 */
	private RequestManager(Context context) {
		mContext = context;

		// The choice is made here, once. Switching development mode after the first getInstance
		// call has no effect on the host used by this class.
		BASE_URL = GaldanoApiClient.isDevelopmentMode() ? BASE_URL_DEV : BASE_URL_PRO;
	}

	/**
	 * Creates the instance lazily on the first call and ignores the context argument on every
	 * later call.
	 */
	public static RequestManager getInstance(Context context) {
		if(mInstance == null) {
			mInstance = new RequestManager(context);
		}

		return mInstance;
	}

	/**
	 * Guarded with isRegistered because greenrobot EventBus throws if the same subscriber is
	 * registered twice. Every request method can therefore call this on each request without the
	 * caller unregistering in between.
	 */
	public void registerInBus(Object subscriber) {
		if(!EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().register(subscriber);
		}
	}



	/**
	 * ACTIVATE DEVICE METHODS 
	 **/

	public OkHttpClient activateDevice(String tag, Object subscriber) {
		// Starts as null, is replaced by HttpManager's return value on success, and is not used on
		// the failure path, which returns the shared client directly.
		OkHttpClient okhttp = null;
		try {
			// Registration comes before the request is started, so the subscriber is already on
			// the bus while the request runs.
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_DEVICE_ACTIVATION);

			JSONObject jsonObject = new JSONObject();
			// Reads the stored push registration id from the shared preferences, or the empty
			// string if none has been saved yet, and sends it under "registrationId".
			jsonObject.put("registrationId", PrefsUtil.readString(mContext, Constants.PREFS_GALDANO, Constants.PREF_KEY_GCM_REG_ID, ""));

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			// Any exception in building the body, the URL or the call is logged by message only.
			// The caller still receives a client, so callers cannot tell success from failure by
			// the return value.
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}


	/** PUSH METHODS */
	public OkHttpClient testPush(String type,String value,String extra,String tag) {
		// Unlike the other async methods, this one registers no subscriber. The tag is the only
		// thing linking the request to its caller.
		OkHttpClient okhttp = null;
		try {

			String url = buildURL(ENDPOINT_TEST_PUSH);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("registrationId", PrefsUtil.readString(mContext, Constants.PREFS_GALDANO, Constants.PREF_KEY_GCM_REG_ID, ""));
			jsonObject.put("sType", type);
			jsonObject.put("sValue", value);
			jsonObject.put("sExtra", extra);
			// The game id is put as an Integer object, so the JSON body carries it as a number
			// rather than a string.
			jsonObject.put("gameId", Integer.valueOf(GaldanoManager.gameId));


			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}


	/**
	 * USERS METHODS 
	 **/

	/** SIGN_IN AND SIGN_UP */
	public OkHttpClient validateUsername(@NonNull String username, @Nullable String validateEmail, @NonNull String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			Uri.Builder builder = new Uri.Builder();
			// The username is escaped with Uri.encode before appendPath escapes the whole template
			// again. For "a b", Uri.encode gives "a%20b", appendPath turns the '%' into "%25",
			// giving "a%2520b", and urlDecode then restores "a%20b". The single decode therefore
			// undoes only the outer layer.
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_VALIDATE_USERNAME.replace("{username}", Uri.encode(username)));
			if(validateEmail != null) {
				// With an email given, the path gains that value as one more segment. The empty
				// segment that follows makes the path end with a slash.
				builder.appendPath(validateEmail);
				builder.appendPath("");
			}

			// Decoding turns the "%2F" that appendPath made of each template slash back into a
			// separator, while the username keeps its own escaping from Uri.encode.
			String url = urlDecode(builder.build().toString());

			CLog.i("GamePortal", "--- Request: " + url);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}
	
	/**
	 * Blocking variant of validateUsername. It registers no subscriber, never adds an email
	 * segment, and returns whatever doSyncRequest gives, or null if any step throws.
	 */
	public BaseResponse validateUsernameSync(String username, String tag) {
		BaseResponse response = null;
		try {
			Uri.Builder builder = new Uri.Builder();
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_VALIDATE_USERNAME.replace("{username}", Uri.encode(username)));
			String url = urlDecode(builder.build().toString());
			CLog.i("GamePortal", "--- Request: " + url);

			response = HttpManager.getInstance(mContext).doSyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return null;
		}
		return response;
	}

	public OkHttpClient validateEmail(String email, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			Uri.Builder builder = new Uri.Builder();
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_VALIDATE_EMAIL.replace("{usermail}", Uri.encode(email)));

			String url = urlDecode(builder.build().toString());

			CLog.i("GamePortal", "--- Request: " + url);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient signUp(String username, String password, String email, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_SIGN_UP);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginId", username);
			// The password goes into the body exactly as passed in.
			jsonObject.put("password", password);
			jsonObject.put("email", email);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient signIn(String username, String password, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_SIGN_IN);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginId", username);
			// Here the password is passed through DataHelper.md5 before being put in the body.
			// signUp puts its password in unchanged.
			jsonObject.put("password", DataHelper.md5(password));

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient facebookSignIn(String facebookToken, String facebookId, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_FACEBOOK_SIGN_IN);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("facebookToken", facebookToken);
			jsonObject.put("facebookId", facebookId);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	/**
	 * Sends the same token and id pair as facebookSignIn plus a "loginId", so the server can
	 * create the account and sign in with one call.
	 */
	public OkHttpClient facebookSignUpAndSignIn(String username, String facebookToken, String facebookId, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_FACEBOOK_SIGN_UP_AND_SIGN_IN);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginId", username);
			jsonObject.put("facebookToken", facebookToken);
			jsonObject.put("facebookId", facebookId);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient googleSignIn(String googleToken, String googleId, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_GOOGLE_SIGN_IN);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("googleToken", googleToken);
			jsonObject.put("googleId", googleId);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	/**
	 * Mirrors googleSignIn with an added "loginId", in the same way facebookSignUpAndSignIn
	 * extends facebookSignIn.
	 */
	public OkHttpClient googleSignUpAndSignIn(String username, String googleToken, String googleId, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_GOOGLE_SIGN_UP_AND_SIGN_IN);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginId", username);
			jsonObject.put("googleToken", googleToken);
			jsonObject.put("googleId", googleId);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	/**
	 * The endpoint string is supplied by the caller, for example one of the two recover-password
	 * constants, and is requested as a plain GET with no body.
	 */
	public OkHttpClient recoverPassword(String endpoint, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(endpoint);

			// The endpoint string doubles as the request tag. Cancelling this request therefore
			// means passing that same endpoint string to cancelRequest.
			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, endpoint);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	/** Menu */
	public OkHttpClient getMenuItems(String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_GET_MENU_ITEMS);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient getMenuNotifications(int lastNewsObtained, int lastCommunityEventNewsObtained, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			// Both placeholders are replaced before buildURL encodes and decodes the path, so only
			// digits and a possible minus sign are added to the template.
			String url = buildURL(ENDPOINT_GET_MENU_NOTIFICATIONS.replace("{lastNewIdObtained}", String.valueOf(lastNewsObtained)).replace("{lastEventIdObtained}", String.valueOf(lastCommunityEventNewsObtained)));

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	/** News */
	public OkHttpClient getNews(String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_GET_NEWS);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	/** other user by username */
	public OkHttpClient getUser(@Nullable String username, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			Uri.Builder builder = new Uri.Builder();
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_GET_USER);
			// With a null username the request goes to the bare "user" path. Otherwise the
			// username is added as a further path.
			if(username != null) {
				// appendEncodedPath adds the text without escaping, and urlDecode then decodes it.
				// A username of "a%20b" therefore ends up in the URL as "a b", and a '/' inside it
				// adds extra path segments.
				builder.appendEncodedPath(username);
			}
			String url = urlDecode(builder.build().toString());

			CLog.i("GamePortal", "--- Request: " + url);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}
	
	/** About */
	public OkHttpClient about(String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_ABOUT);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}
	
	/** Disclaimer */
	public OkHttpClient disclaimer(String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_DISCLAIMER);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient deliverPendingCredits(String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_DELIVER_PENDING_CREDITS);

			// POST with a null body. What is actually sent for a null body is decided inside
			// HttpManager.
			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, null, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient getGaldanoBundles(String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);
			
			Uri.Builder builder = new Uri.Builder();
			// The country code from GaldanoApiClient is inserted without Uri.encode. Any character
			// in it that appendPath escapes comes back unescaped after urlDecode.
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_GET_GALDANO_BUNDLES.replace("{countryIsoCode}", GaldanoApiClient.countryCode));
			String url = urlDecode(builder.build().toString());

			CLog.i("GamePortal", "--- Request: " + url);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}
	
	public OkHttpClient purchaseBundleWithGooglePlay(String productId, String token,  String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			Uri.Builder builder = new Uri.Builder();
			// Same country-code path handling as getGaldanoBundles. The purchase details travel in
			// the JSON body, not the URL.
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_PURCHASE_BUNDLE_WITH_GOOGLE_PLAY.replace("{countryIsoCode}", GaldanoApiClient.countryCode));

			String url = urlDecode(builder.build().toString());

			CLog.i("GamePortal", "--- Request: " + url);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("productId", productId);
			// The body holds the product id and the purchase token passed in by the caller, under
			// the keys "productId" and "token".
			jsonObject.put("token", token);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}
		
	public OkHttpClient purchaseBundleWithAxc(String productId, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			Uri.Builder builder = new Uri.Builder();
			// Same URL scheme as the other purchase call, but the body carries only "productId".
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_PURCHASE_BUNDLE_WITH_AXC.replace("{countryIsoCode}", GaldanoApiClient.countryCode));

			String url = urlDecode(builder.build().toString());

			CLog.i("GamePortal", "--- Request: " + url);

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("productId", productId);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}
	
	public OkHttpClient getUserBalance(String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_USER_BALANCE);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}
	
	public OkHttpClient getRedeemUrl(String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_GET_REDEEM_URL);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	/**
	 * A plain GET with no parameters. The list returned is scoped by the server, since nothing
	 * identifying the user is added here.
	 */
	public OkHttpClient getXplayersToInvite(String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);
			
			String url = buildURL(ENDPOINT_GET_FRIENDS_TO_INVITE);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}
	
	public OkHttpClient inviteXplayer(String galdanoNickname, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_INVITE_FRIEND);

			JSONObject jsonObject = new JSONObject();
			// The nickname is sent under the key "friend", not "loginId" as in the community
			// calls.
			jsonObject.put("friend", galdanoNickname);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	/**
	 * GAMES METHODS
	 **/

	public OkHttpClient getGameFilters(@NonNull String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			// GET calls like this one go through buildURL, which also logs the final URL. The
			// inline Uri.Builder methods log it themselves.
			String url = buildURL(ENDPOINT_GET_FILTERS);
			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient getGamesOverview(@NonNull String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_GET_GAMES_OVERVIEW);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient getGamesPopularAmongFriends(@NonNull String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_GET_GAMES_POPULAR_AMONG_FRIENDS);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient getGameDetail(int gameId, @NonNull String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);
			
			Uri.Builder builder = new Uri.Builder();
			// The numeric id fills the template directly. For example, 42 gives the path
			// "games/42".
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_GET_GAME_DETAIL.replace("{gameId}", String.valueOf(gameId)));
			String url = urlDecode(builder.build().toString());

			CLog.i("GamePortal", "--- Request: " + url);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient getGamesByFilter(String filterId, @NonNull String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);
			
			Uri.Builder builder = new Uri.Builder();
			// The filter id is inserted without Uri.encode, unlike the usernames elsewhere. After
			// appendPath and urlDecode it reaches the URL in its raw form.
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_GET_GAMES_BY_FILTER.replace("{filterId}", filterId));
			String url = urlDecode(builder.build().toString());

			CLog.i("GamePortal", "--- Request: " + url);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	/**
	 * FRIENDS METHODS
	 **/

	public OkHttpClient getFriendsList(String loginId, int friendsByPage, int pageNumber, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);
			
			Uri.Builder builder = new Uri.Builder();
			// Only loginId is escaped, because the page size and page number are ints. For
			// example, "bob", 20 and 3 give "user/friends/bob/20/3".
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_GET_FRIENDS_LIST.replace("{loginId}", Uri.encode(loginId)).replace("{friendsByPage}", String.valueOf(friendsByPage)).replace("{pageId}", String.valueOf(pageNumber)));
			String url = urlDecode(builder.build().toString());

			CLog.i("GamePortal", "--- Request: " + url);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient getFriendsByGame(int gameId, int friendsByPage, int pageNumber, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);
			
			Uri.Builder builder = new Uri.Builder();
			// All three values are ints, so no escaping is needed. For example, game 5 with 10 per
			// page on page 0 gives "user/friendsbygame/5/10/0".
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_GET_FRIENDS_BY_GAME.replace("{gameId}", String.valueOf(gameId)).replace("{friendsByPage}", String.valueOf(friendsByPage)).replace("{pageId}", String.valueOf(pageNumber)));
			String url = urlDecode(builder.build().toString());

			CLog.i("GamePortal", "--- Request: " + url);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient sendMessage(Message message, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_SEND_MESSAGE);

			JSONObject jsonObject = new JSONObject();
			// Maps Message fields onto the server's keys. The nickname goes under "loginId", and
			// the type is sent as its string form under "sendingType".
			jsonObject.put("loginId", message.getGaldanoNickname());
			jsonObject.put("subject", message.getSubject());
			jsonObject.put("message", message.getMessage());
			jsonObject.put("sendingType", String.valueOf(message.getType()));

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}


	/**
	 * COMMUNITY METHODS 
	 **/

	public OkHttpClient getCommunityOverview(String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);
			
			Uri.Builder builder = new Uri.Builder();
			// Inline equivalent of buildURL for a fixed path. It gives the same encode-then-decode
			// result.
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_GET_COMMUNITY);
			String url = urlDecode(builder.build().toString());

			CLog.i("GamePortal", "--- Request: " + url);
			
			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient sendFriendRequest(String loginId, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_COMMUNITY_SEND_REQUEST);

			JSONObject jsonObject = new JSONObject();
			// sendFriendRequest, confirmFriendRequest, rejectFriendRequest and unfriend all post
			// the same body of a single "loginId" and differ only in endpoint.
			jsonObject.put("loginId", loginId);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient confirmFriendRequest(String loginId, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_COMMUNITY_CONFIRM_REQUEST);

			JSONObject jsonObject = new JSONObject();
			// Same body shape as sendFriendRequest. The endpoint alone decides what the server
			// does with the id.
			jsonObject.put("loginId", loginId);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient rejectFriendRequest(String loginId, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_COMMUNITY_REJECT_REQUEST);

			JSONObject jsonObject = new JSONObject();
			// Same body shape as sendFriendRequest. The endpoint alone decides what the server
			// does with the id.
			jsonObject.put("loginId", loginId);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient unfriend(String loginId, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			String url = buildURL(ENDPOINT_COMMUNITY_UNFRIEND);

			JSONObject jsonObject = new JSONObject();
			// Same body shape as sendFriendRequest. The endpoint alone decides what the server
			// does with the id.
			jsonObject.put("loginId", loginId);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, jsonObject.toString(), tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient getPendingFriendRequests(int friendsByPage, int pageNumber, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			Uri.Builder builder = new Uri.Builder();
			// No user id appears in the path, only paging. For example, 25 per page on page 2
			// gives "community/getpendinglinx/25/2".
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_GET_PENDING_FRIEND_REQUESTS.replace("{friendsByPage}", String.valueOf(friendsByPage)).replace("{pageId}", String.valueOf(pageNumber)));
			String url = urlDecode(builder.build().toString());

			CLog.i("GamePortal", "--- Request: " + url);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}

	public OkHttpClient searchUser(String username, String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);

			Uri.Builder builder = new Uri.Builder();
			// The search text is escaped with Uri.encode and then passed through the same
			// double-escape and single-decode sequence as validateUsername.
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_COMMUNITY_SEARCH.replace("{loginId}", Uri.encode(username)));
			String url = urlDecode(builder.build().toString());

			CLog.i("GamePortal", "--- Request: " + url);

			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}
	
	/** Events Methods */
	
	public OkHttpClient logGameAccess(String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);
			
			Uri.Builder builder = new Uri.Builder();
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_LOG_GAME_ACCESS);
			String url = urlDecode(builder.build().toString());

			CLog.i("GamePortal", "--- Request: " + url);

			// Recorded as a POST with a null body. The path alone carries the event.
			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, HttpManager.REQUEST_METHOD_POST, null, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}
	
	/** Settings Methods */
	
	public OkHttpClient getSettings(String tag, Object subscriber) {
		OkHttpClient okhttp = null;
		try {
			registerInBus(subscriber);
			
			Uri.Builder builder = new Uri.Builder();
			builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(ENDPOINT_SETTINGS);
			String url = urlDecode(builder.build().toString());

			CLog.i("GamePortal", "--- Request: " + url);

			// Read with a GET on the same path shape that the other device endpoints use.
			okhttp = HttpManager.getInstance(mContext).doAsyncRequest(url, tag);
		} catch (Exception e) {
			CLog.e("GamePortal", e.getMessage());
			return HttpManager.getInstance(mContext).getOkHttp();
		}

		return okhttp;
	}



	/** cancels the requests with the given tag on a background thread */
	public void cancelRequest(final String tag) {
		// The null check runs on the calling thread. The client is looked up again inside the new
		// thread rather than captured here.
		if(HttpManager.getInstance(mContext).getOkHttp() != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// OkHttp's cancel(tag) stops every call carrying this tag, so requests that
					// share a tag are all cancelled together.
					HttpManager.getInstance(mContext).getOkHttp().cancel(tag);
				}
			}).start();
		}
	}

	/** builds the base URL for requests */
	private String buildURL(String URL) {
		// Builds the URL from a template that already has its placeholders filled.
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(BASE_SCHEME).authority(BASE_URL).appendPath(URL);
		String url = urlDecode(builder.build().toString());
		CLog.i("GamePortal", "--- Request: " + url);
		return url;
	}

	// decodes the URL
	private static String urlDecode(String value){
		String decoded = null;
		try {
			// URLDecoder also turns '+' into a space. A malformed '%' sequence throws
			// IllegalArgumentException, which is not caught here and reaches the calling method's
			// catch block.
			decoded = URLDecoder.decode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			CLog.e("GamePortal", e.toString());
		}
		// Null only when the charset name is rejected, since that is the one exception caught
		// here.
		return decoded;
	}

	// encodes the URL
	private static String urlEncoder(String value){
		String encode = null;
		try {
			// Form encoding, so spaces become '+' rather than the "%20" that Uri.encode produces.
			// It returns null if the charset name is rejected.
			encode = URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			CLog.e("GamePortal", e.toString());
		}
		return encode;
	}

}
