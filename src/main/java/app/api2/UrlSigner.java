/*
 * Rewrites media URLs in one of two ways, chosen by a flag. One way appends signing parameters: an
 * expiry, an MD5 token, a key and the user id. The other way replaces two path segments with app
 * or device identifiers. rewriteUrl unescapes a few HTML entities first and encodes spaces last.
 */
package app.api2;

import android.text.TextUtils;
import android.util.Base64;

import com.albevex.cloudtvpro.MyApp;

import java.security.MessageDigest;

import top.teltalio.jhelper.enigma.a_2;

public class UrlSigner {

    String salt = "YOUR_SIGN_SALT";

    //对url链接加密
    public String signUrl(String url) {
        try {
            // Expiry is six hours ahead in seconds: a current time of 1,700,000,000 gives
            // 1,700,021,600.
            long e = System.currentTimeMillis() / 1000 + 6 * 60 * 60;
            String path = getPath(url);
            String unsignStr = salt + e;
            String x = Base64.encodeToString(md5(unsignStr), Base64.URL_SAFE);
            // URL_SAFE alone still adds '=' padding and a trailing newline; this line strips both.
            x = x.replace("=", "").replaceAll(" ", "").replace("/", "_").replace("+", "-").replaceAll("\\n", "");
            String uid = MyApp.getInstance().userId;
            String suffix = "?st=" + x + "&e=" + e + "&key=" + a_2.h(salt + uid + path) + "&mac=" + uid;
            return url + suffix;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; the input URL is then returned unsigned.
        return url;
    }

    // 从第三个'/'开始截取路径部分
    String getPath(String url) {
        int num = 0;
        char[] arr = url.toCharArray();
        int i = 0;
        for (; i < arr.length && num != 3; i++) {
            if (arr[i] == '/') {
                num++;
            }
        }
        return url.substring(i - 1);
    }

    byte[] md5(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes());
            return messageDigest.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * url加密
     * flag为flag1时对链接签名，否则替换路径中的第5、6段
     */
    public String rewriteUrl(String url, String flag) {
        String result = "";
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = unescapeHtml(url);
        if ("flag1".equals(flag)) {
            url = signUrl(url);
        } else {
            final String[] split = url.split("/");
            if (split.length > 5) {
                for (int i = 0; i < split.length; i++) {
                    String str1 = split[i];
                    if (i == 4) {
                        str1 = TextUtils.isEmpty(MyApp.getInstance().appKey) ? MyApp.getInstance().userId : MyApp.getInstance().appKey;
                    } else if (i == 5) {
                        str1 = TextUtils.isEmpty(MyApp.getInstance().channelId) ? MyApp.getInstance().getDeviceMac() : MyApp.getInstance().channelId;
                    }
                    if (i != split.length - 1) {
                        result += str1 + "/";
                    } else {
                        result += str1;
                    }
                }
                url = result;
            }
        }
        // Spaces are percent-encoded on both branches, including in the signed URL.
        return url.replaceAll(" ", "%20");
    }

    String unescapeHtml(String url) {
        url = url.replace("&gt;", ">");
        url = url.replace("&lt;", "<");
        // &amp; is replaced last, so "&amp;gt;" ends as "&gt;" rather than ">".
        url = url.replace("&amp;", "&");
        return url;

    }
}
