/*
 * Each of the three methods builds its data as a LinkedHashMap. post wraps that map with the
 * header and uid into one map that Gson serialises, so the JSON keys keep their insertion order.
 * On a network error each method calls dropServer and, while servers remain, calls itself with the
 * same arguments so that a new url is picked. With no server left, the error path gets
 * REQUEST_FAILED. The Unit results of the Kotlin function callbacks are ignored.
 */
package app.api2;

import app.net.HttpManager;
import app.net.JsonBodyFactory;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.bean.CryptoConfirmBean;
import com.albevex.cloudtvpro.bean.CryptoCurrencyBean;
import com.albevex.cloudtvpro.bean.CryptoWalletBean;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Request;

/**
 * The crypto payment requests: the currency list (getCryptoCurrencies), the wallet of an order in
 * one currency (createCryptoOrder) and the payment check (confirmCryptoOrder). A failed server is
 * dropped and the next one is tried; the callbacks run on the main thread.
 */
public class CryptoApi {
    /**
     * Text passed on when no server could be reached or a reply could not be parsed.
     */
    private static final String REQUEST_FAILED = "The request failed";

    public void fetchCryptoCurrencies(final Function1<List<CryptoCurrencyBean.DataBean>, Unit> onLoaded,
                                      final Function1<String, Unit> onError) {
        final String url = MyApp.getInstance().randomServerUrl();
        // An empty map serialises as "data":{}.
        post("getCryptoCurrencies", new LinkedHashMap<>(), url, new HttpManager.ResultCallback<CryptoCurrencyBean>() {
            @Override
            public void onError(Request request, Exception e) {
                if (dropServer(url)) {
                    fetchCryptoCurrencies(onLoaded, onError);
                } else {
                    onError.invoke(REQUEST_FAILED);
                }
            }

            @Override
            public void onSuccess(CryptoCurrencyBean bean) {
                // A reply whose error is "success" but that carries no data still fails, and
                // onError then gets the text "success".
                if ("success".equals(bean.getError()) && bean.getData() != null) {
                    onLoaded.invoke(bean.getData());
                } else {
                    onError.invoke(bean.getError());
                }
            }
        });
    }

    public void createCryptoOrder(final String orderSign, final String cryptoCode,
                                  final Function1<CryptoWalletBean.DataBean, Unit> onLoaded,
                                  final Function1<String, Unit> onError) {
        final String url = MyApp.getInstance().randomServerUrl();
        Map<String, Object> data = new LinkedHashMap<>();
        // Insertion order fixes the key order in the sent JSON: order_sign, then crypto_code.
        data.put("order_sign", orderSign);
        data.put("crypto_code", cryptoCode);
        post("createCryptoOrder", data, url, new HttpManager.ResultCallback<CryptoWalletBean>() {
            @Override
            public void onError(Request request, Exception e) {
                if (dropServer(url)) {
                    createCryptoOrder(orderSign, cryptoCode, onLoaded, onError);
                } else {
                    onError.invoke(REQUEST_FAILED);
                }
            }

            @Override
            public void onSuccess(CryptoWalletBean bean) {
                if ("success".equals(bean.getError()) && bean.getData() != null) {
                    onLoaded.invoke(bean.getData());
                } else {
                    onError.invoke(bean.getError());
                }
            }
        });
    }

    /**
     * onResult gets the server's message (data.msg, else the error text).
     */
    public void confirmCryptoOrder(final String orderSign, final String clientName, final Function1<String, Unit> onResult) {
        final String url = MyApp.getInstance().randomServerUrl();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_sign", orderSign);
        data.put("clientName", clientName);
        post("confirmCryptoOrder", data, url, new HttpManager.ResultCallback<CryptoConfirmBean>() {
            @Override
            public void onError(Request request, Exception e) {
                if (dropServer(url)) {
                    confirmCryptoOrder(orderSign, clientName, onResult);
                } else {
                    // Here a transport failure reaches the same callback as a server message, in
                    // the form REQUEST_FAILED.
                    onResult.invoke(REQUEST_FAILED);
                }
            }

            @Override
            public void onSuccess(CryptoConfirmBean bean) {
                // If data is null or has no msg, the error text is used instead. For example, a
                // reply with error "paid" and no data yields "paid", while data {"msg":"ok"}
                // yields "ok". String.valueOf turns a non-string msg into text.
                Object msg = bean.getData() == null ? null : bean.getData().get("msg");
                onResult.invoke(msg != null ? String.valueOf(msg) : bean.getError());
            }
        });
    }

    /**
     * A new Gson is made per call. The request map's insertion order gives the JSON
     * {"header":…,"uid":…,"data":{…}}.
     */
    private static void post(String header, Map<String, Object> data, String url, HttpManager.ResultCallback<?> callback) {
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("header", header);
        request.put("uid", MyApp.getInstance().getOrCreateUserId());
        request.put("data", data);
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(new Gson().toJson(request)), url, callback);
    }

    /**
     * Drops the failed server; true while another one remains to try.
     */
    private static boolean dropServer(String url) {
        // This is called only from HttpManager callbacks, which all run on the main thread, so the
        // changes to the shared list happen on that thread.
        MyApp.serverUrls.remove(url);
        return !MyApp.serverUrls.isEmpty();
    }
}
