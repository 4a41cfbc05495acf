package app.request;

import com.bumptech.glide.load.Key;
import java.security.MessageDigest;

/**
 * An immutable key class that is used to identify an optional configuration parameter and its
 * default value.
 *
 * @param <T> The type of the parameter that will be provided via this key.
 */
@SuppressWarnings("WeakerAccess")
public final class Option<T> {
  /**
   * Shared no-op updater. Options built with ofKey or ofKeyValue add nothing to a digest; only
   * options made through of() with a real updater change the cache key.
   */
  private static final CacheKeyUpdater<Object> EMPTY_UPDATER =
      new CacheKeyUpdater<Object>() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
          // Do nothing.
        }
      };

  private final T value;
  private final String key;
  private final CacheKeyUpdater<T> updater;

  /**
   * Filled lazily on first digest update. Volatile lets other threads see the written array. Two
   * threads may both encode it, but each produces the same bytes.
   */
  private volatile byte[] keyBytes;

  /**
   * Returns the shared {@link CacheKeyUpdater} that is a no op.
   */
  private static <T> CacheKeyUpdater<T> emptyUpdater() {
    // This unchecked cast cannot fail at use, because the shared updater never reads its value
    // argument.
    return (CacheKeyUpdater<T>) EMPTY_UPDATER;
  }

  /**
   * Returns a new option with the given key, a null default value and a no op updater.
   *
   * @param key The unique identifier for this option.
   * @param <T> The type of the value for this option.
   */
  public static <T> Option<T> ofKey(String key) {
    return new Option<T>(key, /*value=*/ null, Option.<T>emptyUpdater());
  }

  /**
   * Returns a new option with the given key and default value and a no op updater.
   *
   * @param key The unique identifier for this option.
   * @param defaultValue The default value to use for this option.
   * @param <T> The type of the value for this option.
   */
  public static <T> Option<T> ofKeyValue(String key, T defaultValue) {
    return new Option<T>(key, defaultValue,
        Option.<T>emptyUpdater());
  }

  /**
   * Returns a new option that uses the given {@link CacheKeyUpdater} for
   * {@link CacheKey#update(MessageDigest)}.
   *
   * @param key The unique identifier for this option.
   * @param defaultValue The default value to use for this option.
   * @param cacheKeyUpdater An {@link CacheKeyUpdater} to use to update the cache key digest
   *                              for this option.
   */
  public static <T> Option<T> of(String key, T defaultValue, CacheKeyUpdater<T> cacheKeyUpdater) {
    return new Option<T>(key, defaultValue, cacheKeyUpdater);
  }
  private Option(String key, T value,
      CacheKeyUpdater<T> updater) {
    this.key = com.bumptech.glide.util.Preconditions.checkNotEmpty(key);
    this.value = value;
    this.updater = com.bumptech.glide.util.Preconditions.checkNotNull(updater);
  }

  public void updateDigest(T value,
      MessageDigest messageDigest) {
    // The value passed is the one stored in Options for this option, handed to the updater
    // unchanged.
    updater.update(getKeyBytes(), value, messageDigest);
  }

  private byte[] getKeyBytes() {
    if (keyBytes == null) {
      keyBytes = this.key.getBytes(Key.CHARSET);
    }
    return keyBytes;
  }

  /**
   * Returns the default value for the option.
   */
  public T getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Option) {
      Option<?> other = (Option<?>) o;
      // Equality and hash use only the key. Two options with the same key but different defaults
      // or updaters count as the same entry in Options.
      return key.equals(other.key);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{" + "key='" + key + '\'' + '}';
  }
  /**
   * Receives the key encoded in CacheKey.CHARSET and the current value, and is expected to write
   * them into the digest.
   */
  public interface CacheKeyUpdater<T> {
    void update(
        byte[] keyBytes, T value, MessageDigest messageDigest);
  }
}
