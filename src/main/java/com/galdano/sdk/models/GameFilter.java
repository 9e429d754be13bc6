/*
 * Parcelable game filter made of an id and a title. It also caches the whole filter list in the
 * "PREFS_GALDANO" preferences as JSON with a save time. saveGamesFilters stores the list and
 * stamps it. getGamesFilters returns the cached list while it is fresh or while the device is
 * offline, and null otherwise, so callers know when to fetch again.
 */
package com.galdano.sdk.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdano.sdk.managers.ConnectionManager;
import com.galdano.sdk.utils.CLog;
import com.galdano.sdk.utils.Constants;
import com.galdano.sdk.utils.PrefsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GameFilter extends BaseModel implements Parcelable {
    /**
     * 7200000 ms is 2 × 60 × 60 × 1000. Because it is static, Gson leaves it out of the JSON built
     * by saveGamesFilters.
     */
    private static transient int GAMES_FILTERS_EXPIRATION_TIME = 7200000; // 2 hours
    private int id;
    private String title;

    public GameFilter() {
        super();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Example: saved at 10:00 and read at 11:30 gives 90 minutes, within 120, so the cache is
     * used. At 12:30 it is stale, so the result is null when online and the cache when
     * ConnectionManager.isOnline is false.
     */
    public static ArrayList<GameFilter> getGamesFilters(Context mContext) {
        ArrayList<GameFilter> gameFilters = null;
        // A missing timestamp defaults to 0, giving an age of the whole current time. Online, that
        // means null until saveGamesFilters has run.
        Long filtersAge = System.currentTimeMillis() - PrefsUtil.readLong(mContext, Constants.PREFS_GALDANO, Constants.PREFS_GAMES_FILTERS_TIMESTAMP, 0L);
        CLog.i(Constants.TAG, "The games filters are " + TimeUnit.MILLISECONDS.toMinutes(filtersAge) + " minutes old");
        // Uses the cached filters if they are at most 2 hours old or the device is offline
        if (filtersAge <= GAMES_FILTERS_EXPIRATION_TIME || !ConnectionManager.isOnline) {
            String filtersJSON = PrefsUtil.readString(mContext, Constants.PREFS_GALDANO, Constants.PREFS_GAMES_FILTERS, "");
            // An empty string is the read default, meaning no list was ever saved, so null is
            // returned even when offline.
            if (!filtersJSON.isEmpty()) {
                // Retrieves according to a Type
                Type listType = new TypeToken<List<GameFilter>>() {
                }.getType();
                gameFilters = new Gson().fromJson(filtersJSON, listType);
            }
        }
        return gameFilters;
    }

    /**
     * Also resets the two-hour window, since getGamesFilters measures age from the timestamp
     * written here.
     */
    public static void saveGamesFilters(Context mContext, ArrayList<GameFilter> filtersList) {
        PrefsUtil.saveString(mContext, Constants.PREFS_GALDANO, Constants.PREFS_GAMES_FILTERS, new Gson().toJson(filtersList));
        PrefsUtil.saveLong(mContext, Constants.PREFS_GALDANO, Constants.PREFS_GAMES_FILTERS_TIMESTAMP, System.currentTimeMillis());
    }

    // ********
    // Parcable Methods

    public GameFilter(Parcel in) {
        // Reads in the same order writeToParcel writes: the int id, then the title.
        id = in.readInt();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GameFilter> CREATOR
            = new Parcelable.Creator<GameFilter>() {
        public GameFilter createFromParcel(Parcel in) {
            return new GameFilter(in);
        }

        public GameFilter[] newArray(int size) {
            return new GameFilter[size];
        }
    };

}
