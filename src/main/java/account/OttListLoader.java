/*
 * Downloads the channel playlist from a server, checks that it parses as a playlist, stores it,
 * and reports progress, errors and completion to a LoadCallback. Construction starts the flow:
 * some build variants request the list only after OttConfigLoader finishes and also start a
 * match-list fetch that reschedules itself, while all others request the list at once.
 * requestOttList posts a JSON request, saves the reply to a file and first tries to parse that
 * file as a playlist. If that fails, it reads the file as text and picks a branch: fall back to
 * the stored list, re-authenticate and retry, or show an error.
 */
package account;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import app.common.AppConfig;
import app.common.AppState;
import app.common.FileUtils;
import app.common.Prefs;
import app.common.ToastHelper;
import app.config.PlayListManager;
import database.CollectionDbHelper;
import app.net.HttpManager;
import app.net.JsonBodyFactory;
import app.playlist.PlaylistParser;
import app.api2.EventLiveSourceLoader;
import app.api2.OttConfigLoader;
import log.Logger;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.bean.PlayBean;
import com.albevex.cloudtvpro.tv.data.DataRes;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

import okhttp3.Request;

import org.xmlpull.v1.XmlPullParserException;

public class OttListLoader {
    /**
     * Receives status text, errors and the start and end of an update; each outcome of a request
     * ends in a call to it.
     */
    LoadCallback callback;
    /**
     * Used to give AccountChecker an Activity and to finish that Activity when the account is
     * unavailable; get() can return null once the reference is cleared.
     */
    SoftReference<Activity> activityRef;

    /**
     * The leading slash matters because getLocalVersion joins this name to the data directory by
     * plain string concatenation.
     */
    String listFileName = "/tv.list.gotv";
    /**
     * Elapsed-realtime timestamp of the last shown progress message; starting at 0 lets the first
     * report through.
     */
    long lastProgressTime = 0;

    public OttListLoader(Activity activity, LoadCallback callback){
        this.callback = callback;
        this.activityRef = new SoftReference<>(activity);

        // these build variants load the config first and also fetch the match list
        switch (AppState.buildVariant) {
            case 147:
            case 148:
            case 149:
            case 150:
            case 152:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
            case 111:
            case 151:
                // requestOttList runs as the config loader's completion callback, while
                // fetchMatchList starts right away without waiting for it.
                new OttConfigLoader().loadOttConfig(this::requestOttList);
                fetchMatchList();
                break;
            default:
                requestOttList();
                break;
        }
    }

    private void finishLoading() {
        PlayListManager.getInstance(null).reloadPlayList();
        callback.onLoadFinished();
    }

    /**
     * Parses the whole file; returns false on a parse error, an empty result or a failed close. On
     * success it does more than check: it signals onUpdateStart, moves the file to the list
     * location and saves the channels through saveList.
     */
    private boolean isXmlValid(File file) {
        Logger.debug("judgeXml -- " + file);
        ArrayList<PlayBean> playBeanArrayList;
        try {
            InputStream inputStream = new FileInputStream(file);
            try {
                playBeanArrayList = PlaylistParser.parseChannels(inputStream);
            } catch (XmlPullParserException | IOException e) {
                Logger.debug("XmlPullParserException|IOException");
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            // A file that parses but yields no channels counts as a failure, so the caller goes on
            // to read it as a text reply.
            if (playBeanArrayList == null || playBeanArrayList.size() == 0) {
                return false;
            }

            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        Logger.debug("MySubscriber onNext: 1 UpDateBase");
        callback.onUpdateStart();
        Logger.debug("MySubscriber onNext 2 UpDateBase");
        // The rename happens before saveList so getLocalVersion reads the version from the newly
        // downloaded list. That version is stored in Prefs and sent as "ver" on the next request.
        File newFile = FileUtils.getFile(FileUtils.getDataDir(), listFileName);
        file.renameTo(newFile);

        saveList(playBeanArrayList, getLocalVersion());

        return true;
    }

    /**
     * With a non-empty list, it reloads the playlist and calls onLoadFinished whether or not
     * saveFavoriteList succeeded. The version, fetch time and debug flag are stored only when it
     * succeeds. A null or empty list gives showError instead.
     */
    private void saveList(ArrayList<PlayBean> playBeanArrayList, String localVersion) {
        PlayListManager listManager = PlayListManager.getInstance(null);
        if (playBeanArrayList != null && playBeanArrayList.size() > 0) {
            if (listManager.saveFavoriteList(playBeanArrayList)) {
                // The same suffix is used in requestOttList, so free mode and normal mode keep
                // separate stored versions.
                String p = AppState.freeMode ? "_free" : "";
                Prefs.putString(MyApp.getInstance(),AppConfig.playlistVersionKey+p, localVersion);
                Prefs.putLong(MyApp.getInstance().getApplicationContext(), "getListTime", System.currentTimeMillis());
                MyApp.getInstance().debugEnabled = true;
            }
            listManager.reloadPlayList();
            ToastHelper.showToastSafe("loading success");
            callback.onLoadFinished();
        } else {
            callback.showError("Other Error.Please try again!");
        }
    }

    /**
     * Static entry points used from inside the anonymous download callback; each one delegates to
     * the instance method.
     */
    static void useLocalData(OttListLoader ottListLoader) {
        ottListLoader.finishLoading();
    }

    static boolean parseLocalFile(OttListLoader ottListLoader, File file) {
        return ottListLoader.isXmlValid(file);
    }


    /**
     * 获取本地版本号
     */
    private String getLocalVersion() {
        Logger.debug("getLocalVersion -start- " + SystemClock.elapsedRealtime());
        new FileUtils();
        // Returns "" when no stored list file exists, "0" when parsing its version throws, and
        // otherwise the parsed version.
        String version = "";
        String filepath = FileUtils.getDataDir() + listFileName;
        File file = new File(filepath);
        if (file.exists()) {
            try (InputStream inputStream = new FileInputStream(file)) {
                version = PlaylistParser.parseVersion(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
                version = "0";
            }
        }
        return version;
    }

    private int retryCount = 0;

    public void requestOttList() {
        MyApp.getInstance().randomServerUrl();

        String p = AppState.freeMode ? "_free" : "";
        // Defaults to "0" when no version has been stored for this mode.
        String localFileVersion = Prefs.getString(MyApp.getInstance(),AppConfig.playlistVersionKey+p, "0");

        String url;
        String userId;
        String country;
        // Free mode always uses fixed server, user and country values. Normal mode picks a server
        // from MyApp.serverUrls, which onError shrinks.
        if (AppState.freeMode) {
            url = AppConfig.freeServerUrl;
            userId = AppConfig.freeUserId;
            country = AppConfig.freeCountry;
        } else {
            url = MyApp.getInstance().randomServerUrl();
            userId = MyApp.getInstance().getOrCreateUserId();
            country = MyApp.channelGroup;
        }

        String rootKey = Prefs.getString(MyApp.getInstance(),"qqqqwwww1", "");
        // The key is only included when non-empty, and it carries its own trailing comma so it
        // sits just before "token".
        String rootKeyKV = TextUtils.isEmpty(rootKey) ? "" : "\"access_key\":\"" + rootKey + "\",";
        // Shape: {"header":"getOttNewList","uid":…,"data":{"ver":…,"scheme":device
        // model,"country":…, optional "access_key", "token":…}}.
        String postData = "{\"header\":\"getOttNewList\",\"uid\":\"" + userId + "\",\"data\":{\"ver\":\"" + localFileVersion + "\",\"scheme\":\""
                + Build.MODEL +"\",\"country\":\"" + country + "\"," + rootKeyKV
                + "\"token\":\"" + Prefs.getString(MyApp.getInstance(),"Token", "") + "\"}}";

        // Each mode downloads to its own file; onSuccess receives the saved file's path as its
        // response.
        File file = new File(FileUtils.getDataDir() + File.separator + "ottlist_download" + p);
        HttpManager.getInstance().postAndSaveFile(JsonBodyFactory.createJsonBody(postData), url, file.getAbsolutePath(),
                new HttpManager.ResultCallback<String>() {
                    @Override
                    public void onProgress(long progress) {
                        // Throttles messages to one per 250 ms: with the last one shown at 1000, a
                        // report at 1100 is skipped and one at 1250 is shown, moving the mark to
                        // 1250.
                        if (SystemClock.elapsedRealtime() - lastProgressTime >= 250) {
                            lastProgressTime = SystemClock.elapsedRealtime();
                            String DownProgress = FileUtils.formatSize(progress);
                            callback.showStatus("Downloading list " + DownProgress);
                            Logger.debug("DownloadPost DownProgress --- " + DownProgress);
                        }
                        super.onProgress(progress);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // In normal mode the failed url is removed and the request repeats with
                        // another server until the list is empty; only then is code 1013 shown.
                        // Free mode shows the error straight away.
                        if (!AppState.freeMode) {
                            MyApp.serverUrls.remove(url);
                            if (!MyApp.serverUrls.isEmpty()) {
                                requestOttList();
                                return;
                            }
                        }
                        callback.showError("Other Error.Please try again! code:1013");
                    }

                    @Override
                    public void onSuccess(String response) {
                        callback.showStatus("Loading list, please wait");
                        try {
                            File fileFile = new File(response);
                            // A missing or zero-length download is reported as code 1011 without
                            // any parsing.
                            if (!fileFile.exists() || !(fileFile.length() > 0)) {
                                callback.showError("Other Error.Please try again! code:1011");
                            } else {
                                // When parsing succeeds, isXmlValid has already stored the list
                                // and finished loading, so only the debug log below remains.
                                if (!parseLocalFile(OttListLoader.this, fileFile)) {
                                    String data = FileUtils.readText(response);

                                    // An exact text match on the raw reply, checked before any
                                    // JSON parsing, falls back to the list already stored.
                                    if (data.equals("SERVER EXCEPTION")) {
                                        callback.showStatus("Use local data. code: 01");
                                        useLocalData(OttListLoader.this);
                                        return;
                                    }
                                    // Any other text is read as JSON, and its error field chooses
                                    // the branch below.
                                    DataRes res = new Gson().fromJson(data, DataRes.class);
                                    String error = res.getError();

                                    if ("no need update".equals(error)) {
                                        // When the updating flag is set, it is cleared and the
                                        // stored list file is parsed again. If that parse
                                        // succeeds, saveList has already finished loading;
                                        // otherwise loading finishes with the previously loaded
                                        // data.
                                        if (MyApp.getInstance().updating) {
                                            MyApp.getInstance().updating = false;
                                            if (!parseLocalFile(OttListLoader.this, FileUtils.getFile(FileUtils.getDataDir(), listFileName))) {
                                                callback.showStatus("Use local data. code: 02");
                                                useLocalData(OttListLoader.this);
                                            }
                                        } else {
                                            useLocalData(OttListLoader.this);
                                        }
                                        return;
                                    }
                                    // Any other reply clears the collection database, and the
                                    // stored version with it, so the next request gets the whole list.
                                    CollectionDbHelper.getInstance(MyApp.getInstance()).clearCollection();
                                    Prefs.putString(MyApp.getInstance(), AppConfig.playlistVersionKey + p, "0");
                                    // retryCount rises with each token error, and onLoginSuccess
                                    // only retries while it is 2 or less. First error gives 1 and
                                    // a retry, second gives 2 and a retry, third gives 3 and
                                    // "GetOttList error".
                                    if ("token has expired".equals(error) || "invalid token".equals(error)) {
                                        retryCount++;

                                        callback.showStatus("Device authentication. code: 01");
                                        new AccountChecker(activityRef.get(), new AccountChecker.AccountListener() {
                                            @Override
                                            public void onLoginSuccess() {
                                                if (retryCount > 2) {
                                                    MyApp.getInstance().endTime = 0L;
                                                    callback.showError("GetOttList error");
                                                    return;
                                                }
                                                // endTime is set to now after a login that leads to
                                                // a retry, and reset to 0 on every failure path
                                                // below.
                                                MyApp.getInstance().endTime = System.currentTimeMillis();
                                                requestOttList();
                                            }

                                            @Override
                                            public void onAccountUnavailable() {
                                                MyApp.getInstance().endTime = 0L;
                                                callback.showError("On Cancel");
                                                Activity activity = activityRef.get();
                                                if (activity != null) {
                                                    // An unavailable account ends the hosting screen,
                                                    // not just this load.
                                                    activity.finish();
                                                }
                                            }

                                            @Override
                                            public void onError(String msg) {
                                                MyApp.getInstance().endTime = 0L;
                                                ToastHelper.showToastSafe(msg);
                                                callback.showError(msg + "");
                                            }

                                            @Override
                                            public void onException(String msg) {
                                                MyApp.getInstance().endTime = 0L;
                                                callback.showError(MyApp.getInstance().getResources().getString(R.string.not_enough_bandwidth));
                                            }
                                        });
                                    } else {
                                        // The server's error text is shown as is; concatenating
                                        // with "" turns a null error into "null".
                                        callback.showError(error + "");
                                    }
                                }
                            }

                            Logger.debug("DownloadPost onResponse end --- " + response + " - " + SystemClock.elapsedRealtime());
                        } catch (Exception e) {
                            callback.showError("Other Error.Please try again! code:1012");
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Runs whenever the event loader calls it back: it reloads the playlist and posts another
     * match-list fetch to the main thread after 600000 ms, which is ten minutes.
     */
    private void scheduleRetry() {
        PlayListManager.getInstance(null).reloadPlayList();
        new Handler(Looper.getMainLooper()).postDelayed(() -> fetchMatchList(), 600000L);
    }

    /**
     * 获取比赛列表信息
     */
    private void fetchMatchList() {
        Logger.info("获取比赛列表");
        // scheduleRetry is passed as the completion callback, so each finished fetch can queue the
        // next one.
        new EventLiveSourceLoader().loadEventLiveSource(this::scheduleRetry);
    }

    /**
     * Implemented by the caller. showStatus carries progress text, showError ends a failed load,
     * and onLoadFinished ends a successful one or a fallback to stored data.
     */
    public interface LoadCallback {
        void showStatus(String status);
        void showError(String error);
        void onUpdateStart();
        void onLoadFinished();
    }
}
