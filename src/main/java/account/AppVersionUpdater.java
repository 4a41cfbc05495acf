package account;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import app.common.DeviceUtil;
import app.net.HttpManager;
import app.net.JsonBodyFactory;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.data.DataApk;

import okhttp3.Request;

/**
 * Asks the server for update information (header checkAppVersion) and hands the DataApk answer
 * ("success" with the download, or "no need update") to the callback. A failing server is
 * dropped from MyApp.serverUrls and the next one is tried.
 */
public class AppVersionUpdater {
    /**
     * @param version the version to compare, "" for this build's version
     */
    public AppVersionUpdater(String version, final HttpManager.ResultCallback<DataApk> callback) {
        long code = 0;
        try {
            PackageInfo info = MyApp.getInstance().getPackageManager().getPackageInfo(MyApp.getInstance().getPackageName(), 0);
            code = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ver = TextUtils.isEmpty(version) ? DeviceUtil.getVersionName(MyApp.getInstance()) : version;
        String postData = "{\"header\":\"checkAppVersion\",\"uid\":\"" + MyApp.getInstance().getOrCreateUserId()
                + "\",\"data\":{\"app\":\"" + MyApp.getInstance().getPackageName()
                + "\",\"ver\":\"" + ver + "\",\"code\":\"" + code + "\"}}";
        final String url = MyApp.getInstance().randomServerUrl();
        HttpManager.getInstance().postAsync(JsonBodyFactory.createJsonBody(postData), url, new HttpManager.ResultCallback<DataApk>() {
            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(url);
                if (!MyApp.serverUrls.isEmpty()) {
                    new AppVersionUpdater(version, callback);
                    return;
                }
                callback.onError(request, e);
            }

            @Override
            public void onSuccess(DataApk response) {
                callback.onSuccess(response);
            }
        });
    }
}
