/*
 * Feeds a grid with one item_icon_text tile per title and pairs two parallel lists by position.
 * getCount follows titles only, so icons must hold at least as many entries, or getView throws for
 * the extra positions.
 */
package com.belvevex.network.adapter.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevex.network.R;

import java.util.List;

/**
 * Grid tiles, each an icon above its title; titles and icons are read from the lists at each
 * call, so changes to them show after notifyDataSetChanged.
 */
public class IconTextAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> titles;
    private final List<Integer> icons;

    public IconTextAdapter(Context context, List<String> titles, List<Integer> icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled tile is given. A recycled tile still shows its old
            // data, so both the icon and the title must be set on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_icon_text, parent, false);
        }
        ImageView iconIv = convertView.findViewById(R.id.item_icon_text_icon);
        TextView titleTv = convertView.findViewById(R.id.item_icon_text_title);
        // Icons are drawable resource ids: icons.get(2) sets the image of the third tile.
        iconIv.setImageResource(icons.get(position));
        titleTv.setText(titles.get(position));
        return convertView;
    }
}
