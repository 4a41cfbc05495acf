package database;

import app.common.Prefs;
import config.ListConverter;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.bean.PlayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops the channel groups that the user has unticked in the filter dialog (dialog.ReloadDialog).
 * The unticked group names are kept in the preferences under HIDDEN_TYPES_KEY.
 */
public class ChannelFilter {

    public static final String HIDDEN_TYPES_KEY = "FilterOttList";

    public List<List<PlayBean>> filter(List<List<PlayBean>> groups) {
        List<String> hidden = ListConverter.stringToList(Prefs.getString(MyApp.getInstance(), HIDDEN_TYPES_KEY, ""));
        List<List<PlayBean>> shown = new ArrayList<>();
        for (List<PlayBean> group : groups) {
            if (group.isEmpty() || !hidden.contains(group.get(0).titletype)) {
                shown.add(group);
            }
        }
        return shown;
    }
}
