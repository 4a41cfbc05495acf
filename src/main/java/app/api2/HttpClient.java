/*
 * Wraps one shared OkHttpClient and Gson to run asynchronous file downloads, GET requests and POST
 * requests, and reports each outcome through an HttpCallback subclass. Every request is enqueued,
 * so the callbacks run on OkHttp's background threads rather than on the caller's thread.
 * HttpCallback records its generic type argument when it is constructed. The GET and POST paths
 * use that type to decide whether onSuccess gets the raw body text or an object parsed by Gson.
 * Failures reach onFailure through onFailure2. The lastProgressTime field belongs to the single
 * instance, so every download running on it shares one progress throttle.
 */
package app.api2;

import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import log.Logger;

public final class HttpClient {
    private static HttpClient instance;
    private final OkHttpClient client;
    private final Gson gson;
    /**
     * Sent on GET and POST requests only; download requests carry no custom headers.
     */
    private final String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:86.0) Gecko/20100101 Firefox/86.0";
    //上一次更新进度的时间，用于定时回调进度，避免回调过于频繁
    long lastProgressTime = 0;

    /**
     * The first call builds the instance while holding the class lock. Later calls return that
     * same instance without locking.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    /**
     * Connect, read and write each time out after 30 seconds. A failed connection is retried by
     * OkHttp before the failure is reported.
     */
    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        client = builder.build();
        gson = new Gson();
    }

    /**
     * The fraction uses float division, so 5,000,000 of 20,000,000 gives 0.25. A total of 0 yields
     * NaN or Infinity instead of throwing, and an unknown length of -1 yields a negative value.
     */
    private void reportProgress(final long current, final long total, final HttpCallback callback) {
        if (callback != null) {
            callback.onProgress(current, total, (float) current / (float) total);
        }
    }

    /**
     * Must be subclassed directly with a concrete type argument, for example new
     * HttpCallback<String>() { ... }. A further subclass of a named subclass sees that subclass as
     * a plain Class and throws.
     */
    public abstract static class HttpCallback<T> {
        Type type;

        protected HttpCallback() {
            Type superclass = getClass().getGenericSuperclass();
            // A raw subclass such as new HttpCallback() { ... } has no type argument to read, so
            // construction fails here.
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            // This is the type that Gson's fromJson receives. The GET and POST paths compare it
            // against String.class to decide whether to skip parsing.
            type = $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        public abstract void onSuccess(T result);

        /**
         * Every failure path in HttpClient calls this method rather than onFailure. Overriding it
         * therefore intercepts all failures, including those the client reports with a null
         * request.
         */
        public void onFailure2(Request request, Exception e) {
            onFailure(request, e);
        }

        public void onFailure(Request request, Exception e) {
        }

        /**
         * Called only by download, and at most about once per second, with the fraction computed
         * by reportProgress.
         */
        public void onProgress(long current, long total, float progress) {
        }

        /**
         * Called only by asyncPost, with the raw body, just before onSuccess and only when parsing
         * gave a non-null result.
         */
        public void onText(String text) {
        }

        /**
         * Called only by asyncGet, after either the success branch or the empty-or-null failure
         * branch. It is skipped when the read or the parse throws.
         */
        public void onComplete(Response response) {
        }
    }

    private void reportFailure(final Request request, final Exception e, final HttpCallback callback) {
        if (callback != null) {
            callback.onFailure2(request, e);
        }
    }

    /**
     * The callback is raw-typed, so nothing checks here that response matches the callback's T. A
     * mismatch only surfaces as a cast failure inside the subclass's onSuccess.
     */
    private void reportSuccess(Object response, final HttpCallback callback) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    /**
     * 文件下载
     * @param destFileDir：文件存储目录(含文件名)
     */
    public void download(final String url, final String destFileDir, final HttpCallback callback) {
        try {
            Logger.log("DownloadAsync-url--" + url + " destFileDir " + destFileDir);
            final Request request = new Request.Builder().url(url).build();
            final Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    reportFailure(request, e, callback);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    InputStream is = null;
                    // Copies in chunks of up to 256 KiB.
                    byte[] buf = new byte[1024 * 256];
                    int len = 0;
                    long total = 0;
                    FileOutputStream fos = null;
                    try {
                        if (!response.isSuccessful()) {
                            reportFailure(response.request(), new IOException("HTTP " + response.code()), callback);
                            return;
                        }
                        // OkHttp reports -1 when the length is unknown. The space check then needs
                        // only 999,999 free bytes, and progress fractions come out negative.
                        final long appMemorySize = response.body().contentLength();
                        // Free space is measured on external storage, whatever directory
                        // destFileDir actually points to.
                        long sdSize = Environment.getExternalStorageDirectory().getFreeSpace();
                        Logger.log("文件大小-- " + appMemorySize + "  存储位置-- " + destFileDir + "  可用空间-- " + sdSize);
                        // At least 1,000,000 bytes must stay free; a 50,000,000-byte file needs
                        // more than 51,000,000 free. Otherwise this reports a failure and
                        // returns.
                        if (appMemorySize + 1000000 > sdSize) {
                            /*储存空间不足*/
                            reportFailure(response.request(), new IOException("Insufficient storage space"), callback);
                            return;
                        }
                        is = response.body().byteStream();
                        final File destFile = new File(destFileDir);
                        // An existing file at this path is truncated and overwritten.
                        fos = new FileOutputStream(destFile);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            total += len;
                            // lastProgressTime starts at 0, so the first chunk is always reported.
                            // Because the field is shared, a report from one running download can
                            // delay the reports of another. No separate final 100% report is sent;
                            // onSuccess follows the loop.
                            if (System.currentTimeMillis() - lastProgressTime > 1000L) {
                                //update process per second
                                lastProgressTime = System.currentTimeMillis();
                                reportProgress(total, appMemorySize, callback);
                            }
                        }
                        fos.flush();
                        reportSuccess(destFile.getAbsolutePath(), callback);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partly written file when reading or writing fails. The
                        // earlier HTTP-status and space-check failures return before any file has
                        // been created.
                        new File(destFileDir).delete();
                        reportFailure(response.request(), e, callback);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                            }
                        }
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                            }
                        }
                        // Runs on every exit path, including the early returns, so the response is
                        // always released.
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            reportFailure(null, e, callback);
        }
    }

    /**
     * 异步get请求
     */
    public void asyncGet(String url, final HttpCallback<?> callback) {
        Logger.log("async get request -- " + url);
        Request.Builder requestBuilder = new Request.Builder().url(url);
        // Asks the server to close the connection after this response, so the connection is not
        // kept for reuse.
        requestBuilder.addHeader("Connection", "close");
        requestBuilder.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        requestBuilder.addHeader("User-Agent", userAgent);
        // Locale.toString uses an underscore, so a US English device sends "en_US".
        requestBuilder.addHeader("Accept-Language", Locale.getDefault().toString());
        final Request request = requestBuilder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log("async get failure -- " + url + " -- " + e.getMessage());
                e.printStackTrace();
                callback.onFailure2(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The HTTP status is not consulted; any body is trimmed and then handled the
                    // same way. A body that is empty after trimming becomes a failure.
                    String json = response.body().string().trim();
                    if (TextUtils.isEmpty(json)) {
                        callback.onFailure2(call.request(), new Exception("Error, please check"));
                    } else {
                        if (callback.type == String.class) {
                            reportSuccess(json, callback);
                        } else {
                            // Gson returns null for an input such as "null". That case takes the
                            // failure branch below instead of reaching onSuccess.
                            Object result = gson.fromJson(json, callback.type);
                            if (result != null) {
                                reportSuccess(result, callback);
                            } else {
                                callback.onFailure2(call.request(), new Exception("Error, please check"));
                            }
                        }
                    }
                    callback.onComplete(response);
                } catch (IOException | JsonParseException e) {
                    reportFailure(response.request(), e, callback);
                }
            }
        });
    }

    /**
     * 异步post请求
     */
    public Call asyncPost(final String parameters, String url, final HttpCallback<?> handler) {
        Logger.log("async post request -- " + url + " -- " + parameters);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, parameters);
        Request.Builder requestBuilder = new Request.Builder().addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8").addHeader("User-Agent", userAgent)
                .addHeader("Accept-Language", Locale.getDefault().toString()).url(url).post(body);
        requestBuilder.addHeader("Connection", "close");
        final Request request = requestBuilder.build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log("async post failure -- " + url + " -- " + e.getMessage());
                handler.onFailure2(call.request(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Unlike asyncGet, the body is not trimmed and an empty body is not rejected.
                    // A String-typed handler receives the text as it is, and for other types an
                    // empty body parses to null and is reported as a failure.
                    String json = response.body().string();
                    Logger.log("async post response -- " + url + " -- " + json);
                    if (handler.type == String.class) {
                        reportSuccess(json, handler);
                    } else {
                        Object result = gson.fromJson(json, handler.type);
                        if (result != null) {
                            handler.onText(json);
                            reportSuccess(result, handler);
                        } else {
                            handler.onFailure2(call.request(), new Exception("Error, please check"));
                        }
                    }
                } catch (Exception e) {
                    reportFailure(response.request(), e, handler);
                }
            }
        });
        return call;
    }
}
