package signature;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import app.request.CacheKey;

import util.Util;

public final class UiModeSignature implements CacheKey {
    private final int uiMode;
    private final CacheKey key;

    private UiModeSignature(int uiMode, CacheKey key) {
        this.uiMode = uiMode;
        this.key = key;
    }

    public static CacheKey create(Context context) {
        CacheKey signature = AppVersionSignature.getSignature(context);
        // Only the night-mode bits are kept, so other uiMode changes give the same key.
        int uiMode = context.getResources().getConfiguration().uiMode & (Configuration.UI_MODE_NIGHT_MASK);
        return new UiModeSignature(uiMode, signature);
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // The app version goes in first, then uiMode as 4 big-endian bytes; changing this order
        // changes every digest.
        key.updateDigest(messageDigest);
        messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UiModeSignature) {
            UiModeSignature other = (UiModeSignature) o;
            // Must agree with hashCode, which also uses both fields.
            return uiMode == other.uiMode && key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hash(key, uiMode);
    }
}
