/*
 * Feeds a side menu whose rows show an icon, a text and an unread badge. Items live in one list
 * that callers can grow at a position, clear or rebuild. updateDynamicMenuItems drops every item
 * with a non-negative id and inserts the new ones, and each insert calls notifyDataSetChanged so
 * the list redraws. Badges are read from the notifications cached by NotificationManager each time
 * a row is bound.
 */
package com.galdano.sdk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdano.sdk.R;
import com.galdano.sdk.managers.NotificationManager;
import com.galdano.sdk.models.MenuItem;
import com.galdano.sdk.models.MenuItemNotification;
import com.galdano.sdk.models.MenuNotifications;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter
{
	private ArrayList<MenuItem> menuItems;

	private LayoutInflater inflater;
	private Context context;

	public MenuAdapter(Context pContext, ArrayList<MenuItem> menuItems)
	{
		this.context = pContext;
		this.menuItems = menuItems;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		MenuItem item = menuItems.get(position);

		ViewHolder holder = null;
		View view = v;
		if(view == null)
		{
			view = inflater.inflate(R.layout.side_menu_item, parent, false);

			holder = new ViewHolder();

			holder.icon = (ImageView) view.findViewById(R.id.icon);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.notification = (TextView) view.findViewById(R.id.notification);

			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		// An icon of 0 means none was set, so a fallback is picked by menu type; for types other
		// than 0 to 2 the row keeps whatever image its view already shows.
		if (item.getIcon() != 0) {
			holder.icon.setImageDrawable(context.getResources().getDrawable(item.getIcon()));
		} else {
			if (item.getMenuType() == 0) {
				holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_news));
			}

			if (item.getMenuType() == 1) {
				holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_news));
			}

			if (item.getMenuType() == 2) {
				holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_news));
			}
		}
		holder.title.setText(item.getText());

		// Runs on each bind, so the badge follows the cache as it is when the row is drawn.
		updateNotifications(holder.notification, item.getId());

		return view;
	}

	@Override
	public int getCount()
	{
		return menuItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return menuItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Returns the adapter's own list, so changes made through it skip notifyDataSetChanged.
	 */
	public ArrayList<MenuItem> getItems()
	{
		return menuItems;
	}

	/**
	 * position must lie between 0 and the current size, or ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public void addNewItem(int position, MenuItem newMenuItem)
	{
		menuItems.add(position, newMenuItem);
		notifyDataSetChanged();
	}

	public void addNewItems(int position, ArrayList<MenuItem> dynamicItems) {
		menuItems.addAll(position, dynamicItems);
		notifyDataSetChanged();
	}

	/**
	 * Items with a negative id survive in their order, and the new items are inserted at position
	 * among them. For example, with survivors A and B and position 1 the result is A, the new
	 * items, B. position must not exceed the number of survivors.
	 */
	public void updateDynamicMenuItems(int position, ArrayList<MenuItem> newDynamicItems) {
		// Walk backwards so removals don't skip the following item
		for (int i = menuItems.size() - 1; i >= 0; i--) {
			if (menuItems.get(i).getId() >= 0) {
				menuItems.remove(i);
			}
		}

		addNewItems(position, newDynamicItems);

	}

	/**
	 * Reads the cached notifications on every call. With no cache, no entry or no unread count
	 * the badge is hidden, so a recycled row drops the badge of the item it showed before.
	 */
	public void updateNotifications(TextView notification, int id) {
		MenuNotifications cachedMenuNotifications = NotificationManager.getMenuNotifications(this.context);

		if (cachedMenuNotifications != null) {
			MenuItemNotification menuItemNotification = MenuNotifications
					.findItemById(cachedMenuNotifications.getMenuItemNotifications(), id);
			if (menuItemNotification == null) {
				notification.setVisibility(View.GONE);
			} else {
				if (menuItemNotification.getNotReadCount() > 0) {
					notification.setText(String.valueOf(menuItemNotification.getNotReadCount()));
					notification.setVisibility(View.VISIBLE);
				} else {
					notification.setVisibility(View.GONE);
				}
			}
		} else {
			notification.setVisibility(View.GONE);
		}
	}

	/**
	 * Empties the list without notifyDataSetChanged, so the view refreshes only at the next
	 * notify.
	 */
	public void removeAllViews() {
		menuItems.clear();
	}


	private static class ViewHolder
	{
		private ImageView icon;
		private TextView title;
		private TextView notification;
	}
}
