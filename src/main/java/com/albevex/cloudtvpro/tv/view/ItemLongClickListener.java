/*
 * Hands a long press on a right-list row to TaskExecutor as a FavoriteToggleTask, so the toggle
 * runs off the UI thread. It returns true so the press counts as handled.
 */
package com.albevex.cloudtvpro.tv.view;

import android.view.View;
import android.widget.AdapterView;

import concurrent.TaskExecutor;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final PlayListViewDouble owner;

    ItemLongClickListener(PlayListViewDouble owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        TaskExecutor.getInstance().execute(new FavoriteToggleTask(this, parent, position));
        return true;
    }

}
