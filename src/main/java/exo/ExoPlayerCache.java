package exo;

import android.content.Intent;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The prepared ad players by box id; the ad screens find theirs by the "com.extra.BOX_ID" extra.
 */
public final class ExoPlayerCache {
    public static final String EXTRA_BOX_ID = "com.extra.BOX_ID";
    public static final ConcurrentHashMap<String, ExoPlayerInfo> players = new ConcurrentHashMap<>();

    private ExoPlayerCache() {
    }

    /** The player of the intent's box id, or null. */
    public static ExoPlayerInfo fromIntent(Intent intent) {
        String boxId = intent.getStringExtra(EXTRA_BOX_ID);
        return boxId == null ? null : players.get(boxId);
    }
}
