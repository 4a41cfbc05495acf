package app.crack;

import android.text.TextUtils;

import app.net.HttpUtil;
import log.Logger;
import app.version.AppVersion;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 特定的 url后缀
public class DataFileCrack extends CrackTask {

    DataFileCrack(String sourceUrl, int cacheTime, int chunkIndex, long holdCheckTime) {
        super(sourceUrl, cacheTime, chunkIndex, holdCheckTime);
        crackTask = new DataFileCrackTask();

    }

    class DataFileCrackTask implements Runnable {
        @Override
        public void run() {

            String domain = "";
            String finalUrl = "";
            String finalDesUrl = "";
            try {
                timestamp = Integer.parseInt(AppVersion.getVersionCode());
                String userAgent = "";
                domain = HttpUtil.getWithUserAgent(sourceUrl, userAgent);
                Pattern pattern = Pattern.compile("data-file=\"(.+)\" data-seek");
                Matcher matcher = pattern.matcher(domain);
                boolean find = matcher.find();
                if (find && isCurrentTask()) {
                    String desUrl = matcher.group(1);
                    desUrl = HttpUtil.getWithUserAgent(desUrl, "");
                    Logger.print(logTag, "desUrl-----" + desUrl);
                    if (!TextUtils.isEmpty(desUrl)) {
                        Pattern pattern1 = Pattern.compile("url\": \"(.+)\"");
                        Matcher matcher1 = pattern1.matcher(desUrl);
                        boolean find1 = matcher1.find();
                        if (find1 && isCurrentTask()) {
                            finalDesUrl = matcher1.group(1);
                            Logger.print(logTag, "finalDesUrl:" + finalDesUrl);

                            String finalContent = HttpUtil.getWithUserAgent(finalDesUrl, userAgent);
                            finalUrl = pickChunkUrl(finalDesUrl, finalContent);
                        }
                    }
                }

                finishCrack(finalUrl);
            } catch (Exception e) {
                e.printStackTrace();
                if (holdCheckTime == app.getLastCheckTime())
                    sendFailBroadcast();
            }
        }
    }
}
