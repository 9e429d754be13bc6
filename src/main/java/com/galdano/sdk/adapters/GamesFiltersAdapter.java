package com.galdano.sdk.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdano.sdk.models.GameFilter;

import java.util.ArrayList;

/**
 * Spinner adapter for the games filters. Shows each filter's title, and the item id is the filter
 * id (GamesFragment reads it as the selected filter).
 */
public class GamesFiltersAdapter extends ArrayAdapter<GameFilter> {

    public GamesFiltersAdapter(Context context, int resource, ArrayList<GameFilter> filters) {
        super(context, resource, android.R.id.text1, filters);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setTitle(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setTitle(position, super.getDropDownView(position, convertView, parent));
    }

    private View setTitle(int position, View view) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
        return view;
    }
}
