package app.net;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Wraps the JSON text that the callers build ({"header": ..., "uid": ..., "data": {...}}) as the
 * body of a POST request.
 */
public final class JsonBodyFactory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private JsonBodyFactory() {
    }

    public static RequestBody createJsonBody(String json) {
        return RequestBody.create(JSON, json);
    }
}
