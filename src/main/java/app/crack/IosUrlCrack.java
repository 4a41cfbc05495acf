package app.crack;

import app.net.HttpUtil;
import app.net.SimpleHttp;
import log.Logger;
import app.version.AppVersion;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 特定的 IosUrl 字段
public class IosUrlCrack extends CrackTask {

    IosUrlCrack(String sourceUrl, int cacheTime, int chunkIndex, long holdCheckTime) {
        super(sourceUrl, cacheTime, chunkIndex, holdCheckTime);
        crackTask = new IosUrlCrackTask();
    }

    class IosUrlCrackTask implements Runnable {
        @Override
        public void run() {

            String domain = "";
            String finalUrl = "";
            String finalDesUrl = "";
            String finalContent = "";
            try {
                timestamp = Integer.parseInt(AppVersion.getVersionCode());
                domain = HttpUtil.getWithUserAgent(sourceUrl, "UTF-8"); //html内容
                Pattern pattern = Pattern.compile("iosUrl = \"(.+m3u8.+)\"");
                Matcher matcher = pattern.matcher(domain);
                boolean find = matcher.find();
                if (find) {
                    String desUrl = matcher.group(1);
                    desUrl = URLEncoder.encode(desUrl);

                    Logger.print(logTag, "desUrl:" + desUrl);


                    Map<String, String> headers = new HashMap<>();
                    headers.put("referer", "http://hplus.com.vn");
                    headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:56.0) Gecko/20100101 Firefox/56.0");
                    if (isCurrentTask()) {
                        finalDesUrl = SimpleHttp.postString("http://hplus.com.vn/content/getlinkvideo/",
                                "url=" + desUrl + "&type=1&is_mobile=0",
                                headers);
                    }


                    Logger.print(logTag + "finalDesUrl---" + finalDesUrl);
                    if (isCurrentTask()) {
                        Pattern pattern1 = Pattern.compile("http.+stream/");
                        Matcher matcher1 = pattern1.matcher(finalDesUrl);
                        boolean find1 = matcher1.find();
                        if (find1) {
                            String desUrl1 = matcher1.group(0);
                            Logger.print(logTag, "desUrl:" + desUrl1);
                            finalContent = HttpUtil.getWithReferer(finalDesUrl, "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:56.0) Gecko/20100101 Firefox/56.0", "http://hplus.com.vn");
                            Pattern pattern2 = Pattern.compile("chunklist.+");
                            Matcher matcher2 = pattern2.matcher(finalContent);
                            boolean find2 = matcher2.find();
                            if (find2)
                                finalUrl = desUrl1 + matcher2.group(0);
                            else
                                finalUrl = finalDesUrl;
                            Logger.print(logTag, "finalContent-----" + finalContent);
                            finalUrl = pickChunkUrl(finalUrl, finalContent);
                        } else {
                            finalContent = HttpUtil.getWithUserAgent(finalDesUrl, "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:56.0) Gecko/20100101 Firefox/56.0");
                            finalUrl = pickChunkUrl(finalDesUrl, finalContent);
                        }

                    }

                }

                Logger.print(logTag, "finalUrl-----" + finalUrl);

                finishCrack(finalUrl);
            } catch (Exception e) {
                e.printStackTrace();
                if (isCurrentTask())
                    sendFailBroadcast();
            }

        }
    }
}
