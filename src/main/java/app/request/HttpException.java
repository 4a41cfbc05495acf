package app.request;

import java.io.IOException;

public final class HttpException extends IOException {
  /**
   * Sentinel for "no status known". The deprecated message-only constructor always stores it, and
   * the message then ends with ", status code: -1".
   */
  public static final int UNKNOWN = -1;
  private static final long serialVersionUID = 1;

  private final int statusCode;

  /**
   * Returns the status code of the response that caused this exception, or {@link #UNKNOWN} if the
   * status code is unknown.
   */
  public int getStatusCode() {
    return statusCode;
  }

  /**
   * Construct an exception with the given detail message, null cause, and the status code
   * {@link #UNKNOWN}.
   *
   * @param message The detail message for this exception.
   * @deprecated Use {@link #HttpException} that includes cause and status code.
   */
  @Deprecated
  public HttpException(String message) {
    this(message, UNKNOWN);
  }

  /**
   * Construct an exception with the given detail message and status code, and a null cause.
   *
   * @param message The detail message for this exception.
   * @param statusCode The status code of the response that caused this exception, or
   *     {@link #UNKNOWN} if not known.
   */
  public HttpException(String message, int statusCode) {
    this(message, statusCode, null);
  }

  /**
   * Construct an exception with the given detail message, status code, and cause.
   *
   * @param message The detail message for this exception.
   * @param statusCode The status code of the response that caused this exception, or
   *     {@link #UNKNOWN} if not known.
   * @param cause The cause of this exception, or null.
   */
  public HttpException(String message, int statusCode, Throwable cause) {
    // The status code is always appended to the message. For example, "Timeout" with 404 gives
    // "Timeout, status code: 404".
    super(message + ", status code: " + statusCode, cause);
    this.statusCode = statusCode;
  }

  /**
   * Uses a fixed message and a null cause. For example, 500 gives "Http request failed, status
   * code: 500".
   */
  public HttpException(int statusCode) {
    this("Http request failed", statusCode);
  }

}
