/*
 * Builds and drives the side drawer menu. onCreateView wires the header (profile or guest view),
 * the menu list and its click handling, then setMenuContent fills them. The list starts as a fixed
 * set of negative-id items from getMenuItems, which also requests server items; these arrive later
 * through onEventMainThread and the adapter inserts them. Between onStart and onStop the fragment
 * is registered with the internet-status and notification subjects, so connectivity changes
 * rebuild the menu and notification changes redraw it. Clicks dispatch on item id, and most open a
 * screen through ScreenManager and then stop gameplay with the drawer marked closed.
 */
package com.galdano.sdk.fragments;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galdano.sdk.R;
import com.galdano.sdk.adapters.MenuAdapter;
import com.galdano.sdk.helpers.DialogHelper;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.interfaces.ConfirmationDialogListener;
import com.galdano.sdk.interfaces.OnPurchaseListener;
import com.galdano.sdk.interfaces.observers.ObserverInternetStatus;
import com.galdano.sdk.interfaces.observers.ObserverNotifications;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.ConnectionManager;
import com.galdano.sdk.managers.FrameManager;
import com.galdano.sdk.managers.GameManager;
import com.galdano.sdk.managers.NotificationManager;
import com.galdano.sdk.managers.RequestManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.managers.SessionManager;
import com.galdano.sdk.managers.GaldanoApiClient;
import com.galdano.sdk.managers.GaldanoManager;
import com.galdano.sdk.models.MenuItem;
import com.galdano.sdk.models.Transaction;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.models.GaldanoBundle;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.MenuItemsResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both observer interfaces so the internet-status and notification subjects can call
 * internetStatusHasChanged and showNotifications while the fragment is registered.
 */
public class DrawerMenuFragment extends Fragment implements
        ObserverInternetStatus, ObserverNotifications {

    /**
     * Static, so one value is shared by every instance; it starts as CLOSED_LOCKED and nothing in
     * this class assigns it.
     */
    public static DrawerAction drawerStatus = DrawerAction.CLOSED_LOCKED;

    /**
     * Bundle key under which mCurrentSelectedPosition is written in onSaveInstanceState and read
     * back in onCreate.
     */
    private static final String STATE_SELECTED_DRAWER_POSITION = "selected_navigation_drawer_position";

    /**
     * Index handed to the adapter with each batch of server menu items; in the list built by
     * getMenuItems, index 3 holds the -13 entry, the fourth fixed item.
     */
    private final int DYNAMIC_MENU_ITEMS_POSITION = 3;

    private LinearLayout header;
    private LinearLayout profileLayout;
    private TextView username;
    private ImageView avatar;
    private TextView country;
    private RatingBar ratingBar;

    private LinearLayout body;
    private TextView noMenuItems;
    private ListView menuListView;

    private Button backToGame;

    private LinearLayout guestLayout;
    private Button signIn;

    /**
     * Restored from saved state when there is one, otherwise 0; this class only saves and restores
     * it.
     */
    private int mCurrentSelectedPosition = 0;
    /**
     * Stays null until loadMenuItems first runs while online, so a first load made offline leaves
     * the list without an adapter.
     */
    private MenuAdapter adapter;

    /**
     * Drawer states passed to GameManager.stopGamePlay; every call in this class passes CLOSED.
     */
    public enum DrawerAction {
        OPEN, OPEN_LOCKED, CLOSED, CLOSED_LOCKED, NOTHING
    }

    // ***************************  FRAGMENT LIFECYCLE METHODS  ***************************
    /**
     * Factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param params Parameters.
     * @return A new instance of fragment DrawerMenuFragment
     */
    public static DrawerMenuFragment newInstance(Bundle params) {
        DrawerMenuFragment myFragment = new DrawerMenuFragment();
        // Arguments are set only for non-null params, so a null call leaves getArguments()
        // returning null.
        if (params != null) {
            myFragment.setArguments(params);
        }
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has a saved bundle; a new one keeps position 0.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState
                    .getInt(STATE_SELECTED_DRAWER_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the container attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.side_menu, container, false);

        // The user info
        header = (LinearLayout) rootView.findViewById(R.id.header);
        profileLayout = (LinearLayout) rootView.findViewById(R.id.profileLayout);
        // Loads the profile screen with its toolbar first and then stops gameplay with the drawer
        // marked closed; most menu items below keep the same load-then-stop order.
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putBoolean(Constants.ARG_SHOW_TOOLBAR, true);
                ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_PROFILE, params, false);
                GameManager.stopGamePlay(FrameManager.ActiveFrame.GALDANO, DrawerAction.CLOSED);
            }
        });
        username = (TextView) rootView.findViewById(R.id.username);

        avatar = (ImageView) rootView.findViewById(R.id.avatar);
        // The rounded placeholder head stays visible until loadProfileInfo replaces it with the
        // user's avatar; the same rounding call with 360f is used for the downloaded image and its
        // fallback.
        Bitmap bm = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.img_placeholder_head);
        avatar.setImageBitmap(Helpers.getRoundedCornerBitmap(bm, 360f));
        country = (TextView) rootView.findViewById(R.id.country);
        ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);

        // The menu items
        body = (LinearLayout) rootView.findViewById(R.id.body);
        noMenuItems = (TextView) rootView.findViewById(R.id.noMenuItems);
        menuListView = (ListView) rootView.findViewById(R.id.menuList);
        // While the list has no adapter or an empty one, the noMenuItems text is shown in its
        // place, for example after a first load made offline.
        menuListView.setEmptyView(noMenuItems);
        backToGame = (Button) rootView.findViewById(R.id.backToGame);
        backToGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the click before FrameManager returns to the game with loadGame(false).
                AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Menu", "Click", "Back to game", 0L);
                FrameManager.getInstance().loadGame(false);
            }
        });

        // The guest info
        guestLayout = (LinearLayout) rootView.findViewById(R.id.guestLayout);
        signIn = (Button) rootView.findViewById(R.id.signIn);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guest mode is active -> log out
                SessionManager.getInstance().logout(getActivity(), false);
            }
        });

        menuListView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                CLog.i("GaldanoSDK", "Menu item " + position + " was pressed");
                final Bundle params = new Bundle();

                // Looks the item up in the adapter by the clicked position and switches on its id.
                // Negative ids are the fixed entries from getMenuItems; any other id falls to
                // default, where the item's menu type decides the action.
                final MenuItem item = (MenuItem) adapter.getItem(position);
                switch (item.getId()) {
                    case -16: // Logout
                        // Logout runs only after the user confirms in the warning dialog; cancel
                        // leaves everything as it was.
                        DialogHelper.showConfirmationDialog(getActivity(), 0, null, getString(R.string.menu_item_logout_question), true, DialogHelper.DIALOG_STYLE_WARNING, new ConfirmationDialogListener() {
                            @Override
                            public void proceed() {
                                AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Menu", "Click", "Logout", 0L);
                                GaldanoApiClient.getInstance().logout(getActivity());
                            }

                            @Override
                            public void cancel() {
                                // nothing to do here
                            }
                        });
                        break;
                    case -15: // About
                        params.putString(Constants.ARG_PAGE_TITLE, item.getText());
                        params.putBoolean(Constants.ARG_SHOW_TOOLBAR, true);
                        // The web view gets the about endpoint as its section rather than a URL,
                        // unlike the website items handled in default.
                        params.putString(Constants.ARG_SECTION, RequestManager.ENDPOINT_ABOUT);
                        ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_WEB_VIEW, params, false);
                        GameManager.stopGamePlay(FrameManager.ActiveFrame.GALDANO, DrawerAction.CLOSED);
                        break;
                    case -14: // Supersonic wall
                        params.putString(Constants.ARG_PAGE_TITLE, item.getText());
                        params.putBoolean(Constants.ARG_SHOW_TOOLBAR, true);
                        ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_SUPERSONIC, params, false);
                        GameManager.stopGamePlay(FrameManager.ActiveFrame.GALDANO, DrawerAction.CLOSED);
                        break;
                    case -13: // Messenger
                        AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Menu", "Launch app", "Open Messenger", 0L);
                        // Opens the messenger app by package name without pausing or stopping
                        // gameplay, whereas external apps in default pause it first.
                        Helpers.openExternalApp(getActivity(), Constants.AXESO5_MESSENGER_PACKAGE_NAME);
                        break;
                    case -12: // Friends
                        // Friends and Community are refused for guests with an error dialog. For
                        // other users, Friends also marks notifications for its id as read and
                        // passes the current session user to the screen.
                        if (!SessionManager.getInstance().isGuest()) {
                            NotificationManager.markNotificationAsRead(getActivity().getApplicationContext(), item.getId());
                            params.putBoolean(Constants.ARG_SHOW_TOOLBAR, true);
                            params.putParcelable(Constants.ARG_USER, SessionManager.getInstance().getSession().getUser());
                            ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_FRIENDS_EXTENDED, params, false);
                            GameManager.stopGamePlay(FrameManager.ActiveFrame.GALDANO, DrawerAction.CLOSED);
                        } else {
                            DialogHelper.showErrorMessage(getActivity(), null, getString(R.string.friends_not_logged_in));
                        }
                        break;
                    case -11: // Community
                        if (!SessionManager.getInstance().isGuest()) {
                            params.putBoolean(Constants.ARG_SHOW_TOOLBAR, true);
                            ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_COMMUNITY, params, false);
                            GameManager.stopGamePlay(FrameManager.ActiveFrame.GALDANO, DrawerAction.CLOSED);
                        } else {
                            DialogHelper.showErrorMessage(getActivity(), null, getString(R.string.community_not_logged_in));
                        }
                        break;
                    case -10: // Games
                        // Marks notifications for this id as read before opening the games screen.
                        NotificationManager.markNotificationAsRead(getActivity().getApplicationContext(), item.getId());
                        params.putBoolean(Constants.ARG_SHOW_TOOLBAR, true);
                        ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_GAMES, params, false);
                        GameManager.stopGamePlay(FrameManager.ActiveFrame.GALDANO, DrawerAction.CLOSED);
                        break;

                    case -9: // Test purchase
                        // Builds a fixed bundle in code and opens the payment dialog with it; the
                        // listener reports success, failure or a pending transaction as toasts and
                        // does nothing else.
                        GaldanoBundle bundle = new GaldanoBundle();
                        bundle.setProductId("android.test.purchased");
                        bundle.setTitle("bundle1");
                        bundle.setDescription("bundle 1 description");
                        bundle.setCredits(1000);
                        bundle.setAxPrice(2000);
                        bundle.setPrice(30.129f);
                        bundle.setCurrency("USD");

                        GaldanoApiClient.getInstance().showBundlePaymentDialog((AppCompatActivity) getActivity(), bundle, new OnPurchaseListener() {
                            @Override
                            public void onSuccess(GaldanoBundle bundle, Transaction transaction) {
                                Toast.makeText(getActivity(), "Bundle bought: " + bundle.getTitle(), Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(String errorMessage) {
                                Toast.makeText(getActivity(), "Bundle payment failed: " + errorMessage, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onPendingTransaction(GaldanoBundle bundle, Transaction transaction) {
                                Toast.makeText(getActivity(), "Pending bundle: " + bundle.getTitle(), Toast.LENGTH_LONG).show();
                                Toast.makeText(getActivity(), "Pending transaction: " + transaction, Toast.LENGTH_LONG).show();
                            }
                        });
                        break;

                    default:
                        // Every server item is marked read on click, whatever its type; a type
                        // other than 0, 1 or 2 does nothing further.
                        NotificationManager.markNotificationAsRead(getActivity().getApplicationContext(), item.getId());
                        // Type 0 treats link as a package name and only pauses gameplay before
                        // leaving for the other app. Type 1 stops gameplay, then opens link in the
                        // web view with the item text as its title.
                        if (item.getMenuType() == 0) {
                            // External app
                            AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Menu", "Launch app", item.getLink(), 0L);
                            GameManager.pauseGamePlay();
                            String packageName = item.getLink();
                            Helpers.openExternalApp(getActivity(), packageName);
                        } else if (item.getMenuType() == 1) {
                            // Website
                            AnalyticsManager.trackEvent(getActivity().getApplicationContext(), "SDK - Menu", "Launch web", item.getLink(), 0L);
                            GameManager.stopGamePlay(FrameManager.ActiveFrame.GALDANO, DrawerAction.CLOSED);
                            params.putString(Constants.ARG_URL, item.getLink());
                            params.putString(Constants.ARG_PAGE_TITLE, item.getText());
                            params.putBoolean(Constants.ARG_SHOW_TOOLBAR, true);
                            ScreenManager.loadFragment(getActivity(), ScreenManager.ScreenItem.SCREEN_WEB_VIEW, params, false);
                        } else if (item.getMenuType() == 2) {
                            // Deep linking
                            Toast.makeText(getActivity(), "Deeplinking not implemented yet", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });

        // Fills the header and list once the views exist; passing true also creates the adapter
        // and sends the server request.
        setMenuContent(true);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // These registrations are undone in onStop, so the subjects reach this fragment only while
        // it is started.
        GaldanoManager.internetStatusSubject.register(this);
        GaldanoManager.notifierSubject.register(this);
        // New notifications are fetched only when NotificationManager reports that a refresh is
        // needed.
        if(NotificationManager.needsRefresh(getActivity().getApplicationContext())){
            NotificationManager.getInstance().getNewNotifications();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        GaldanoManager.internetStatusSubject.unregister(this);
        GaldanoManager.notifierSubject.unregister(this);
        // Also unregisters from the default EventBus, which delivers MenuItemsResponse to
        // onEventMainThread, and cancels any in-flight request for the menu-items endpoint.
        EventBus.getDefault().unregister(this);
        RequestManager.getInstance(getActivity().getApplicationContext()).cancelRequest(RequestManager.ENDPOINT_GET_MENU_ITEMS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written here so that onCreate can restore it after the fragment is recreated.
        outState.putInt(STATE_SELECTED_DRAWER_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change to the drawer toggle that FrameManager holds.
        FrameManager.getInstance().getDrawerToggle().onConfigurationChanged(newConfig);
    }

    // *********************************************************************************
    // ********************************  SPECIFIC METHODS ******************************
    // *********************************************************************************

    @Override
    public void internetStatusHasChanged() {
        CLog.i("GaldanoSDK", "Internet status has change, so we may need to refresh the menu");
        // Goes through FrameManager rather than calling setMenuContent here directly, and asks for
        // the menu items to be replaced.
        FrameManager.getInstance().setMenuContent(true);
    }

    /**
     * Notify the adapter about the status change of the notification (unread -> read)
     * We just update the list, no need to calculate anything
     */
    @Override
    public void showNotifications() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the profile layout with transparent colors when the session is valid, and the guest
     * layout with solid colors otherwise. The list is rebuilt only when replaceMenuItems is true,
     * so a false call refreshes just the header.
     */
    public void setMenuContent(boolean replaceMenuItems) {
        if (SessionManager.getInstance().isSessionValid()) {
            profileLayout.setVisibility(View.VISIBLE);
            guestLayout.setVisibility(View.GONE);
            header.setBackgroundColor(getResources().getColor(R.color.axeso_gray_light_transparent_dark));
            body.setBackgroundColor(getResources().getColor(R.color.axeso_orange_transparent_dark));
            // User profile
            loadProfileInfo();
        } else {
            // Guest profile
            profileLayout.setVisibility(View.GONE);
            guestLayout.setVisibility(View.VISIBLE);
            header.setBackgroundColor(getResources().getColor(R.color.axeso_gray_light));
            body.setBackgroundColor(getResources().getColor(R.color.axeso_orange));
        }
        if (replaceMenuItems) {
            loadMenuItems();
        }
    }

    private void loadProfileInfo() {
        // Needs a valid session, which setMenuContent checks before calling; the user supplies
        // nickname, avatar URL, country and rating.
        UserPrivate user = SessionManager.getInstance().getSession().getUser();
        username.setText(user.getGaldanoNickname());
        // The avatar loads asynchronously, so each callback checks that the activity still exists
        // and is not finishing before touching the view. On failure the rounded placeholder is put
        // back.
        ImageLoader.getInstance().displayImage(user.getAvatarUrl(), avatar, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Fall back to the placeholder image
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Bitmap bm = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.img_placeholder_head);
                    avatar.setImageBitmap(Helpers.getRoundedCornerBitmap(bm, 360f));
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    avatar.setImageBitmap(Helpers.getRoundedCornerBitmap(loadedImage, 360f));
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        country.setText(user.getCountry(getActivity().getApplicationContext()));

        // RatingBar snaps values to its step size, so the step is set before the rating is
        // applied.
        ratingBar.setStepSize(Constants.RATING_BAR_GRANULARITY);
        ratingBar.setRating(user.getReview());
    }

    /**
     * Loads the menu items when online, or clears them when offline
     */
    public void loadMenuItems() {
        // Reads ConnectionManager's shared online flag at the moment of the call.
        if (ConnectionManager.isOnline) {
            // The system is online, so reload the menu items

            if (adapter != null) {
                // The consecutive times we want to refresh the menu
                adapter.removeAllViews();
                // Refills from index 0 with a new fixed list; building that list also sends a new
                // server request, whose items are inserted later.
                adapter.addNewItems(0, getMenuItems());
            } else {
                // The first time we want to add the default menu items
                adapter = new MenuAdapter(getActivity().getApplicationContext(), getMenuItems());
                menuListView.setAdapter(adapter);
            }
        } else {
            // The system is offline, so clear the menu items
            if (adapter != null) {
                // Offline, the items are removed and the list redrawn, which leaves the empty view
                // showing; with no adapter yet, nothing changes.
                adapter.removeAllViews();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the fixed entries in display order and, as a side effect, requests the server items
     * on every call. Example: with the -14 feature flag on and a valid session the ids are -10,
     * -11, -12, -13, -14, -15, -16 (seven items); without a valid session they are -10, -11, -12,
     * -13, -15 (five items).
     */
    private ArrayList<MenuItem> getMenuItems() {
        final ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

        menuItems.add(new MenuItem(-10,
                R.drawable.ic_game,
                getString(R.string.menu_item_games)));
        menuItems.add(new MenuItem(-11,
                R.drawable.ic_community,
                getString(R.string.menu_item_community)));
        menuItems.add(new MenuItem(-12,
                R.drawable.ic_community,
                getString(R.string.menu_item_friends)));
        menuItems.add(new MenuItem(-13,
                R.drawable.ic_messenger,
                getString(R.string.menu_item_messenger)));

        // Request the dynamic menu items; they arrive in onEventMainThread
        RequestManager.getInstance(getActivity().getApplicationContext()).getMenuItems(RequestManager.ENDPOINT_GET_MENU_ITEMS, this);

        // Add Supersonic Wall if the consumer has the feature enabled
        if (GaldanoManager.supersonicEnabled && SessionManager.getInstance().isSessionValid()) {
            menuItems.add(new MenuItem(-14, R.drawable.ic_news, getString(R.string.menu_item_supersonic_wall)));
        }

        menuItems.add(new MenuItem(-15,
                R.drawable.ic_about,
                getString(R.string.menu_item_about)));

        if (SessionManager.getInstance().isSessionValid()) {
            menuItems.add(new MenuItem(-16,
                    R.drawable.ic_logout,
                    getString(R.string.menu_item_logout)));
        }

        return menuItems;
    }

    /**
     * @param event Success request
     */
    public void onEventMainThread(MenuItemsResponse event) {
        CLog.i("GaldanoSDK", "onEvent callback received: MenuItemsResponse");
        // Only ok, well-formed responses are parsed; any other response is ignored and the list is
        // left unchanged.
        if (BaseResponse.isOkAndWellFormed(event)) {
            try {
                // Prepare the type
                Type listType = new TypeToken<List<MenuItem>>() {
                }.getType();

                // Parse the JSON from the server in a collection list
                ArrayList<MenuItem> dynamicItems;
                // The response message must be a JSON array of menu items. A parse failure, or an
                // exception from the adapter update, is only logged.
                dynamicItems = new Gson().fromJson(event.getMessage(), listType);

                // Insert the dynamic items into the adapter
                adapter.updateDynamicMenuItems(DYNAMIC_MENU_ITEMS_POSITION, dynamicItems);

            } catch (Exception ex) {
                CLog.e("GaldanoSDK", ex.getMessage());
            }
        }
    }
}
