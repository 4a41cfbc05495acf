package config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the string lists of a PlayBean (urls, decods, sQs, mthS) into the text of one database
 * column and back, as a JSON array. An empty or unreadable column gives an empty list.
 */
public class ListConverter {

    private static final Gson gson = new Gson();

    public static String listToString(List<String> list) {
        return list == null ? "" : gson.toJson(list);
    }

    public static ArrayList<String> stringToList(String text) {
        ArrayList<String> list = null;
        if (!TextUtils.isEmpty(text)) {
            try {
                list = gson.fromJson(text, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list == null ? new ArrayList<>() : list;
    }

    public static String urlsToString(List<String> urls) {
        return listToString(urls);
    }

    public static ArrayList<String> stringToUrls(String text) {
        return stringToList(text);
    }
}
