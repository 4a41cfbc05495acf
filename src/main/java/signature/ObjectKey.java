/*
 * Wraps a non-null object as a Glide Key whose identity follows that object. Its toString bytes
 * feed the disk cache digest, and equals and hashCode delegate to it.
 */
package signature;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Key;

public final class ObjectKey implements Key {
	private final Object object;

	public ObjectKey(Object object) {
		// A null argument throws here, so the other methods never see null.
		this.object = Preconditions.checkNotNull(object);
	}

	public void updateDiskCacheKey(MessageDigest messageDigest) {
		messageDigest.update(this.object.toString().getBytes(
				Key.CHARSET));
	}

	public boolean equals(Object o) {
		if (o instanceof ObjectKey) {
			ObjectKey other = (ObjectKey) o;
			return this.object.equals(other.object);
		} else {
			return false;
		}
	}

	public int hashCode() {
		return this.object.hashCode();
	}

	public String toString() {
		return "ObjectKey{object=" + this.object + '}';
	}
}
