package app.crack;

import android.text.TextUtils;

import com.albevex.cloudtvpro.tv.bean.GegexBean;

import app.net.HttpUtil;
import log.Logger;
import app.version.AppVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 本地正则表达式抓取通用平台

public class LocalRegexCrack extends CrackTask {

    // 本地正则表达式 获取的数据对象
    GegexBean.DataBeanX.DataBean dataBean;

    // 链接类型
    String sourceType;

    static String matchRegexList(LocalRegexCrack instance, String finalUrl, String domain, List<String> regexList) {
        return instance.matchRegex(finalUrl, domain, regexList);
    }

    private String matchRegex(String finalUrl, String domain, List<String> regexList) {
        if (regexList != null && !TextUtils.isEmpty(domain)) {
            for (int i = 0; i < regexList.size(); i++) {

                Logger.print("Crack---" + regexList.get(i));
                Pattern pattern = Pattern.compile(regexList.get(i));
                Matcher matcher = pattern.matcher(domain); //html内容
                boolean find = matcher.find();
                Logger.print("Crack---find---" + find);
                Logger.print("Crack---holdCheckTime---" + holdCheckTime + "Check--" + app.getLastCheckTime());
                if (find && isCurrentTask()) {
                    Logger.print("Crack---find-2--");
                    finalUrl = matcher.group(1);
                    regexList.size();
                    Logger.print("Crack---finalUrl---" + finalUrl);
                    domain = finalUrl;
                }
            }
        }
        return finalUrl;
    }

    LocalRegexCrack(String sourceUrl, int cacheTime, int chunkIndex, long holdCheckTime, GegexBean.DataBeanX.DataBean dataBean, String sourceType) {
        super(sourceUrl, cacheTime, chunkIndex, holdCheckTime);
        crackTask = new LocalCommonCrackTask();
        this.dataBean = dataBean;
        this.sourceType = sourceType;
    }

    // 抓取适配
    public String pickPlayUrl(String sourceUrl, String r) throws Exception {

        if (!TextUtils.isEmpty(sourceType)) {
            if (sourceType.contains("vtvgo")) {
                String userAgent = "Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36";
                String contentStr = HttpUtil.getWithReferer(sourceUrl, userAgent, r);
                String playList[] = contentStr.split("\n");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < playList.length; i++) {
                    if (playList[i].endsWith(".m3u8"))
                        if (!playList[i].startsWith("#"))
                            list.add(playList[i]);
                }
                int i = chunkIndex;
                if (i >= list.size() && list.size() > 0)
                    i = list.size() - 1;

                sourceUrl = sourceUrl.substring(0, sourceUrl.lastIndexOf("/") + 1) + list.get(i);
            } else if (sourceType.contains("tvnet") || sourceType.contains("tvplay")) {
                String content = HttpUtil.getWithUserAgent(sourceUrl, "");
                sourceUrl = pickChunkUrl(sourceUrl, content);
            }
        }
        return sourceUrl;
    }

    class LocalCommonCrackTask implements Runnable {
        @Override
        public void run() {
            String domain = "";
            String finalUrl = "";
            try {
                timestamp = Integer.parseInt(AppVersion.getVersionCode());
                String r = dataBean.getReferer();
                String userAgent = "";
                domain = HttpUtil.getWithReferer(sourceUrl, userAgent, r);

                if (isCurrentTask()) {
                    Logger.print("Local_CommonCrack---content---" + domain);

                    dataBean.getAndroid().getPreg_level().length();

                    //i
                    List<String> regexList1 = dataBean.getAndroid().getRegex().getI();
                    finalUrl = matchRegexList(LocalRegexCrack.this, finalUrl, domain, regexList1); //第一次正则回来的数据

                    //ii
                    List<String> regexList2 = dataBean.getAndroid().getRegex().getIi();
                    if (isCurrentTask()) {
                        if (regexList2 != null && regexList2.size() > 0) {
                            domain = HttpUtil.getWithReferer(finalUrl, userAgent, r); //再次访问url获取内容
                            finalUrl = matchRegexList(LocalRegexCrack.this, finalUrl, domain, regexList2);
                        }

                        //iii
                        if (isCurrentTask()) {
                            List<String> regexList3 = dataBean.getAndroid().getRegex().getIii();
                            if (regexList3 != null && regexList3.size() > 0) {
                                domain = HttpUtil.getWithReferer(finalUrl, userAgent, r);
                                finalUrl = matchRegexList(LocalRegexCrack.this, finalUrl, domain, regexList3);
                            }

                            Logger.print("finalUrl---1a---" + finalUrl);
                        }
                    }
                    try {
                        finalUrl = pickPlayUrl(finalUrl, r);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Logger.print("finalUrl---a---" + finalUrl);

                    if (!r.isEmpty() && !TextUtils.isEmpty(finalUrl))
                        finishCrack(finalUrl + "&_rf=" + r);
                    else
                        finishCrack(finalUrl);

                }
            } catch (Exception e) {
                e.printStackTrace();
                if (isCurrentTask())
                    sendFailBroadcast();
            }
        }
    }
}
