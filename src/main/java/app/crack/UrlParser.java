package app.crack;

import android.content.Context;

import log.Logger;

/**
 * Turns a channel's stored source into the address the players open. The list's sources are
 * plain stream addresses (http, https, rtmp, rtsp, udp ...), which are played as they are.
 */
public class UrlParser {
    private final Context context;

    public UrlParser(Context context) {
        this.context = context;
    }

    public String decryptUrl(String url, String title) {
        Logger.print("UrlParser", title + " -> " + url);
        return url == null ? "" : url.trim();
    }
}
