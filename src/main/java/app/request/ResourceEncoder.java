package app.request;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.engine.Resource;

/**
 * Encodes a decoded resource. The strategy may depend on the request options.
 */
public interface ResourceEncoder<T> extends Encoder<Resource<T>> {
    /**
     * Get an encode strategy for the given options.
     */
    EncodeStrategy getEncodeStrategy(Options options);
}
