package api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the VOD REST services on one server: JSON replies are parsed by Gson and returned as rx
 * Observables. The services take full URLs, so the base URL only gives the default host.
 */
public class ApiClient {
    /** Appended to the server address to form the base URL, which must end in "/". */
    public static final String defaultPath = "/";
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private final Retrofit retrofit;

    public ApiClient(String server, String path) {
        retrofit = new Retrofit.Builder()
                .baseUrl(server + path)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public <S> S create(Class<S> service) {
        return retrofit.create(service);
    }
}
