package database;

import android.content.Context;

import com.albevex.cloudtvpro.tv.bean.PlayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored channel list of the play list (CollectionDbHelper's table of the current mode).
 */
public class ChannelRepository {

    /**
     * A new list replaces the stored one; the favourites stay, matched by title and group.
     */
    public static boolean saveAll(Context context, ArrayList<PlayBean> playBeans) {
        CollectionDbHelper db = CollectionDbHelper.getInstance(context);
        ArrayList<String> favorites = db.getFavoriteTitles();
        db.clearCollection();
        boolean saved = db.saveAll(playBeans);
        db.restoreFavorites(favorites);
        return saved;
    }

    public static List<PlayBean> getAll(Context context) {
        return CollectionDbHelper.getInstance(context).getAll();
    }

    public static List<PlayBean> getFavorites(Context context) {
        return CollectionDbHelper.getInstance(context).getFavorites();
    }

    public static void setFavorite(Context context, int typesf, int tvsf, boolean favorite) {
        CollectionDbHelper.getInstance(context).setFavorite(typesf, tvsf, favorite);
    }
}
