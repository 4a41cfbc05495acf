/*
 * Binds a list of strings to list rows, colouring the row at the stored selected index yellow and
 * every other row white. getView reuses a recycled row when one is passed in and reaches its
 * TextView through the holder kept in the row's tag, so each row view is inflated once.
 */
package com.albevex.cloudtvpro.vod.adapterasy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albevex.cloudtvpro.R;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> items;
    /**
     * Starts at 0, so the first row is highlighted before any call to setSelectedPosition.
     */
    private int selectedPosition = 0;

    public StringListAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only stores the index; rows already on screen keep their colours until the list asks for
     * them again, for example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        NameViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.type_item, null);
            viewHolder = new NameViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (NameViewHolder) view.getTag();
        }
        viewHolder.nameView.setText(items.get(position));

        if (selectedPosition == position) {
            viewHolder.nameView.setTextColor(0xFFffff00);
        }else {
            viewHolder.nameView.setTextColor(0xFFffffff);
        }
        return view;
    }

    public class NameViewHolder {
        public TextView nameView;

        public NameViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.name);
        }
    }
}
