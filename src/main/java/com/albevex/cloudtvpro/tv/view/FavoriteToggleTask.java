/*
 * Does the favorite toggle started by a long press on a right-list row. It reads the row's item
 * and toggles it in PlayListManager, storing the outcome in result as -1, 0 or 1. It then posts a
 * FavoriteResultTask to the right list, so the toast and view updates run on the UI thread. An
 * item that is neither a PlayBean nor a HistoryBean keeps -1, which leads to the error toast.
 */
package com.albevex.cloudtvpro.tv.view;

import android.widget.AdapterView;

import app.common.ToastHelper;

import com.albevex.cloudtvpro.tv.bean.HistoryBean;
import com.albevex.cloudtvpro.tv.bean.PlayBean;

import app.config.PlayListManager;

import log.Logger;

class FavoriteToggleTask implements Runnable {

    public void run() {
        // The item is looked up by the position captured when the long press happened.
        Object item = this.parent.getAdapter().getItem(this.position);
        int result = -1;
        if (item instanceof PlayBean) {
            try {
                PlayListManager manager = PlayListManager.getInstance(null);
                // The toggle is made by list position, not by the item object; true means it is
                // now a favorite (result 1) and false means it was removed (0).
                boolean ch1 = manager.toggleFavoriteAt(position);
                if (ch1) {
                    result = 1;
                } else {
                    result = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed PlayBean toggle shows this toast here, and the -1 that follows also
                // shows the generic error toast in FavoriteResultTask.
                ToastHelper.showToastSafe("Sorry, the collection failed");
                result = -1;
            }
        } else if (item instanceof HistoryBean) {
            Logger.log("History_change");
            // For history rows the manager's int is used directly as the result code.
            result = PlayListManager.getInstance(null).toggleHistoryFavorite((HistoryBean) item);
        }

        // View.post queues the result on the main thread's message queue behind any pending UI
        // work.
        this.longClickListener.owner.rightList.post(new FavoriteResultTask(this, result));
    }

    FavoriteToggleTask(ItemLongClickListener longClickListener, AdapterView parent, int position) {
        this.longClickListener = longClickListener;
        this.parent = parent;
        this.position = position;
    }

    final ItemLongClickListener longClickListener;
    final AdapterView parent;
    final int position;

}
