package app.request;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * An interface for decoding data into resources.
 *
 * @param <T> The type of the data to be decoded
 * @param <Z> The type of the decoded resource
 */
public interface ResourceDecoder<T, Z> {

  /**
   * Returns true if this decoder can decode the given source.
   *
   * @param source The data we want to decode.
   * @param options The Options for the request for this resource.
   */
  boolean handles(T source, Options options) throws IOException;

  /**
   * Decodes the given source data to a resource of a given type.
   *
   * @param source      The raw data to decode.
   * @param width       The ideal width for the decoded data.
   * @param height      The ideal height for the decoded data.
   * @param options The Options for the request for this resource.
   */
  Resource<Z> decode(
      T source, int width, int height, Options options) throws IOException;
}
