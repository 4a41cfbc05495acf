package device.util;

import android.content.Context;
import android.database.Cursor;

import com.albevex.cloudtvpro.bean.HomeVodItemBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.api2.UrlSigner;
import app.collection.CollectionDatabase;

/**
 * Where the VOD screens are in a title: the season / episode / part chosen, the season played
 * (index of count, with the offset to start from), and the helpers that the players share for
 * play URLs, preferred tracks and the saved records.
 */
public class PlaybackIndex {

    // Season and episode (zero-based) chosen on the detail screens.
    public static int season = 0;
    public static int episode = 0;
    public static int part = 0;
    // Season being played, the number of seasons, and the position to start the next one from.
    public static int index = 0;
    public static int count = 0;
    public static int offset = 0;
    public static int profileId = 0;
    public static int currentVodId = 0;
    public static int currentEpisodeIndex = 0;

    /** A play link's URL with its account segments replaced (UrlSigner.rewriteUrl). */
    public static String rewriteUrl(String url) {
        return new UrlSigner().rewriteUrl(url, "");
    }

    public static String resolve(String url) {
        return rewriteUrl(url);
    }

    /** The track whose name holds the device language, or 0 (the first) when none does. */
    public static int findSubtitleIndex(List<String> names) {
        return findLanguage(names);
    }

    public static int findAudioIndex(List<String> names) {
        return findLanguage(names);
    }

    public static int pickSubtitleIndex(List<String> names) {
        return findSubtitleIndex(names);
    }

    public static int pickAudioIndex(List<String> names) {
        return findAudioIndex(names);
    }

    private static int findLanguage(List<String> names) {
        Locale locale = Locale.getDefault();
        String code = locale.getLanguage().toLowerCase(Locale.ROOT);
        String language = locale.getDisplayLanguage(Locale.ENGLISH).toLowerCase(Locale.ROOT);
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i) == null ? "" : names.get(i).toLowerCase(Locale.ROOT);
            if ((!language.isEmpty() && name.contains(language)) || name.matches(".*\\b" + code + "\\b.*")) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The saved titles of one kind (flag 0 = history, 1 = favourites) and category (cid 1 films,
     * 2 series), newest first, as home row items.
     */
    public static List<HomeVodItemBean> getRecordList(Context context, int flag, int cid) {
        List<HomeVodItemBean> list = new ArrayList<>();
        CollectionDatabase database = new CollectionDatabase(context);
        Cursor cursor = database.queryCollections(flag);
        while (cursor.moveToNext()) {
            if (!String.valueOf(cid).equals(cursor.getString(cursor.getColumnIndex("Tid")))) {
                continue;
            }
            HomeVodItemBean item = new HomeVodItemBean();
            item.setVod_cid(cid);
            item.setVod_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            item.setVod_name(cursor.getString(cursor.getColumnIndex("name")));
            item.setVod_pic(cursor.getString(cursor.getColumnIndex("img_url")));
            item.setVod_pic_slide(cursor.getString(cursor.getColumnIndex("imgbg_url")));
            item.setVod_multiple(String.valueOf(cursor.getInt(cursor.getColumnIndex("vod_multiple"))));
            item.setVod_type(cursor.getString(cursor.getColumnIndex("vodType")));
            HomeVodItemBean.LinksBean links = new HomeVodItemBean.LinksBean();
            links.setSelf(cursor.getString(cursor.getColumnIndex("detail_url")));
            links.setSeason_url(cursor.getString(cursor.getColumnIndex("detail_url")));
            item.set_links(links);
            list.add(item);
        }
        cursor.close();
        database.close();
        return list;
    }
}
