/*
 * Fills a list with one user's activity entries, one row per entry. getView reuses rows through a
 * ViewHolder kept in the row's tag. It loads each entry's game image and the user's avatar with
 * the shared ImageLoader. The avatar is shown rounded, or a rounded placeholder is shown if
 * loading fails. Rows for entries with a positive game id log an analytics event and open the game
 * detail screen through ScreenManager. The Activity given to the constructor is used for
 * inflating, for the avatar callbacks and for navigation.
 */
package com.galdano.sdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galdano.sdk.R;
import com.galdano.sdk.helpers.Helpers;
import com.galdano.sdk.managers.AnalyticsManager;
import com.galdano.sdk.managers.ScreenManager;
import com.galdano.sdk.models.UserPrivate;
import com.galdano.sdk.ui.GaldanoImageView;
import com.galdano.sdk.utils.Constants;

import java.util.ArrayList;

/**
 * Adapter used to display the list of activities of a user
 */
public class ActivitiesAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<com.galdano.sdk.models.Activity> activities;
    private LayoutInflater inflater;
    private UserPrivate user;

    public ActivitiesAdapter(Activity activity, ArrayList<com.galdano.sdk.models.Activity> activities, UserPrivate user) {
        this.activity = activity;
        this.activities = activities;
        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every row shows the avatar of the user whose activities these are.
        this.user = user;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows; getItem and getView are only
        // asked for positions below this count.
        return activities == null ? 0 : activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This local shadows the activity field, which the code below therefore reaches as
        // ActivitiesAdapter.this.activity.
        final com.galdano.sdk.models.Activity activity = activities.get(position);

        final ViewHolder holder;
        // A reused row keeps its old holder and views, so every bind must set each view again,
        // including the click listener.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.profile_activity_item, parent, false);
            holder = new ViewHolder();
            holder.root = (RelativeLayout) convertView.findViewById(R.id.root);
            holder.gameThumb = (GaldanoImageView) convertView.findViewById(R.id.gameThumb);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.description = (TextView) convertView.findViewById(R.id.description);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(activity.getImageUrl(), holder.gameThumb);
        // Every row loads the same avatar URL, the list owner's, and the listener only replaces
        // the image once loading ends.
        ImageLoader.getInstance().displayImage(user.getAvatarUrl(), holder.avatar, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The load ends asynchronously; if the activity is gone or finishing by then, the
                // row is left alone.
                if (ActivitiesAdapter.this.activity == null || ActivitiesAdapter.this.activity.isFinishing()) {
                    return;
                }

                // On failure the placeholder drawable is decoded and rounded with the same 360
                // radius, so failed avatars look like loaded ones.
                Bitmap bmp = BitmapFactory.decodeResource(ActivitiesAdapter.this.activity.getResources(), R.drawable.img_placeholder_head);
                holder.avatar.setImageBitmap(Helpers.getRoundedCornerBitmap(bmp, 360.0F));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
                if (ActivitiesAdapter.this.activity == null || ActivitiesAdapter.this.activity.isFinishing()) {
                    return;
                }
                holder.avatar.setImageBitmap(Helpers.getRoundedCornerBitmap(bmp, 360.0F));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        holder.description.setText(activity.getDescription());

        // Only entries with a game id above zero get a link; zero or a negative id means the row
        // has no game to open.
        if (activity.getGameId() > 0) {
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AnalyticsManager.trackEvent(ActivitiesAdapter.this.activity.getApplicationContext(), "SDK - Games",
                            "Click", activity.getGameTitle(), 0L);

                    Bundle data = new Bundle();
                    data.putBoolean(Constants.ARG_CAN_GO_BACK, true);
                    data.putBoolean(Constants.ARG_SHOW_BACK_NAVIGATION, true);
                    data.putInt(Constants.ARG_GAME_ID, activity.getGameId());
                    data.putString(Constants.ARG_GAME_TITLE, activity.getGameTitle());

                    // The cast requires the constructor's Activity to be a FragmentActivity; any
                    // other Activity throws ClassCastException on click.
                    ScreenManager.loadFragment((FragmentActivity) ActivitiesAdapter.this.activity,
                            ScreenManager.ScreenItem.SCREEN_GAME_DETAIL, data, true);
                }
            });
        } else {
            // Clearing is needed because a reused row may still carry the listener of an earlier
            // entry that had a game.
            holder.root.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Holds the row's views so that each bind can skip findViewById.
     */
    private static class ViewHolder {
        private RelativeLayout root;
        private GaldanoImageView gameThumb;
        private ImageView avatar;
        private TextView description;
    }
}
