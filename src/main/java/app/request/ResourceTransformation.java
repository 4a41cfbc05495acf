package app.request;

import android.content.Context;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;

/**
 * Applies a transformation to a resource.
 *
 * @param <T> The type of the value contained by the transformed resource.
 */
public interface ResourceTransformation<T> extends Key {
  /**
   * As a CacheKey, every transformation can add itself to the digest of its results.
   */
  Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);

}
