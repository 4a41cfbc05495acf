package app.crack;

import app.net.HttpUtil;
import log.Logger;
import app.version.AppVersion;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 特定的url后缀
public class SrcAttrCrack extends CrackTask {

    SrcAttrCrack(String sourceUrl, int cacheTime, int chunkIndex, long holdCheckTime) {
        super(sourceUrl, cacheTime, chunkIndex, holdCheckTime);
        crackTask = new SrcAttrCrackTask();
    }

    class SrcAttrCrackTask implements Runnable {
        @Override
        public void run() {

            String domain = "";
            String finalUrl = "";

            String userAgent = "Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36";
            try {

                timestamp = Integer.parseInt(AppVersion.getVersionCode());
                domain = HttpUtil.getWithUserAgent(sourceUrl, userAgent); //html内容
                Pattern pattern = Pattern.compile("\"src\": \"(.+)\"");
                Matcher matcher = pattern.matcher(domain);
                boolean find = matcher.find();
                if (find && isCurrentTask()) {
                    String desUrl = matcher.group(1);
                    Logger.print(logTag, "finalDesUrl:" + desUrl);
                    String finalContent = HttpUtil.getWithUserAgent(desUrl, "");
                    Logger.print(logTag, "finalContent-----" + finalContent);
                    finalUrl = pickChunkUrl(desUrl, finalContent);
                }
                Logger.print(logTag, "finalUrl-----" + finalUrl);

                finishCrack(finalUrl);
            } catch (Exception e) {
                e.printStackTrace();
                if (holdCheckTime == app.getLastCheckTime())
                    sendFailBroadcast();
            }

        }
    }
}
