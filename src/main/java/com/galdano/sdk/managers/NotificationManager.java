/*
 * Caches the menu notification counters both in a static field and as JSON in shared preferences,
 * along with the time of the last save. getNewNotifications sends the cached lastId of items 1 and
 * 2 through RequestManager. The resulting MenuNotificationsResponse is handled by
 * onEventMainThread, which parses it and passes it to updateNotifications. That method appends two
 * synthetic items, prunes cached items missing from the response, then merges the rest into the
 * cache. Reads go through getMenuNotifications, which prefers the in-memory copy. Writes go
 * through saveMenuNotifications, which refreshes both copies and the timestamp that needsRefresh
 * checks.
 */
package com.galdano.sdk.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.galdano.sdk.models.MenuItemNotification;
import com.galdano.sdk.models.MenuNotifications;
import com.galdano.sdk.models.responses.BaseResponse;
import com.galdano.sdk.models.responses.MenuNotificationsResponse;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;
import com.galdano.sdk.utils.PrefsUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Keeps the menu notifications cached in memory and in the shared preferences.
 * Each stored item holds at least: { id, lastId, notReadCount }.
 */
public class NotificationManager {

    /**
     * Milliseconds (1,800,000), compared in needsRefresh against the time elapsed since the last
     * saveMenuNotifications call.
     */
    private static final transient long MENU_NOTIFICATIONS_EXPIRATION_DATE = (30 * 60 * 1000); // 30 mins
    /**
     * Null until the first save; once set, getMenuNotifications returns this same object instead
     * of reading preferences, so callers that change the returned object change this shared cache
     * directly.
     */
    public static MenuNotifications currentMenuNotifications;

    /**
     * Null until createInstance runs, so getInstance returns null before that.
     */
    public static NotificationManager instance;
    private Context mContext;

    /**
     * Ids of the two items whose last seen id is sent to the server in getNewNotifications.
     */
    private static final transient int NEWS_ID = 1;
    private static final transient int EVENT_ID = 2;

    /** Creates the NotificationManager singleton */
    public static void createInstance(Context context){
        // Only the first call creates the instance; later contexts are ignored.
        if(instance==null){
            instance = new NotificationManager(context);
        }
    }

    public static NotificationManager getInstance(){
        return instance;
    }

    private NotificationManager(Context context){
        mContext = context;
    }

    public void getNewNotifications(){
        int lastNewsId = 0;
        int lastEventId = 0;

        // Both ids stay 0 when there is no cache or the item is missing; e.g. a cache holding only
        // news with lastId 40 sends (40, 0).
        MenuNotifications cachedMenuNotifications = getMenuNotifications(mContext);
        if(cachedMenuNotifications != null){
            MenuItemNotification newsCachedNotification = MenuNotifications.findItemById(cachedMenuNotifications.getMenuItemNotifications(), NEWS_ID);
            MenuItemNotification eventCachedNotification = MenuNotifications.findItemById(cachedMenuNotifications.getMenuItemNotifications(), EVENT_ID);

            lastNewsId = (newsCachedNotification != null ? newsCachedNotification.getLastId() : 0);
            lastEventId = (eventCachedNotification != null ? eventCachedNotification.getLastId() : 0);
        }

        // Gets the last stored notifications and forwards them to the server
        RequestManager.getInstance(mContext).getMenuNotifications(lastNewsId, lastEventId, RequestManager.ENDPOINT_GET_MENU_NOTIFICATIONS, this);
    }

    /**
     * Stops delivery of menu responses to onEventMainThread and drops any pending menu
     * notifications request.
     */
    public void unregisterAndCancelRequests(){
        EventBus.getDefault().unregister(this);
        RequestManager.getInstance(mContext).cancelRequest(RequestManager.ENDPOINT_GET_MENU_NOTIFICATIONS);
    }

    /**
     * Mutates and may store the given object; it and its item list must be non-null. The two
     * synthetic items are appended before pruning, so cached items with ids -10 and -12 find a
     * match and survive removedDeprecatedNotifications.
     */
    public static void updateNotifications(Context context, MenuNotifications newNotifications){

        // Adds the games and Linx counters as menu items
        MenuItemNotification gamesNotifications = new MenuItemNotification();
        // Item -10 carries the game id as its lastId, so it goes through the diff branch below:
        // cached lastId 5 and new 8 add 3 to its unread count.
        gamesNotifications.setId(-10);
        gamesNotifications.setLastId(newNotifications.getGameId());
        newNotifications.getMenuItemNotifications().add(gamesNotifications);
        MenuItemNotification friendsNotifications = new MenuItemNotification();
        // Item -12 carries only the Linx count in notReadCount, which later replaces the cached
        // count instead of accumulating.
        friendsNotifications.setId(-12);
        friendsNotifications.setNotReadCount(newNotifications.getLinx());
        newNotifications.getMenuItemNotifications().add(friendsNotifications);

        // Removes the items no longer present in the new backend response
        removedDeprecatedNotifications(context, newNotifications);

        ArrayList<MenuItemNotification> itemsToBeAdded = new ArrayList<>();
        // After pruning, this returns the object just saved by removedDeprecatedNotifications,
        // because that save set currentMenuNotifications.
        MenuNotifications cachedMenuNotifications = getMenuNotifications(context);
        MenuItemNotification cachedNotification;

        // If the currently notifications object already exists
        if(cachedMenuNotifications != null){
            // Searches for each new notification in the cached ones
            for(MenuItemNotification newMenuItemNotification : newNotifications.getMenuItemNotifications()){
                cachedNotification = MenuNotifications.findItemById(cachedMenuNotifications.getMenuItemNotifications(), newMenuItemNotification.getId());

                // If the notification does not exist in the cache
                if(cachedNotification == null){
                    // An unseen id is stored as received, keeping its server-side lastId and
                    // notReadCount.
                    itemsToBeAdded.add(newMenuItemNotification);
                }
                else{
                    if(newMenuItemNotification.getId() == -12){
                        // Updates the Linx notifications (independently of the last read value)
                        cachedNotification.setNotReadCount(newMenuItemNotification.getNotReadCount());
                    }
                    else{
                        // If the last id is higher than the current one => set the current and adds the diff to the notReadCount field
                        int diff = (newMenuItemNotification.getLastId() - cachedNotification.getLastId());

                        // A lower or equal lastId leaves the item untouched, so counts never
                        // decrease here; e.g. cached lastId 12 and count 2, new lastId 15 give
                        // lastId 15 and count 5.
                        if(diff > 0){
                            cachedNotification.setLastId(newMenuItemNotification.getLastId());
                            cachedNotification.setNotReadCount(cachedNotification.getNotReadCount() + diff);
                        }
                    }
                }
            }

            // Unseen items are appended only after the loop finishes, then the merged cache is
            // saved, which also resets the refresh timestamp.
            cachedMenuNotifications.getMenuItemNotifications().addAll(itemsToBeAdded);
            saveMenuNotifications(context, cachedMenuNotifications);
        }
        else{
            // Just save the new notifications
            saveMenuNotifications(context, newNotifications);
        }
    }

    /**
     * Drops cached items whose id is not in newNotifications and does nothing when no cache
     * exists. Removals are collected first because removing from the list inside the for-each over
     * it would throw ConcurrentModificationException. The cache is saved even when nothing is
     * removed, which refreshes the timestamp.
     */
    public static void removedDeprecatedNotifications(Context context, MenuNotifications newNotifications){
        ArrayList<MenuItemNotification> itemsToBeRemoved = new ArrayList<>();
        MenuNotifications cachedMenuNotifications = getMenuNotifications(context);
        MenuItemNotification newNotification;

        // If the currently notifications object already exists
        if(cachedMenuNotifications != null){
            // Searches for each cached notification in the new ones
            for(MenuItemNotification cachedMenuItemNotification : cachedMenuNotifications.getMenuItemNotifications()){
                newNotification = MenuNotifications.findItemById(newNotifications.getMenuItemNotifications(), cachedMenuItemNotification.getId());

                // If the cached notification does not exist in the new ones
                if(newNotification == null){
                    itemsToBeRemoved.add(cachedMenuItemNotification);
                }
            }

            // Remove the obsolete items
            for(MenuItemNotification item : itemsToBeRemoved){
                cachedMenuNotifications.getMenuItemNotifications().remove(item);
            }

            saveMenuNotifications(context, cachedMenuNotifications);
        }
    }

    /**
     * Zeroes the unread count of one item and saves it; with no cache or an unknown id, storage is
     * left as is, but observers are still notified.
     */
    public static void markNotificationAsRead(Context context, int id){
        MenuNotifications cachedMenuNotifications = getMenuNotifications(context);
        MenuItemNotification cachedNotification;

        if(cachedMenuNotifications != null){
            cachedNotification = MenuNotifications.findItemById(cachedMenuNotifications.getMenuItemNotifications(), id);
            if(cachedNotification != null){
                cachedNotification.setNotReadCount(0);
                saveMenuNotifications(context, cachedMenuNotifications);
            }
        }

        // Notifies the observers to refresh the displayed notifications
        GaldanoManager.notifierSubject.showNotifications();
    }

    /**
     * Returns the total unread count rather than a flag: counts 3, 0 and 2 give 5; items with a
     * count of zero or less are skipped, and no cache gives 0.
     */
    public static int hasNewNotifications(Context context) {
        int totalNotifications = 0;

        MenuNotifications cachedMenuNotifications = getMenuNotifications(context);
        if (cachedMenuNotifications != null) {
            for (MenuItemNotification menuItemNotification : cachedMenuNotifications.getMenuItemNotifications()) {
                if (menuItemNotification.getNotReadCount() > 0) {
                    totalNotifications += menuItemNotification.getNotReadCount();
                }
            }
        }

        return totalNotifications;
    }

    public static boolean needsRefresh(Context context){
        boolean needsRefresh = false;

        // With no stored timestamp the default 0 makes the elapsed time exceed the limit, so the
        // first check returns true; exactly 30 minutes still returns false because the test is
        // strict.
        long previousTimestamp = PrefsUtil.readLong(context, Constants.PREFS_GALDANO, Constants.PREFS_MENU_NOTIFICATIONS_TIMESTAMP, 0L);
        long currentTimestamp = System.currentTimeMillis();

        if(currentTimestamp - previousTimestamp > MENU_NOTIFICATIONS_EXPIRATION_DATE){
            needsRefresh = true;
        }

        return needsRefresh;
    }

    public static MenuNotifications getMenuNotifications(Context context){
        MenuNotifications storedNotifications = null;

        // A parsed copy is not kept in currentMenuNotifications, so until the next save each call
        // parses a fresh object, and changes to it persist only if it is passed to
        // saveMenuNotifications.
        if(currentMenuNotifications == null){
            String serializedMenuNotifications = PrefsUtil.readString(context, Constants.PREFS_GALDANO, Constants.PREFS_MENU_NOTIFICATIONS, "");
            // An empty stored string means nothing was saved, so null is returned.
            if(!serializedMenuNotifications.isEmpty()){
                Gson gson = new Gson();
                storedNotifications = gson.fromJson(serializedMenuNotifications, MenuNotifications.class);
            }
        }
        else{
            storedNotifications = currentMenuNotifications;
        }

        return storedNotifications;
    }

    public static void saveMenuNotifications(Context context, MenuNotifications menuNotifications){

        // Updating the memory copy first means every later getMenuNotifications returns this
        // object without reading preferences.
        currentMenuNotifications = menuNotifications;

        Gson gson = new Gson();
        PrefsUtil.saveString(context, Constants.PREFS_GALDANO, Constants.PREFS_MENU_NOTIFICATIONS, gson.toJson(menuNotifications));
        PrefsUtil.saveLong(context, Constants.PREFS_GALDANO, Constants.PREFS_MENU_NOTIFICATIONS_TIMESTAMP, System.currentTimeMillis());
    }

    //-----------------------------------------------------------------------------------------------------
    // EVENT LISTENERS
    //-----------------------------------------------------------------------------------------------------

    public void onEventMainThread(MenuNotificationsResponse response){
        CLog.i(Constants.TAG, "onEvent callback received: MenuNotificationsResponse");

        // Responses that fail the check are ignored: the cache is untouched and observers are not
        // notified.
        if(BaseResponse.isOkAndWellFormed(response)){
            Gson gson = new Gson();
            // The response message is expected to hold the MenuNotifications JSON.
            MenuNotifications menuNotifications = gson.fromJson(response.getMessage(), MenuNotifications.class);

            updateNotifications(mContext, menuNotifications);
            GaldanoManager.notifierSubject.showNotifications();
        }
    }
}
