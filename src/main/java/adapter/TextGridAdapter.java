/*
 * Reuses the platform simple_list_item_1 cell and changes only its colours: white text and either
 * the selected or the normal background.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.albevex.cloudtvpro.R;

import java.util.List;

/**
 * The text cells of the player menu grids; the selected cell is highlighted.
 */
public class TextGridAdapter extends ArrayAdapter<String> {

    /**
     * -1 means that no cell is highlighted, since no position equals it.
     */
    private int selectedPosition = -1;

    public TextGridAdapter(Context context, List<String> names) {
        super(context, android.R.layout.simple_list_item_1, names);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Every cell is redrawn, which clears the old highlight as well as drawing the new one.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(Color.WHITE);
        view.setBackgroundResource(position == selectedPosition
                ? R.drawable.selector_play_menu_item_sel : R.drawable.selector_play_menu_item);
        return view;
    }
}
