package exo;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A prepared ad player, its view and its ad, kept in ExoPlayerCache under a box id until
 * ExoVideoActivity shows it. The player's events go on to playbackListener, the showing screen's.
 */
public class ExoPlayerInfo implements Player.Listener {
    public ExoPlayer player;
    public PlayerView playerView;
    public final ExoAdHolder adHolder;
    // Set once the ad may be left: the video has ended or failed.
    public final AtomicBoolean closeEnabled = new AtomicBoolean(false);
    public final float loadedVolume;
    public Player.Listener playbackListener;

    public ExoPlayerInfo(ExoPlayer player, PlayerView playerView, ExoAdHolder adHolder) {
        this.player = player;
        this.playerView = playerView;
        this.adHolder = adHolder;
        this.loadedVolume = player.getVolume();
        player.addListener(this);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (playbackListener != null) {
            playbackListener.onPlaybackStateChanged(state);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        if (playbackListener != null) {
            playbackListener.onPlayerError(error);
        }
    }
}
