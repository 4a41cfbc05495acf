/*
 * Combines the app-version key with the night-mode bits of the current configuration, so cached
 * images differ between light and dark mode as well as between versions. create reads both from
 * the Context. The digest, equals and hashCode each use both parts.
 */
package signature;

import android.content.Context;
import android.content.res.Configuration;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

import java.util.Objects;

public final class UiModeSignature implements Key {
    private final int uiMode;
    private final Key key;

    private UiModeSignature(int uiMode, Key key) {
        this.uiMode = uiMode;
        this.key = key;
    }

    public static Key create(Context context) {
        Key signature = AppVersionSignature.getSignature(context);
        // The mask keeps only the night bits, so a change in the other uiMode bits alone gives an
        // equal key.
        int uiMode = context.getResources().getConfiguration().uiMode & (Configuration.UI_MODE_NIGHT_MASK);
        return new UiModeSignature(uiMode, signature);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        key.updateDiskCacheKey(messageDigest);
        // The int is appended as 4 big-endian bytes after the inner key's bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(uiMode).array());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UiModeSignature) {
            UiModeSignature other = (UiModeSignature) o;
            return uiMode == other.uiMode && key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, uiMode);
    }
}
