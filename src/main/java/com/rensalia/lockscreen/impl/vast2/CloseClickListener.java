package com.rensalia.lockscreen.impl.vast2;

import android.view.View;

/**
 * The close button of ExoVideoActivity: like the back key, it leaves the ad only once closing is
 * enabled.
 */
public class CloseClickListener implements View.OnClickListener {
    private final ExoVideoActivity activity;

    public CloseClickListener(ExoVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.playerInfo != null && activity.playerInfo.closeEnabled.get()) {
            activity.finish();
        }
    }
}
