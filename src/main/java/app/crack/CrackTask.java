package app.crack;

import android.content.Intent;
import android.text.TextUtils;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.data.DataCrack;

import app.common.AppConfig;
import app.common.DeviceUtil;
import concurrent.TaskExecutor;
import log.Logger;
import app.version.AppVersion;

import java.util.ArrayList;
import java.util.List;

// 抓取基类，使用时必须继承

public abstract class CrackTask {
    MyApp app;
    String sourceUrl;
    String cacheKey;
    int cacheTime;
    int chunkIndex;
    int timestamp; // Rest Current Time
    long holdCheckTime = 0; // 检测状态变化
    String logTag = getClass().getName() + "---"; // Debug TAG
    Runnable crackTask = null;


    CrackTask(String sourceUrl, int cacheTime, int chunkIndex, long holdCheckTime) {
        cacheKey = sourceUrl + chunkIndex;
        this.sourceUrl = sourceUrl;
        this.cacheTime = cacheTime;
        this.chunkIndex = chunkIndex;
        this.holdCheckTime = holdCheckTime;
        app = MyApp.getInstance();

        if (isCurrentTask())
            app.setActivityCount(1);
    }

    protected boolean isCurrentTask() {
        return holdCheckTime == app.getLastCheckTime();
    }

    void sendFailBroadcast() {
        Intent intent = new Intent();
        intent.setAction("realplay.com.liveUrlFail");
        MyApp.getInstance().sendBroadcast(intent);
        Logger.print("FloatService -- d");
    }

    // 匹配分块索引
    String pickChunkUrl(String sourceUrl, String content) {

        String finalUrl = sourceUrl;

        if (isCurrentTask()) {

            List<String> list;
            if (!TextUtils.isEmpty(content)) {
                String playList[] = content.split("\n");
                list = new ArrayList<>();
                for (int i = 0; i < playList.length; i++) {
                    if (playList[i].startsWith("chunklist"))
                        list.add(playList[i]);
                }
                if (list.isEmpty())
                    return finalUrl;
                short i = (short) chunkIndex;
                if (i > list.size() - 1) i = (short) (list.size() - 1);
                if (i < 0) i = 0;
                finalUrl = sourceUrl.substring(0, sourceUrl.lastIndexOf("/") + 1) + list.get(i);
            } else {
                finalUrl = "";
            }
        }
        return finalUrl;
    }


    // 执行本地抓取
    void runLocalCrack() {
        Logger.print("getLocalCrack 0");
        if (isCurrentTask() && crackTask != null) {
            if (DeviceUtil.isMainThread()) {
                Logger.print("getLocalCrack a");
                TaskExecutor.getInstance().execute(crackTask);
            } else {
                Logger.print("getLocalCrack b");
                crackTask.run();
            }
        }

    }

    // 缓存或本地抓取
    public String getCachedUrl() {

        int nTime = Integer.parseInt(AppVersion.getVersionCode());

        Logger.print(logTag, "url:" + cacheKey);

        if (cacheTime == 0) {
            runLocalCrack();
            return "";
        }

        if (AppConfig.crackCache != null &&
                AppConfig.crackCache.get(cacheKey) != null) {
            // 检查缓存时机
            DataCrack dataCrack = AppConfig.crackCache.get(cacheKey);
            String crackUrl = dataCrack.getUrl();
            if ((nTime - dataCrack.getTimestamp()) <= cacheTime) {   // 检查缓存时效
                if (!TextUtils.isEmpty(crackUrl))
                    return crackUrl;
                else
                    runLocalCrack();
            } else {  // 过期，启动线程抓取
                runLocalCrack();
            }
        } else
            runLocalCrack();
        return "";
    }

    // 抓取完成后记录缓存及广播通知
    void finishCrack(String finalUrl) {
        if (!TextUtils.isEmpty(finalUrl)) {
            Logger.print(logTag, "finalUrl-----" + finalUrl);
            if (cacheTime > 0) {
                DataCrack dataCrack = new DataCrack(finalUrl, timestamp, cacheTime);
                AppConfig.crackCache.put(cacheKey, dataCrack);
            }
            Logger.print("FloatService -- a");
            if (isCurrentTask()) {
                app.setCurrentChannel(finalUrl);
                app.setActivityCount(0);
                Intent intent = new Intent();
                intent.setAction("realplay.com.liveFloatServiceUrl");
                MyApp.getInstance().sendBroadcast(intent);
            } else
                Logger.print(logTag, "checktime_change");

        } else {
            // 抓取失败
            if (isCurrentTask()) {
                Logger.print("FloatService -- f");
                sendFailBroadcast();
            }
        }
    }

}
