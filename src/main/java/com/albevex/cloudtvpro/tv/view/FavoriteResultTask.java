/*
 * Reports the outcome of a favorite toggle on the UI thread. A result of 1 means the item was
 * added and 0 means it was removed; each shows its toast and asks the owning panel to refresh that
 * row. A result of -1 shows an error toast and redraws the whole right list. Any other value does
 * nothing.
 */
package com.albevex.cloudtvpro.tv.view;

import app.common.ToastHelper;

import log.Logger;

import com.albevex.cloudtvpro.R;

class FavoriteResultTask implements Runnable {

    public void run() {
        // The -1 failure code is tested before the switch, so the switch only sees the two success
        // codes.
        if (this.result != -1) {
            switch (this.result) {
                case 0:
                    Logger.log("KEYCODE_BUTTON_1 Check");
                    ToastHelper.showToastSafe(R.string.remove_favorite_success);
                    // Passing status 0 makes refreshFavoriteState turn the row's name white, or
                    // reload the favorites list when that list is on screen.
                    this.toggleTask.longClickListener.owner.refreshFavoriteState(this.toggleTask.position, this.result);
                    break;
                case 1:
                    ToastHelper.showToastSafe(R.string.add_favorite_success);
                    this.toggleTask.longClickListener.owner.refreshFavoriteState(this.toggleTask.position, this.result);
            }
        } else {
            ToastHelper.showToastSafe("Favorite Data Error!");
            // On failure no single row is known to be right, so the whole adapter is told to
            // redraw.
            this.toggleTask.longClickListener.owner.rightAdapter.notifyDataSetChanged();
        }

    }

    FavoriteResultTask(FavoriteToggleTask toggleTask, int result) {
        this.toggleTask = toggleTask;
        this.result = result;
    }

    /**
     * The toggle task supplies both the row position and, through its listener, the panel to
     * update.
     */
    final FavoriteToggleTask toggleTask;
    final int result;

}
