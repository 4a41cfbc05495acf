package ott;

import android.text.TextUtils;

import app.common.Prefs;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.bean.HistoryBean;
import com.albevex.cloudtvpro.tv.bean.PlayBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the watch history of the live channels (MyApp.historyList, the list's History group): a
 * channel watched for a while is reported and moves to the end, which the list shows first. The
 * history is kept in the preferences under "LiveHistory".
 */
public class OttListHelper {
    private static final String KEY = "LiveHistory";

    /** Reads the kept history once the channel list is loaded. */
    public static void onListLoaded() {
        if (MyApp.getInstance().historyList == null) {
            List<HistoryBean> saved = null;
            String json = Prefs.getString(MyApp.getInstance(), KEY, "");
            if (!TextUtils.isEmpty(json)) {
                saved = new Gson().fromJson(json, new TypeToken<ArrayList<HistoryBean>>() {
                }.getType());
            }
            MyApp.getInstance().historyList = saved == null ? new ArrayList<>() : saved;
        }
    }

    public static void reportPlay(PlayBean bean, String source) {
        if (bean == null) {
            return;
        }
        onListLoaded();
        List<HistoryBean> history = MyApp.getInstance().historyList;
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).getTvName().equals(bean.title) && bean.titletype.equals(history.get(i).getTypeName())) {
                history.remove(i);
            }
        }
        history.add(new HistoryBean(bean.title, bean.titletype, bean.typesf, bean.tvsf));
        Prefs.putString(MyApp.getInstance(), KEY, new Gson().toJson(history));
    }
}
