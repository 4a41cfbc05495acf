/*
 * Callers reach the single HttpManager through getInstance and pass a ResultCallback subclass,
 * whose type argument tells postAsync how to read the reply. Calls are queued on OkHttp's
 * dispatcher, and their outcomes move to the main thread through a main-looper Handler. A url that
 * OkHttp rejects, a failed connection, a non-2xx status, an unreadable body and an empty parse all
 * end in onError. Only a non-null result reaches onSuccess.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's JSON POST requests on one shared OkHttpClient. Every callback (result, error and
 * progress) runs on the main thread.
 */
public final class HttpManager {
    /**
     * Created lazily under the class lock in getInstance, so every caller shares one client and
     * its connection pool.
     */
    private static HttpManager instance;
    private final OkHttpClient client;
    private final Gson gson = new Gson();
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private HttpManager() {
        // Each timeout is 30 seconds; a connect, read or write stalled longer than that fails the
        // call into onError.
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * Posts body to url. A String callback gets the raw reply; any other type is parsed from the
     * JSON reply, and a reply that parses to nothing counts as an error.
     */
    public void postAsync(RequestBody body, String url, final ResultCallback<?> callback) {
        final Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-http(s)
            // url, for example an empty string. That error is still delivered on the main thread,
            // with a null request.
            request = new Request.Builder().url(url).post(body).build();
        } catch (Exception e) {
            deliverError(null, e, callback);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A status outside 200–299 becomes an IOException whose message carries the
                    // code, for example "HTTP 404".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // string() reads the whole body into memory and may be called only once.
                    String text = response.body().string();
                    // Comparing against String.class lets text callbacks skip Gson. For other
                    // types, an empty body or the body "null" parses to null, and malformed JSON
                    // throws; both end in onError.
                    Object result = callback.type == String.class ? text : gson.fromJson(text, callback.type);
                    if (result == null) {
                        throw new IOException("Empty reply");
                    }
                    deliverSuccess(result, callback);
                } catch (Exception e) {
                    deliverError(request, e, callback);
                } finally {
                    // Closing in finally frees the connection on every path, the error paths
                    // included.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts body to url and writes the reply to the file at path. Progress reports the bytes saved
     * so far; success hands on the file's path.
     */
    public void postAndSaveFile(RequestBody body, String url, final String path, final ResultCallback<String> callback) {
        final Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (Exception e) {
            deliverError(null, e, callback);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(path);
                // A non-2xx reply returns before the file is opened, so an existing file at path
                // is left as it was.
                if (!response.isSuccessful()) {
                    deliverError(request, new IOException("HTTP " + response.code()), callback);
                    response.close();
                    return;
                }
                // FileOutputStream replaces any file at path. A missing parent folder makes it
                // throw FileNotFoundException, which reaches the catch and onError.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long total = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        total += len;
                        final long saved = total;
                        // A new final copy is made for each chunk, so each posted lambda reports
                        // the total at its own point. Reads can return less than a full buffer, so
                        // a 20000-byte body gives at least three calls, ending with 8192, 16384,
                        // 20000.
                        delivery.post(() -> callback.onProgress(saved));
                    }
                    out.flush();
                    // This is posted to the same Handler after every progress post, so onSuccess
                    // arrives after the last onProgress.
                    deliverSuccess(file.getAbsolutePath(), callback);
                } catch (Exception e) {
                    // try-with-resources has already closed the streams here, so the partly
                    // written file can be removed and a failed download leaves nothing at path.
                    file.delete();
                    deliverError(request, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliverSuccess(final Object result, final ResultCallback callback) {
        // The raw type lets the Object result reach onSuccess(T) without a cast. The result's type
        // was fixed when Gson built it.
        delivery.post(() -> callback.onSuccess(result));
    }

    private void deliverError(final Request request, final Exception e, final ResultCallback<?> callback) {
        delivery.post(() -> callback.onError(request, e));
    }

    /**
     * The reply type comes from the subclass's type argument, e.g. new ResultCallback<Foo>() {}.
     */
    public abstract static class ResultCallback<T> {
        /**
         * Read by postAsync to choose between passing the raw text and parsing with Gson.
         */
        final Type type;

        protected ResultCallback() {
            // The type argument can be read only from a subclass that names it. For example, new
            // ResultCallback<TokenResultBean>() {} yields TokenResultBean. Without one,
            // Object.class is used, and Gson then builds plain maps and lists.
            Type superclass = getClass().getGenericSuperclass();
            type = superclass instanceof ParameterizedType
                    ? $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0])
                    : Object.class;
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onSuccess(T response);

        /**
         * Empty by default and called only by postAndSaveFile, so a callback overrides it just to
         * follow a download.
         */
        public void onProgress(long progress) {
        }
    }
}
