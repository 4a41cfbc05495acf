/*
 * Stores per-request option values keyed by Option and feeds them into a disk cache key digest.
 * put and putAll fill the map, get falls back to each option's default, and updateDiskCacheKey
 * hands each stored value to its own option's updater.
 */
package app.request;

import com.bumptech.glide.load.Key;
import java.security.MessageDigest;

/**
 * A collection of options and their associated values that are included in the cache key.
 */
@SuppressWarnings("WeakerAccess")
public final class Options implements Key {
  private final androidx.collection.ArrayMap<Option<?>, Object> values = new com.bumptech.glide.util.CachedHashCodeArrayMap<>();

  @SuppressWarnings("unchecked")
  private static <T> void updateDigestWith(
      Option<T> option, Object value, MessageDigest md) {
    // The unchecked cast relies on put having paired each Option<T> with a T.
    option.updateDigest((T) value, md);
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {
    // Only options that have an entry are hashed, so an option left at its default adds nothing to
    // the digest.
    for (int i = 0; i < values.size(); i++) {
      Option<?> option = values.keyAt(i);
      Object value = values.valueAt(i);
      updateDigestWith(option, value, messageDigest);
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T get(Option<T> option) {
    // containsKey is used rather than a null test, so an option put with null yields null, not its
    // default.
    return values.containsKey(option) ? (T) values.get(option) : option.getValue();
  }

  public void putAll(Options other) {
    values.putAll((androidx.collection.SimpleArrayMap<Option<?>, Object>) other.values);
  }

  public Options remove(Option<?> option) {
    values.remove(option);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Options) {
      Options other = (Options) o;
      return values.equals(other.values);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @SuppressWarnings("AndroidJdkLibsChecker")
  public <T> Options put(Option<T> option, T value) {
    values.put(option, value);
    return this;
  }
  @Override
  public String toString() {
    return "Options{" + "values=" + values + '}';
  }
}
