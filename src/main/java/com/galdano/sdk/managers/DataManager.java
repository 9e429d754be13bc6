/*
 * Turns finished network requests into typed events and into error text for the user.
 * sendAsyncResponse logs the HTTP status of each response. It then matches the request tag against
 * RequestManager constants, wraps the BaseResponse in the matching response type, and posts it on
 * the default EventBus, where subscribers receive it by event type. getErrorMessage picks the text
 * to show for a failed request, and onResponseErrorBroadcast sends such text as a local broadcast
 * named after the endpoint. Every method is static and keeps no state of its own; getErrorMessage
 * only reads ConnectionManager.isOnline.
 */
package com.galdano.sdk.managers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.galdano.sdk.R;
import com.galdano.sdk.models.responses.AboutResponse;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.CommunityResponse;
import com.galdano.sdk.models.responses.ConfirmFriendRequestResponse;
import com.galdano.sdk.models.responses.DeliverPendingCreditsResponse;
import com.galdano.sdk.models.responses.DeviceActivationResponse;
import com.galdano.sdk.models.responses.FacebookSignInResponse;
import com.galdano.sdk.models.responses.FiltersResponse;
import com.galdano.sdk.models.responses.FriendListPrivateResponse;
import com.galdano.sdk.models.responses.FriendListPublicResponse;
import com.galdano.sdk.models.responses.FriendRequestResponse;
import com.galdano.sdk.models.responses.GameDetailResponse;
import com.galdano.sdk.models.responses.GamesByFilterResponse;
import com.galdano.sdk.models.responses.GamesPopularAmongFriendsResponse;
import com.galdano.sdk.models.responses.GamesResponse;
import com.galdano.sdk.models.responses.GoogleSignInResponse;
import com.galdano.sdk.models.responses.InviteXplayerResponse;
import com.galdano.sdk.models.responses.LogGameAccessResponse;
import com.galdano.sdk.models.responses.MenuItemsResponse;
import com.galdano.sdk.models.responses.MenuNotificationsResponse;
import com.galdano.sdk.models.responses.PendingFriendRequestsResponse;
import com.galdano.sdk.models.responses.PendingGooglePlayTransactionResponse;
import com.galdano.sdk.models.responses.PurchasedBundleWithAxcResponse;
import com.galdano.sdk.models.responses.PurchasedBundleWithGooglePlayResponse;
import com.galdano.sdk.models.responses.RecoverPasswordResponse;
import com.galdano.sdk.models.responses.RedeemUrlResponse;
import com.galdano.sdk.models.responses.RejectFriendRequestResponse;
import com.galdano.sdk.models.responses.SearchUserResponse;
import com.galdano.sdk.models.responses.SendMessageResponse;
import com.galdano.sdk.models.responses.SettingsResponse;
import com.galdano.sdk.models.responses.SignInResponse;
import com.galdano.sdk.models.responses.SignUpResponse;
import com.galdano.sdk.models.responses.UnfriendResponse;
import com.galdano.sdk.models.responses.UserBalanceResponse;
import com.galdano.sdk.models.responses.UserOwnProfileResponse;
import com.galdano.sdk.models.responses.UserProfileResponse;
import com.galdano.sdk.models.responses.ValidateEmailResponse;
import com.galdano.sdk.models.responses.ValidateUsernameResponse;
import com.galdano.sdk.models.responses.GaldanoBundlesResponse;
import com.galdano.sdk.models.responses.XplayersToInviteResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

/**
 * Stateless dispatcher: callers use its static methods directly, with no instance.
 */
public class DataManager {

    /**
     * Dispatches one response by tag. The endpoint is used only in the log line; the tag alone
     * picks the event type. Both tag and baseResponse must be non-null, since tag.equals and
     * getStatus are called on them. A tag matching no branch posts nothing.
     */
    public static void sendAsyncResponse(String tag, String endpoint, BaseResponse baseResponse) {
        // Logged before any branch runs, so even responses whose tag matches nothing leave a trace
        // with their status code.
        CLog.i(Constants.TAG, "Request to " + endpoint + ". Result http code: " + baseResponse.getStatus());

        // Branches are tested top to bottom and the first equal constant wins. The chain mixes
        // ENDPOINT_ and TAG_ constants, so if two constants held the same string, the later branch
        // could never fire.
        if (tag.equals(RequestManager.ENDPOINT_DEVICE_ACTIVATION)) {
            EventBus.getDefault().post(new DeviceActivationResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_VALIDATE_USERNAME)) {
            EventBus.getDefault().post(new ValidateUsernameResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_VALIDATE_EMAIL)) {
            EventBus.getDefault().post(new ValidateEmailResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_SIGN_UP)) {
            EventBus.getDefault().post(new SignUpResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_SIGN_IN)) {
            EventBus.getDefault().post(new SignInResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_FACEBOOK_SIGN_IN)) {
            // Plain Facebook sign-in and the sign-up-and-sign-in call below both post
            // FacebookSignInResponse, so a subscriber cannot tell them apart by event type.
            EventBus.getDefault().post(new FacebookSignInResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_FACEBOOK_SIGN_UP_AND_SIGN_IN)) {
            EventBus.getDefault().post(new FacebookSignInResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_GOOGLE_SIGN_IN)) {
            // As with Facebook, both Google sign-in tags produce the same GoogleSignInResponse
            // event.
            EventBus.getDefault().post(new GoogleSignInResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_GOOGLE_SIGN_UP_AND_SIGN_IN)) {
            EventBus.getDefault().post(new GoogleSignInResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_RECOVER_PASSWORD_WITH_EMAIL) || tag.equals(RequestManager.ENDPOINT_RECOVER_PASSWORD_WITH_USERNAME)) {
            EventBus.getDefault().post(new RecoverPasswordResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_GET_MENU_ITEMS)) {
            EventBus.getDefault().post(new MenuItemsResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_GET_MENU_NOTIFICATIONS)) {
            EventBus.getDefault().post(new MenuNotificationsResponse(baseResponse));
        } else if (tag.equals(RequestManager.TAG_OWN_PROFILE)) {
            EventBus.getDefault().post(new UserOwnProfileResponse(baseResponse));
        } else if (tag.equals(RequestManager.TAG_PUBLIC_PROFILE)) {
            EventBus.getDefault().post(new UserProfileResponse(baseResponse));
        } else if (tag.equals(RequestManager.TAG_FRIENDS_PUBLIC)) {
            EventBus.getDefault().post(new FriendListPublicResponse(baseResponse));
        } else if (tag.equals(RequestManager.TAG_FRIENDS_PRIVATE)) {
            EventBus.getDefault().post(new FriendListPrivateResponse(baseResponse));
        } else if(tag.equals(RequestManager.ENDPOINT_GET_FRIENDS_BY_GAME)) {
            EventBus.getDefault().post(new FriendListPrivateResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_ABOUT)) {
            EventBus.getDefault().post(new AboutResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_DELIVER_PENDING_CREDITS)) {
            EventBus.getDefault().post(new DeliverPendingCreditsResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_GET_GALDANO_BUNDLES)) {
            EventBus.getDefault().post(new GaldanoBundlesResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_GET_REDEEM_URL)) {
            EventBus.getDefault().post(new RedeemUrlResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_USER_BALANCE)) {
            EventBus.getDefault().post(new UserBalanceResponse(baseResponse));
        } else if(tag.equals(RequestManager.TAG_PURCHASE_WITH_GOOGLE_PLAY)) {
            EventBus.getDefault().post(new PurchasedBundleWithGooglePlayResponse(baseResponse));
        } else if(tag.equals(RequestManager.TAG_PENDING_PURCHASE_WITH_GOOGLE_PLAY)) {
            EventBus.getDefault().post(new PendingGooglePlayTransactionResponse(baseResponse));
        } else if(tag.equals(RequestManager.ENDPOINT_PURCHASE_BUNDLE_WITH_AXC)) {
            EventBus.getDefault().post(new PurchasedBundleWithAxcResponse(baseResponse));
        } else if(tag.equals(RequestManager.ENDPOINT_GET_FRIENDS_TO_INVITE)) {
            EventBus.getDefault().post(new XplayersToInviteResponse(baseResponse));
        } else if(tag.equals(RequestManager.ENDPOINT_INVITE_FRIEND)) {
            EventBus.getDefault().post(new InviteXplayerResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_GET_FILTERS)) {
            EventBus.getDefault().post(new FiltersResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_GET_GAMES_OVERVIEW)) {
            EventBus.getDefault().post(new GamesResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_GET_GAMES_POPULAR_AMONG_FRIENDS)) {
            EventBus.getDefault().post(new GamesPopularAmongFriendsResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_GET_GAMES_BY_FILTER)) {
            EventBus.getDefault().post(new GamesByFilterResponse(baseResponse));
        } else if (tag.equals(RequestManager.ENDPOINT_GET_GAME_DETAIL)) {
            EventBus.getDefault().post(new GameDetailResponse(baseResponse));
        } else if(tag.equals(RequestManager.ENDPOINT_SEND_MESSAGE)) {
            EventBus.getDefault().post(new SendMessageResponse(baseResponse));
        } else if(tag.equals(RequestManager.ENDPOINT_GET_COMMUNITY)) {
            EventBus.getDefault().post(new CommunityResponse(baseResponse));
        } else if(tag.equals(RequestManager.ENDPOINT_COMMUNITY_SEND_REQUEST)) {
            EventBus.getDefault().post(new FriendRequestResponse(baseResponse));
        } else if(tag.equals(RequestManager.ENDPOINT_COMMUNITY_CONFIRM_REQUEST)) {
            EventBus.getDefault().post(new ConfirmFriendRequestResponse(baseResponse));
        } else if(tag.equals(RequestManager.ENDPOINT_COMMUNITY_REJECT_REQUEST)) {
            EventBus.getDefault().post(new RejectFriendRequestResponse(baseResponse));
        } else if(tag.equals(RequestManager.ENDPOINT_COMMUNITY_UNFRIEND)) {
            EventBus.getDefault().post(new UnfriendResponse(baseResponse));
        } else if(tag.equals(RequestManager.ENDPOINT_GET_PENDING_FRIEND_REQUESTS)) {
            EventBus.getDefault().post(new PendingFriendRequestsResponse(baseResponse));
        } else if(tag.equals(RequestManager.ENDPOINT_COMMUNITY_SEARCH)) {
            EventBus.getDefault().post(new SearchUserResponse(baseResponse));
        } else if(tag.equals(RequestManager.ENDPOINT_LOG_GAME_ACCESS)) {
            EventBus.getDefault().post(new LogGameAccessResponse(baseResponse));
        } else if(tag.equals(RequestManager.ENDPOINT_SETTINGS)) {
            EventBus.getDefault().post(new SettingsResponse(baseResponse));
        }
    }

    /**
     * Picks the user-facing text in a fixed order: a timeout first, then the server's message,
     * then a generic fallback. For example, status 408 while online yields the weak-signal text
     * even if errorMessage is set. Status 500 with a null errorMessage yields
     * error_request_failed. An empty but non-null errorMessage is returned as it is.
     */
    public static String getErrorMessage(Context context, int statusCode, String errorMessage) {
        // 408: request timeout
        if (statusCode == 408) {
            // A timeout while ConnectionManager reports online is shown as a weak signal. A
            // timeout while it reports offline is shown as no signal.
            return ConnectionManager.isOnline ? context.getString(R.string.error_weak_internet_signal) : context.getString(R.string.error_no_internet_signal);
        }

        if (errorMessage != null) {
            return errorMessage;
        }

        return context.getString(R.string.error_request_failed);
    }

    /**
     * Delivers the error text through LocalBroadcastManager, so only receivers registered in this
     * app's process get it.
     */
    public static void onResponseErrorBroadcast(Context context, String endpoint, String errorMessage) {
        // The intent action is the endpoint string itself, so a receiver must register an
        // IntentFilter for exactly that endpoint to hear its errors.
        Intent errorIntent = new Intent(endpoint);
        // Receivers read the text from the extra keyed by Constants.BROADCAST_MESSAGE.
        errorIntent.putExtra(Constants.BROADCAST_MESSAGE, errorMessage);
        LocalBroadcastManager.getInstance(context).sendBroadcast(errorIntent);
    }
}
