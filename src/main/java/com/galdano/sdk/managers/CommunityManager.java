package com.galdano.sdk.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdano.sdk.R;
import com.galdano.sdk.interfaces.FriendListener;
import com.galdano.sdk.interfaces.FriendsListListener;
import com.galdano.sdk.interfaces.FriendsListPrivateListener;
import com.galdano.sdk.interfaces.InviteXplayerListener;
import com.galdano.sdk.interfaces.SearchListener;
import com.galdano.sdk.interfaces.SendMessageListener;
import com.galdano.sdk.interfaces.GaldanoProfileListener;
import com.galdano.sdk.interfaces.GaldanoUserListener;
import com.galdano.sdk.interfaces.XplayersToInviteListener;
import com.galdano.sdk.models.FriendsList;
import com.galdano.sdk.models.Message;
import com.galdano.sdk.models.Session;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.models.GaldanoFriendsList;
import com.galdano.sdk.models.XplayerToInvite;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.ConfirmFriendRequestResponse;
import com.galdano.sdk.models.responses.FriendListPrivateResponse;
import com.galdano.sdk.models.responses.FriendListPublicResponse;
import com.galdano.sdk.models.responses.FriendRequestResponse;
import com.galdano.sdk.models.responses.InviteXplayerResponse;
import com.galdano.sdk.models.responses.RejectFriendRequestResponse;
import com.galdano.sdk.models.responses.SearchUserResponse;
import com.galdano.sdk.models.responses.SendMessageResponse;
import com.galdano.sdk.models.responses.UnfriendResponse;
import com.galdano.sdk.models.responses.UserOwnProfileResponse;
import com.galdano.sdk.models.responses.UserProfileResponse;
import com.galdano.sdk.models.responses.XplayersToInviteResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that sends community requests through RequestManager and gets their results back
 * through the EventBus onEventMainThread handlers below. Each kind of request has a single
 * listener slot. A second call of the same kind before the first completes replaces the listener,
 * so only the latest caller is notified.
 */
public class CommunityManager {
    /**
     * Stays null until createInstance runs. Callers of getInstance must create it first.
     */
    public static CommunityManager instance;

    private Context mContext;

    // Listener to notify the Xplayers to invite
    private XplayersToInviteListener xplayersToInviteListener;
    // Listener to notify the Xplayer to invite
    private InviteXplayerListener inviteXplayerListener;
    // Listener to notify the friends list
    private FriendsListListener friendsListListener;
    // Listener to notify private friends list
    private FriendsListPrivateListener friendsListPrivateListener;
    // Listener to notify of sent message
    private SendMessageListener sendMessageListener;
    // Listener to notify of the state of the friend request
    private FriendListener friendRequestListener;
    // Listener to notify of the state of the friend request
    private FriendListener confirmRequestListener;
    // Listener to notify of the state of the friend request
    private FriendListener rejectRequestListener;
    // Listener to notify of the state of the unfriend request
    private FriendListener unfriendListener;
    // Listener to notify of the user search result
    private SearchListener searchListener;
    // Listener to notify of the own user information retrieved by session
    private GaldanoUserListener galdanoUserListener;
    // Listener to notify of the public user information retrieved by nickname
    private GaldanoProfileListener galdanoProfileListener;

    /**
     * Creates the instance only once. A later call with a different Context is ignored, and the
     * first Context is kept for the life of the process.
     */
    public static void createInstance(Context context) {
        if (instance == null)
            instance = new CommunityManager(context);
    }

    /**
     * Returns null if createInstance has not been called yet.
     */
    public static CommunityManager getInstance() {
        return instance;
    }

    /**
     * Registration with EventBus does not happen here. None of the onEventMainThread handlers fire
     * until this object has been registered.
     */
    private CommunityManager(Context context) {
        this.mContext = context;
    }

    /**
     * Get the galdano friends list to invite to the tournament
     *
     * @param listener The listener for the response callback
     */
    public void getXplayersToInvite(XplayersToInviteListener listener) {
        // The listener is stored before the request is issued, so it is already in place when the
        // response event arrives.
        this.xplayersToInviteListener = listener;
        RequestManager.getInstance(mContext).getXplayersToInvite(RequestManager.ENDPOINT_GET_FRIENDS_TO_INVITE, this);
    }

    /**
     * Invite an Xplayer to the tournament
     *
     * @param galdanoNickname The Galdano nickname
     * @param listener      The listener for the response callback
     */
    public void inviteXplayer(String galdanoNickname, InviteXplayerListener listener) {
        this.inviteXplayerListener = listener;
        RequestManager.getInstance(mContext).inviteXplayer(galdanoNickname, RequestManager.ENDPOINT_INVITE_FRIEND, this);
    }

    /**
     * Get the galdano friends list
     *
     * @param itemsPerPage The items per page for the paged response
     * @param pageNumber   The page number requested for the paged response
     * @param listener     The listener for the response callback
     */
    public void getFriendsPublic(String username, int itemsPerPage, int pageNumber, FriendsListListener listener) {
        // The public and private friend lists use the same RequestManager call. Only the tag
        // differs, and that decides which response type, and therefore which listener, receives
        // the result.
        this.friendsListListener = listener;
        RequestManager.getInstance(mContext).getFriendsList(username, itemsPerPage, pageNumber, RequestManager.TAG_FRIENDS_PUBLIC, this);
    }

    /**
     * Get the galdano friends list
     *
     * @param itemsPerPage The items per page for the paged response
     * @param pageNumber   The page number requested for the paged response
     * @param listener     The listener for the response callback
     */
    public void getFriendsPrivate(String username, int itemsPerPage, int pageNumber, FriendsListPrivateListener listener) {
        // This has a listener slot separate from getFriendsPublic, so a public and a private
        // request can be outstanding at the same time.
        this.friendsListPrivateListener = listener;
        RequestManager.getInstance(mContext).getFriendsList(username, itemsPerPage, pageNumber, RequestManager.TAG_FRIENDS_PRIVATE, this);
    }

    /**
     * Send galdano message to a friend
     *
     * @param message  The message to send
     * @param listener The listener for the response callback
     */
    public void sendMessage(Message message, SendMessageListener listener) {
        this.sendMessageListener = listener;
        RequestManager.getInstance(mContext).sendMessage(message, RequestManager.ENDPOINT_SEND_MESSAGE, this);
    }

    /**
     * Send friend request to a galdano user
     *
     * @param galdanoNickname The Galdano nickname to request to
     * @param listener      The listener for the response callback
     */
    public void sendFriendRequest(String galdanoNickname, FriendListener listener) {
        this.friendRequestListener = listener;
        RequestManager.getInstance(mContext).sendFriendRequest(galdanoNickname, RequestManager.ENDPOINT_COMMUNITY_SEND_REQUEST, this);
    }

    /**
     * Confirm friend request
     *
     * @param galdanoNickname The Galdano nickname which request to confirm
     * @param listener      The listener for the response callback
     */
    public void confirmFriendRequest(String galdanoNickname, FriendListener listener) {
        this.confirmRequestListener = listener;
        RequestManager.getInstance(mContext).confirmFriendRequest(galdanoNickname, RequestManager.ENDPOINT_COMMUNITY_CONFIRM_REQUEST, this);
    }

    /**
     * Reject friend request
     *
     * @param galdanoNickname The Galdano nickname which request to reject
     * @param listener      The listener for the response callback
     */
    public void rejectFriendRequest(String galdanoNickname, FriendListener listener) {
        this.rejectRequestListener = listener;
        RequestManager.getInstance(mContext).rejectFriendRequest(galdanoNickname, RequestManager.ENDPOINT_COMMUNITY_REJECT_REQUEST, this);
    }

    /**
     * Unfriend galdano user
     *
     * @param galdanoNickname The Galdano nickname to unfriend
     * @param listener      The listener for the response callback
     */
    public void unfriend(String galdanoNickname, FriendListener listener) {
        this.unfriendListener = listener;
        RequestManager.getInstance(mContext).unfriend(galdanoNickname, RequestManager.ENDPOINT_COMMUNITY_UNFRIEND, this);
    }

    /**
     * Search Galdano user
     *
     * @param galdanoNickname The Galdano nickname to search for
     * @param listener      The listener for the response callback
     */
    public void searchUser(String galdanoNickname, SearchListener listener) {
        this.searchListener = listener;
        RequestManager.getInstance(mContext).searchUser(galdanoNickname, RequestManager.ENDPOINT_COMMUNITY_SEARCH, this);
    }

    /**
     * Get own Galdano user model
     *
     * @param listener The listener for the response callback
     */
    public void getOwnUser(GaldanoUserListener listener) {
        this.galdanoUserListener = listener;
        // Passing a null nickname together with the own-profile tag requests the profile of the
        // current session's user.
        RequestManager.getInstance(mContext).getUser(null, RequestManager.TAG_OWN_PROFILE, this);
    }

    /**
     * Get Galdano user's profile
     *
     * @param nickname The Galdano nickname of the user
     * @param listener The listener for the response callback
     */
    public void getGaldanoUser(String nickname, GaldanoProfileListener listener) {
        this.galdanoProfileListener = listener;
        RequestManager.getInstance(mContext).getUser(nickname, RequestManager.TAG_PUBLIC_PROFILE, this);
    }


    /**
     * Unregister this object from the EventBus and cancel all the pending request on the RequestManager
     */
    public void unregisterAndCancelRequests() {
        // Unregistering comes first, so no response event is delivered to this object while the
        // requests are being cancelled.
        EventBus.getDefault().unregister(this);
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.ENDPOINT_GET_FRIENDS_TO_INVITE);
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.ENDPOINT_INVITE_FRIEND);
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.TAG_FRIENDS_PUBLIC);
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.TAG_FRIENDS_PRIVATE);
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.ENDPOINT_SEND_MESSAGE);
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.ENDPOINT_COMMUNITY_SEND_REQUEST);
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.ENDPOINT_COMMUNITY_CONFIRM_REQUEST);
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.ENDPOINT_COMMUNITY_REJECT_REQUEST);
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.ENDPOINT_COMMUNITY_UNFRIEND);
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.ENDPOINT_COMMUNITY_SEARCH);
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.TAG_OWN_PROFILE);
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.TAG_PUBLIC_PROFILE);

        // All listeners are cleared. Any callback that still arrives then hits the null checks in
        // the handlers and is dropped.
        this.xplayersToInviteListener = null;
        this.inviteXplayerListener = null;
        this.friendsListListener = null;
        this.friendsListPrivateListener = null;
        this.sendMessageListener = null;
        this.friendRequestListener = null;
        this.confirmRequestListener = null;
        this.rejectRequestListener = null;
        this.unfriendListener = null;
        this.searchListener = null;
        this.galdanoUserListener = null;
        this.galdanoProfileListener = null;
    }


    /**
     * XPLAYERS TO INVITE
     */
    /**
     * Callback called on the RequestManager getXplayersToInvite request completed. This can be due to a success in the request, or error.
     * It uses the EventBus library to get the notification on the main thread
     *
     * @param responseData the response data
     */
    public void onEventMainThread(XplayersToInviteResponse responseData) {
        CLog.i(Constants.TAG, "onEvent callback received: XplayersToInviteResponse");

        // A well-formed OK response is required because the message body is parsed as JSON below.
        if (BaseResponse.isOkAndWellFormed(responseData)) {
            CLog.i(Constants.TAG, "Xplayers to invite list: " + responseData.getMessage());

            // The anonymous TypeToken subclass keeps the generic element type. A plain List.class
            // would lose it to erasure, and Gson would not build XplayerToInvite objects.
            Type listType = new TypeToken<List<XplayerToInvite>>() {
            }.getType();
            // Gson builds an ArrayList for a List target type, so the assignment holds. Gson
            // throws JsonSyntaxException if the message does not match this list shape.
            ArrayList<XplayerToInvite> xplayersToInvite = new Gson().fromJson(responseData.getMessage(), listType);

            // The listener may be null if it was never set or was cleared by
            // unregisterAndCancelRequests. In that case the result is discarded.
            if (xplayersToInviteListener != null)
                xplayersToInviteListener.onSuccess(xplayersToInvite);
        } else {
            // A null response has no server message, so a localized generic error is used instead.
            // Otherwise the server's message is passed through as it is.
            String errorMessage = responseData != null ? responseData.getMessage() : mContext.getString(R.string.error_request_failed);
            if (xplayersToInviteListener != null)
                xplayersToInviteListener.onError(errorMessage);
        }
    }

    /**
     * INVITE XPLAYER
     */
    /**
     * Callback called on the RequestManager inviteXplayer request completed. This can be due to a success in the request, or error.
     * It uses the EventBus library to get the notification on the main thread
     *
     * @param responseData the response data
     */
    public void onEventMainThread(InviteXplayerResponse responseData) {
        CLog.i(Constants.TAG, "onEvent callback received: InviteXplayerResponse");

        // Only isOk is checked here, unlike the other handlers, because nothing is parsed from the
        // message on success.
        if (BaseResponse.isOk(responseData)) {
            CLog.i(Constants.TAG, "Xplayer invited response: " + responseData.getMessage());
            if (inviteXplayerListener != null) inviteXplayerListener.onSuccess();
        } else {
            String errorMessage = responseData != null ? responseData.getMessage() : mContext.getString(R.string.error_request_failed);
            if (inviteXplayerListener != null) inviteXplayerListener.onError(errorMessage);
        }
    }


    /**
     * FRIENDS PUBLIC LIST
     */
    /**
     * Callback called on the RequestManager getFriendsList request completed. This can be due to a success in the request, or error.
     * It uses the EventBus library to get the notification on the main thread
     *
     * @param responseData the response data
     */
    public void onEventMainThread(FriendListPublicResponse responseData) {
        CLog.i(Constants.TAG, "onEvent callback received: FriendPublicListResponse");

        if (BaseResponse.isOkAndWellFormed(responseData)) {
            CLog.i(Constants.TAG, "Galdano friends list response: " + responseData.getMessage());
            // The whole message is mapped onto GaldanoFriendsList. A body that does not match that
            // shape makes Gson throw.
            GaldanoFriendsList galdanoFriendsList = new Gson().fromJson(responseData.getMessage(), GaldanoFriendsList.class);

            if (friendsListListener != null)
                friendsListListener.onSuccess(galdanoFriendsList);
        } else {
            String errorMessage = responseData != null ? responseData.getMessage() : mContext.getString(R.string.error_request_failed);
            if (friendsListListener != null)
                friendsListListener.onError(errorMessage);
        }
    }

    /**
     * FRIENDS PRIVATE LIST
     */
    /**
     * Callback called on the RequestManager getFriendsList request completed. This can be due to a success in the request, or error.
     * It uses the EventBus library to get the notification on the main thread
     *
     * @param responseData the response data
     */
    public void onEventMainThread(FriendListPrivateResponse responseData) {
        CLog.i(Constants.TAG, "onEvent callback received: FriendPrivateListResponse");

        if (BaseResponse.isOkAndWellFormed(responseData)) {
            CLog.i(Constants.TAG, "Private friends list response: " + responseData.getMessage());
            // The private list is parsed into FriendsList, a different model from the public list.
            FriendsList friendsList = new Gson().fromJson(responseData.getMessage(), FriendsList.class);
            if (friendsListPrivateListener != null)
                friendsListPrivateListener.onSuccess(friendsList);
        } else {
            String errorMessage = responseData != null ? responseData.getMessage() : mContext.getString(R.string.error_request_failed);
            if (friendsListPrivateListener != null)
                friendsListPrivateListener.onError(errorMessage);
        }
    }


    /**
     * SEND MESSAGE
     */
    /**
     * Callback called on the RequestManager sendMessage request completed. This can be due to a success in the request, or error.
     * It uses the EventBus library to get the notification on the main thread
     *
     * @param responseData the response data
     */
    public void onEventMainThread(SendMessageResponse responseData) {
        CLog.i(Constants.TAG, "onEvent callback received: SendMessageResponse");

        if (BaseResponse.isOkAndWellFormed(responseData)) {
            CLog.i(Constants.TAG, "Send message response: " + responseData.getMessage());
            if (sendMessageListener != null) sendMessageListener.onSuccess();
        } else {
            String errorMessage = responseData != null ? responseData.getMessage() : mContext.getString(R.string.error_request_failed);
            if (sendMessageListener != null) sendMessageListener.onError(errorMessage);
        }
    }


    /**
     * SEND FRIEND REQUEST
     */
    /**
     * Callback called on the RequestManager sendFriendRequest request completed. This can be due to a success in the request, or error.
     * It uses the EventBus library to get the notification on the main thread
     *
     * @param responseData the response data
     */
    public void onEventMainThread(FriendRequestResponse responseData) {
        CLog.i(Constants.TAG, "onEvent callback received: FriendRequestResponse");

        if (BaseResponse.isOkAndWellFormed(responseData)) {
            CLog.i(Constants.TAG, "Send friend request response: " + responseData.getMessage());
            if (friendRequestListener != null) friendRequestListener.onSuccess();
        } else {
            String errorMessage = responseData != null ? responseData.getMessage() : mContext.getString(R.string.error_request_failed);
            if (friendRequestListener != null) friendRequestListener.onError(errorMessage);
        }
    }


    /**
     * CONFIRM FRIEND REQUEST
     */
    /**
     * Callback called on the RequestManager confirmFriendRequest request completed. This can be due to a success in the request, or error.
     * It uses the EventBus library to get the notification on the main thread
     *
     * @param responseData the response data
     */
    public void onEventMainThread(ConfirmFriendRequestResponse responseData) {
        CLog.i(Constants.TAG, "onEvent callback received: ConfirmFriendRequestResponse");

        if (BaseResponse.isOkAndWellFormed(responseData)) {
            CLog.i(Constants.TAG, "Confirm friend request response: " + responseData.getMessage());
            if (confirmRequestListener != null) confirmRequestListener.onSuccess();
        } else {
            String errorMessage = responseData != null ? responseData.getMessage() : mContext.getString(R.string.error_request_failed);
            if (confirmRequestListener != null) confirmRequestListener.onError(errorMessage);
        }
    }


    /**
     * REJECT FRIEND REQUEST
     */
    /**
     * Callback called on the RequestManager rejectFriendRequest request completed. This can be due to a success in the request, or error.
     * It uses the EventBus library to get the notification on the main thread
     *
     * @param responseData the response data
     */
    public void onEventMainThread(RejectFriendRequestResponse responseData) {
        CLog.i(Constants.TAG, "onEvent callback received: RejectFriendRequestResponse");

        if (BaseResponse.isOkAndWellFormed(responseData)) {
            CLog.i(Constants.TAG, "Reject friend request response: " + responseData.getMessage());
            if (rejectRequestListener != null) rejectRequestListener.onSuccess();
        } else {
            String errorMessage = responseData != null ? responseData.getMessage() : mContext.getString(R.string.error_request_failed);
            if (rejectRequestListener != null) rejectRequestListener.onError(errorMessage);
        }
    }


    /**
     * UNFRIEND REQUEST
     */
    /**
     * Callback called on the RequestManager unfriend request completed. This can be due to a success in the request, or error.
     * It uses the EventBus library to get the notification on the main thread
     *
     * @param responseData the response data
     */
    public void onEventMainThread(UnfriendResponse responseData) {
        CLog.i(Constants.TAG, "onEvent callback received: UnfriendResponse");

        if (BaseResponse.isOkAndWellFormed(responseData)) {
            CLog.i(Constants.TAG, "Unfriend request response: " + responseData.getMessage());
            if (unfriendListener != null) unfriendListener.onSuccess();
        } else {
            String errorMessage = responseData != null ? responseData.getMessage() : mContext.getString(R.string.error_request_failed);
            if (unfriendListener != null) unfriendListener.onError(errorMessage);
        }
    }


    /**
     * SEARCH USER
     */
    /**
     * Callback called on the RequestManager searchUser request completed. This can be due to a success in the request, or error.
     * It uses the EventBus library to get the notification on the main thread
     *
     * @param responseData the response data
     */
    public void onEventMainThread(SearchUserResponse responseData) {
        CLog.i(Constants.TAG, "onEvent callback received: SearchUserResponse");

        if (BaseResponse.isOkAndWellFormed(responseData)) {
            CLog.i(Constants.TAG, "Search user response: " + responseData.getMessage());
            UserPrivate user = new Gson().fromJson(responseData.getMessage(), UserPrivate.class);
            if (searchListener != null) searchListener.onSuccess(user);
        } else {
            String errorMessage;
            // The account-not-exists status is replaced with a localized "user not found" text
            // rather than the server's message. Any other failure follows the usual fallback.
            if (responseData != null && responseData.getStatus() == RequestManager.RESPONSE_ACCOUNT_NOT_EXISTS)
                errorMessage = mContext.getString(R.string.profile_dialog_search_user_not_found);
            else
                errorMessage = responseData != null ? responseData.getMessage() : mContext.getString(R.string.error_request_failed);

            if (searchListener != null) searchListener.onError(errorMessage);
        }
    }

    /**
     * USER PROFILE
     */
    /**
     * Callback called on the RequestManager getUser request completed. This can be due to a success in the request, or error.
     * It uses the EventBus library to get the notification on the main thread
     *
     * @param responseData the response data
     */
    public void onEventMainThread(UserOwnProfileResponse responseData) {
        CLog.i(Constants.TAG, "onEvent callback received: UserOwnProfileResponse");

        // The parsed user is stored in the session before the listener is called, so listeners and
        // later session readers see the same updated data.
        if (BaseResponse.isOkAndWellFormed(responseData)) {
            UserPrivate user = new Gson().fromJson(responseData.getMessage(), UserPrivate.class);
            Session session = SessionManager.getInstance().getSession();
            // With no active session the fetched user is dropped, and the caller gets an error
            // even though the request itself succeeded.
            if (session != null) {
                session.setUser(user);
                // The session is persisted right away, so the refreshed user survives a restart.
                SessionManager.getInstance().saveSession(session);
                // The listener gets the session's public view of the user rather than the parsed
                // UserPrivate object.
                if (galdanoUserListener != null) galdanoUserListener.onSuccess(session.getPublicUser());
            } else {
                if (galdanoUserListener != null)
                    galdanoUserListener.onError(mContext.getString(R.string.error_session_not_existing));
            }
        } else {
            String errorMessage = responseData != null ? responseData.getMessage() : mContext.getString(R.string.error_request_failed);
            if (galdanoUserListener != null) galdanoUserListener.onError(errorMessage);
        }
    }

    /**
     * USER PUBLIC PROFILE
     */
    /**
     * Callback called on the RequestManager getUser request completed. This can be due to a success in the request, or error.
     * It uses the EventBus library to get the notification on the main thread
     *
     * @param responseData the response data
     */
    public void onEventMainThread(UserProfileResponse responseData) {
        CLog.i(Constants.TAG, "onEvent callback received: UserPrivateResponse");

        if (BaseResponse.isOkAndWellFormed(responseData)) {
            // The public profile response is parsed into UserPrivate, the same model used by
            // search.
            UserPrivate user = new Gson().fromJson(responseData.getMessage(), UserPrivate.class);
            if (galdanoProfileListener != null) galdanoProfileListener.onSuccess(user);
        } else {
            String errorMessage = responseData != null ? responseData.getMessage() : mContext.getString(R.string.error_request_failed);
            if (galdanoProfileListener != null) galdanoProfileListener.onError(errorMessage);
        }
    }
}
