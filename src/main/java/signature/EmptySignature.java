/*
 * Singleton Glide Key that adds nothing to the disk cache digest and prints as "EmptySignature".
 */
package signature;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {
	private static final EmptySignature INSTANCE = new EmptySignature();

	private EmptySignature() {
	}

	public static EmptySignature getInstance() {
		return INSTANCE;
	}

	public void updateDiskCacheKey(MessageDigest messageDigest) {
	}

	public String toString() {
		return "EmptySignature";
	}
}
