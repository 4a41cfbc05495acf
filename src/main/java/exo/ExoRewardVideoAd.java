// Stand-in for the ad service's reward video (ad services are not rebuilt): plays the ad address it is given.
package exo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.rensalia.lockscreen.impl.ad.interfaces.AdCallback;
import com.rensalia.lockscreen.impl.ad.interfaces.AdIntent;
import com.rensalia.lockscreen.impl.ad.interfaces.AdResult;
import com.rensalia.lockscreen.impl.vast2.ExoVideoActivity;

import java.util.UUID;

/**
 * A reward video: load prepares a player on the ad's address and reports onAdLoaded; show opens
 * ExoVideoActivity on it, which reports the impression, the reward at the end of the video and the
 * dismissal to adCallback.
 */
public class ExoRewardVideoAd {
    public final AdCallback adCallback;
    public final AdIntent adIntent;
    // The screen that shows the ad, set by it.
    public Activity activity;
    private final String url;
    private final String boxId = UUID.randomUUID().toString();

    public ExoRewardVideoAd(String url, AdIntent adIntent, AdCallback adCallback) {
        this.url = url;
        this.adIntent = adIntent;
        this.adCallback = adCallback;
    }

    public void load(Context context) {
        ExoPlayer player = new ExoPlayer.Builder(context).build();
        PlayerView playerView = new PlayerView(context);
        playerView.setUseController(false);
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        ExoPlayerCache.players.put(boxId, new ExoPlayerInfo(player, playerView, new ExoAdHolder(this)));
        adCallback.onAdLoaded(adIntent, new AdResult(url));
    }

    public void show(Context context) {
        context.startActivity(new Intent(context, ExoVideoActivity.class).putExtra(ExoPlayerCache.EXTRA_BOX_ID, boxId));
    }
}
