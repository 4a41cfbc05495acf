/*
 * Checks that PlayListManager groups a saved channel list, keeps a favourite when a changed list
 * is saved over it, and drops groups the hidden-type setting names. The manager keeps its list
 * across getInstance calls, so each step works on what the step before left.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import account.StartSupport;
import app.common.Prefs;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.bean.PlayBean;

import database.ChannelFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored channel list: groups, favourites across a new list, and groups left out by the filter. */
@RunWith(RobolectricTestRunner.class)
public class PlayListManagerTest {

    /** The app reads the server setting once: whichever test class starts first must set it. */
    @BeforeClass
    public static void startServer() throws Exception {
        StartSupport.startServer();
    }

    private static ArrayList<PlayBean> list(String... typeAndTitle) {
        ArrayList<PlayBean> beans = new ArrayList<>();
        String type = null;
        int typesf = -1, tvsf = 0;
        for (String s : typeAndTitle) {
            String[] p = s.split("/");
            // The first entry always opens group 0 because type starts null. After that, a new
            // group starts whenever the type differs from the entry before it, so "News/A",
            // "News/B", "Sports/C" gives typesf 0, 0, 1 and tvsf 0, 1, 0.
            if (!p[0].equals(type)) {
                type = p[0];
                typesf++;
                tvsf = 0;
            }
            PlayBean bean = new PlayBean(p[1]);
            bean.titletype = type;
            bean.typesf = typesf;
            bean.tvsf = tvsf++;
            bean.id = String.valueOf(beans.size() + 1);
            bean.urls = new ArrayList<>(Arrays.asList("http://127.0.0.1/" + bean.id + ".m3u8"));
            beans.add(bean);
        }
        return beans;
    }

    private static String titles(List<List<PlayBean>> groups) {
        StringBuilder sb = new StringBuilder();
        for (List<PlayBean> group : groups) {
            // Groups are labelled by their first bean's type, so an empty group would throw here.
            sb.append(group.get(0).titletype).append(':');
            for (PlayBean bean : group) {
                sb.append(bean.title).append(bean.is_favorite ? "*" : "").append(',');
            }
        }
        return sb.toString();
    }

    @Test
    public void aNewListKeepsTheFavouritesAndTheFilterLeavesOutUntickedGroups() {
        PlayListManager manager = PlayListManager.getInstance(MyApp.getInstance());
        manager.saveFavoriteList(list("News/A", "News/B", "Sports/C"));
        manager.reloadPlayList();
        manager.setTmpTypePos(1);
        assertTrue(manager.toggleFavoriteAt(0));
        // The favourite group comes last and takes its first bean's type, which is why C appears
        // twice under Sports.
        assertEquals("News:A,B,Sports:C*,Sports:C*,", titles(manager.getPlayList()));

        manager = PlayListManager.getInstance(MyApp.getInstance());
        manager.saveFavoriteList(list("News/A", "Sports/D", "Sports/C", "Kids/E"));
        manager.reloadPlayList();
        // C stays a favourite even though D now comes before it and a Kids group is added.
        assertEquals("News:A,Sports:D,C*,Kids:E,Sports:C*,", titles(manager.getPlayList()));

        Prefs.putString(MyApp.getInstance(), ChannelFilter.HIDDEN_TYPES_KEY, "[\"Sports\"]");
        manager = PlayListManager.getInstance(MyApp.getInstance());
        manager.reloadPlayList();
        // The reload reads the stored list: Sports leaves the groups, but the favourite group,
        // labelled Sports, stays.
        assertEquals("News:A,Kids:E,Sports:C*,", titles(manager.getPlayList()));
    }
}
