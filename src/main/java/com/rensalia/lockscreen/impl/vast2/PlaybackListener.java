package com.rensalia.lockscreen.impl.vast2;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import exo.ExoRewardVideoAd;

/**
 * The player events of the ad that ExoVideoActivity shows: the end of the video earns the reward
 * and lets the viewer close the ad; an error is reported and lets the viewer close it too.
 */
public class PlaybackListener implements Player.Listener {
    private final ExoVideoActivity activity;

    public PlaybackListener(ExoVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED) {
            activity.playerInfo.closeEnabled.set(true);
            ExoRewardVideoAd ad = activity.playerInfo.adHolder.ad;
            ad.adCallback.onReward(ad.adIntent);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        activity.playerInfo.closeEnabled.set(true);
        ExoRewardVideoAd ad = activity.playerInfo.adHolder.ad;
        ad.adCallback.onAdError(String.valueOf(error.errorCode), error.getMessage(), ad.adIntent);
    }
}
