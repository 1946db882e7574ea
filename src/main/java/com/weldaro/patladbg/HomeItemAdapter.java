/*
 * Backs the dashboard grid with a fixed HomeItem array. The count is the array length, each item
 * id is its position, and each cell shows the tile's image, caption and description resources.
 */
package com.weldaro.patladbg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the dashboard tiles in the grid, one home_item cell per HomeItem.
 */
public class HomeItemAdapter extends BaseAdapter {
    private final Context mContext;
    private final HomeItem[] homeitems;

    public HomeItemAdapter(Context context, HomeItem[] homeitems) {
        mContext = context;
        this.homeitems = homeitems;
    }

    @Override
    public int getCount() {
        return homeitems.length;
    }

    @Override
    public Object getItem(int position) {
        return homeitems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The grid passes back a recycled cell when it has one, so only new cells are inflated.
        // Every field is set again either way, so no stale tile shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_item, parent, false);
        }
        HomeItem item = homeitems[position];
        ((ImageView) convertView.findViewById(R.id.homeimage)).setImageResource(item.image);
        ((TextView) convertView.findViewById(R.id.homecaption)).setText(item.caption);
        ((TextView) convertView.findViewById(R.id.homedescr)).setText(item.descr);
        return convertView;
    }
}
