package app.listener;

import android.view.View;

/**
 * Click on a list item: the clicked view and its adapter position.
 */
public interface OnItemViewClickListener {
    void onItemClick(View view, int position);
}
