package app.request;

import com.bumptech.glide.load.engine.v_2;

/**
 * Encodes a decoded resource. The strategy may depend on the request options.
 */
public interface ResourceEncoder<T> extends Encoder<v_2<T>> {
    /**
     * Get an encode strategy for the given options.
     */
    EncodeStrategy getEncodeStrategy(Options options);
}
