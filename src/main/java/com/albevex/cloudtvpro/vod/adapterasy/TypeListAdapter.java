/*
 * Shows the name of each DataIndexType in a list row and highlights the row at the selected index.
 * getView reuses a recycled row through the holder in its tag. It then picks the shown text and
 * the colour by checking AppState.buildVariant against fixed sets of values. For the first set,
 * the name "Portugal" is shown as "Portuguese". For the second set, the selected row takes the
 * app's mainColor instead of yellow, and all other rows are white.
 */
package com.albevex.cloudtvpro.vod.adapterasy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.AppState;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.vod.data.DataIndexType;

import java.util.List;

public class TypeListAdapter extends BaseAdapter {

    private final Context context;
    private final List<DataIndexType> dataList;
    /**
     * Starts at -1, which matches no position, so no row is highlighted until setSelectedPosition
     * is called.
     */
    private int selectedPosition = -1;

    public TypeListAdapter(Context context, List<DataIndexType> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Returns the entry's name code rather than its display name; getItem returns the raw name.
     */
    public String getNameCode(int position) {
        return dataList.get(position).getName_Code();
    }

    public List<DataIndexType> getDataList() {
        return dataList;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the name String, not the DataIndexType, and without the Portugal renaming that
        // getView applies.
        return dataList.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        TypeViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.type_listitem, null);
            viewHolder = new TypeViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (TypeViewHolder) view.getTag();
        }
        // The renaming affects only the shown text; the names held in dataList are left unchanged.
        if(AppState.buildVariant == 147 || AppState.buildVariant == 148 || AppState.buildVariant == 149
            ||AppState.buildVariant == 150 || AppState.buildVariant == 152|| AppState.buildVariant == 154
            ||AppState.buildVariant == 155|| AppState.buildVariant == 156|| AppState.buildVariant == 157
            ||AppState.buildVariant == 158|| AppState.buildVariant == 159|| AppState.buildVariant == 160
            || AppState.buildVariant == 11 || AppState.buildVariant == 111|| AppState.buildVariant == 151 ){

            String nameValue = dataList.get(position).getName();
            if ("Portugal".equals(nameValue)) {
                nameValue = "Portuguese";
            }
            viewHolder.nameView.setText(nameValue);

        }else {

            viewHolder.nameView.setText(dataList.get(position).getName());

        }

        if (selectedPosition == position) {
            // This set also contains 153 and 13, which the renaming check above lacks, so for
            // those values the selected row uses mainColor while the name is shown unchanged.
            if (AppState.buildVariant == 11 || AppState.buildVariant == 111 || AppState.buildVariant == 151
            || AppState.buildVariant == 153 || AppState.buildVariant == 147  || AppState.buildVariant == 148
            || AppState.buildVariant == 149 ||AppState.buildVariant == 150 || AppState.buildVariant == 152
            || AppState.buildVariant == 154|| AppState.buildVariant == 155|| AppState.buildVariant == 156
            || AppState.buildVariant == 157|| AppState.buildVariant == 158|| AppState.buildVariant == 159
            || AppState.buildVariant == 160|| AppState.buildVariant == 13) {
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.mainColor));
            }else{
                viewHolder.nameView.setTextColor(0xFFffff00);
            }
        } else {
            // Every unselected row is set back to white, which also clears a highlight left on a
            // recycled row.
            viewHolder.nameView.setTextColor(0xFFffffff);
        }

        return view;
    }



    public class TypeViewHolder {
        public TextView nameView;

        public TypeViewHolder(View view) {

            nameView = (TextView) view.findViewById(R.id.type_name);
        }
    }
}
