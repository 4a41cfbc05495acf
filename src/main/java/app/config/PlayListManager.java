/*
 * Holds the channel catalogue as a list of groups, each a list of PlayBean, with an optional
 * favourites group kept as the last group. It tracks what is playing by group index typePos,
 * channel index tvPos and source index urlPos, plus a browsing tab tmpTypePos that may differ from
 * the playing group. reloadPlayList builds the groups from AppState.sourceMap and the
 * CollectionDbHelper store, and it must run before the play methods, which otherwise return early
 * or fail. Each play or navigation method moves the indices, usually saves group and channel
 * through Prefs, and ends in resolveCurrentUrl. That method prefers a channel's remembered last
 * source, stores the chosen one and returns it decrypted by UrlParser. The favourite toggles keep
 * is_favorite flags, the favourites group and the database in step, and failures come back as an
 * empty string, "null", "error", or null when nothing changes.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import app.common.AppConfig;
import app.common.AppState;
import app.common.Prefs;
import app.common.ToastHelper;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.bean.MatchBean;
import com.albevex.cloudtvpro.tv.bean.HistoryBean;
import com.albevex.cloudtvpro.tv.bean.PlayBean;

import app.crack.UrlParser;

import database.ChannelFilter;
import database.CollectionDbHelper;

import log.Logger;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PlayListManager {

    /**
     * getInstance replaces this on every call that passes a non-null context, so the instance
     * fields below reset then while the static playGroups survives.
     */
    private static PlayListManager instance;
    private final Context appContext;

    /**
     * Groups of channels in display order; regular groups come first and, while hasFavorite is
     * set, the favourites group sits last at index favoriteGroupPos. Static, so it is shared by
     * every instance getInstance creates.
     */
    public static List<List<PlayBean>> playGroups;

    /**
     * Index in playGroups of the group being played; equals favoriteGroupPos when a channel is
     * played from the favourites tab.
     */
    public int typePos = 0;
    /**
     * Index of the favourites group while hasFavorite is true, otherwise of the last regular group
     * (-1 when there are none). Adding a favourites group increments it and removing one
     * decrements it, keeping it at playGroups.size() - 1.
     */
    private volatile int favoriteGroupPos = 0;
    /**
     * Group tab being browsed, which can differ from typePos; getCurrentTvPos, toggleFavoriteAt,
     * playTypeGroup and refreshFavoriteGroup(true) read it.
     */
    public volatile int tmpTypePos = 0;
    /**
     * Index of the playing channel inside the group at typePos.
     */
    private volatile int tvPos = 0;
    /**
     * Index into the playing bean's urls; the source methods cycle it and resolveCurrentUrl may
     * move it to the remembered source.
     */
    public int urlPos = 0;
    /**
     * True while the favourites group exists in playGroups.
     */
    private boolean hasFavorite = false;
    /**
     * Bean resolved most recently; resolveCurrentUrl compares it with currentBean to tell a
     * channel switch from a source change.
     */
    private PlayBean lastBean;
    /**
     * Channel being played; its typesf and tvsf give its regular position even when it was picked
     * from the favourites group.
     */
    private PlayBean currentBean;

    /**
     * Database beans cached by reloadPlayList; their ids and typesf are offset only on the reload
     * that fills this list.
     */
    public List<PlayBean> allBeans;

    private PlayListManager(Context ctx) {
        this.appContext = ctx;
    }

    /**
     * Builds a new manager on the first call and whenever a non-null context is given; the
     * constructor always receives MyApp.getInstance(), not the argument.
     */
    public static synchronized PlayListManager getInstance(Context context) {
        if (context != null || instance == null) {
            instance = new PlayListManager(MyApp.getInstance());
        }
        return instance;
    }

    /**
     * Sets typePos and tvPos from the indices saved by saveLastPlayInfo. A saved group is accepted
     * only if it is in range, non-empty and its first bean's titletype does not contain "vip";
     * otherwise play falls back to group 0, channel 0. Positions come from the bean's typesf and
     * tvsf, so a saved favourites-tab position maps back to the regular group. Needs a non-empty
     * playGroups; callers catch the exception.
     */
    private void restoreLastPlayInfo() {
        Logger.info("DoPlayListA2M", "getLastPlayInfo");
        int typePosTmp = Prefs.getInt(appContext, MyApp.getInstance().getTypeKey(), 0);
        int tvPosTmp = Prefs.getInt(appContext, MyApp.getInstance().getMtvTypeKey(), 0);
        // A saved group past favoriteGroupPos no longer exists in the current lists. Example:
        // saved 6 with favoriteGroupPos 4 gives group 0, channel 0.
        if (typePosTmp > favoriteGroupPos) {
            typePos = 0;
            tvPos = 0;
        } else if (typePosTmp < playGroups.size() && playGroups.get(typePosTmp).size() > 0
                && !playGroups.get(typePosTmp).get(0).titletype.toLowerCase().contains("vip")) {
            // Channel index out of range: start at the group's first channel, taking the group
            // index from that bean's typesf.
            if (tvPosTmp >= playGroups.get(typePosTmp).size()) {
                tvPos = 0;
                typePos = playGroups.get(typePosTmp).get(0).typesf;
            } else {
                PlayBean bean = playGroups.get(typePosTmp).get(tvPosTmp);
                tvPos = bean.tvsf;
                typePos = bean.typesf;
            }
        } else {
            typePos = 0;
            tvPos = 0;
        }
        // Decrypts every source of the restored channel only to trace it; the results play no part
        // in playback.
        for (int i = 0; i < playGroups.get(typePos).get(tvPos).urls.size(); i++) {
            String url = playGroups.get(typePos).get(tvPos).urls.get(i);
            String str = new UrlParser(appContext).decryptUrl(url, playGroups.get(typePos).get(tvPos).title);
            Logger.trace(str + " ~~~~~~~~~~~~~~ ");
        }
    }

    public boolean hasFavorite() {
        return hasFavorite;
    }

    /**
     * Resolves the channel at typePos and tvPos without moving, setting is_playing or saving the
     * position.
     */
    public String playCurrent() {
        if (playGroups == null) {
            showRestartHint();
            return "";

        }
        // urlPos starts at the first URL; for a new bean the last_source match in
        // resolveCurrentUrl may move it.
        urlPos = 0;
        currentBean = playGroups.get(typePos).get(tvPos);
        return resolveCurrentUrl();
    }

    /**
     * Steps back one channel, wrapping to the last channel of the previous group and from group 0
     * to the last group, which can be the favourites group. Example: with 3 groups at group 0,
     * channel 0 it moves to group 2, its last channel.
     */
    public String playPrevTv() {
        if (playGroups == null) {
            showRestartHint();
            return "";

        }
        try {
            playGroups.get(typePos).get(tvPos).is_playing = false;
            if (tvPos > 0) {
                tvPos--;
            } else {
                int prevTypeIndex = playGroups.size() - 1;
                if (typePos > 0) {
                    typePos--;
                } else {
                    typePos = prevTypeIndex;
                }
                tvPos = playGroups.get(typePos).size() - 1;
            }
            // Saved before resolving so a later restoreLastPlayInfo returns to this channel.
            saveLastPlayInfo();
            urlPos = 0;
            playGroups.get(typePos).get(tvPos).is_playing = true;
            currentBean = playGroups.get(typePos).get(tvPos);
        } catch (Exception e) {
            ToastHelper.showToastSafe("Sorry, something went wrong, please try again!");
        }
        // After a failure the toast is shown and the method still resolves whatever currentBean
        // holds.
        return resolveCurrentUrl();
    }

    /**
     * Cycles to the previous source of the playing channel, wrapping from the first to the last.
     * urlCount is the last index, so a single-source channel returns null. Example with 3 sources:
     * 0 goes to 2, then 1, then 0.
     */
    public String playPrevSource() {
        if (playGroups == null) {
            showRestartHint();
            return "";

        }
        // Stays 0 when the lookup throws, which then takes the null return below.
        int urlCount = 0;
        try {
            urlCount = playGroups.get(typePos).get(tvPos).urls.size() - 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (urlCount == 0) {
            return null;
        }
        if (urlPos > 0) {
            urlPos--;
        } else {
            urlPos = urlCount;
        }
        // currentBean normally equals lastBean here, so resolveCurrentUrl skips the last_source
        // match and uses the urlPos just set.
        currentBean = playGroups.get(typePos).get(tvPos);
        return resolveCurrentUrl();
    }

    /**
     * Steps forward one channel, wrapping to the first channel of the next group and from the last
     * group back to group 0. Example: at the last channel of the last group it moves to group 0,
     * channel 0.
     */
    public String playNextTv() {
        if (playGroups == null) {
            showRestartHint();
            return "";
        }
        Logger.info("DoPlayListA2M", "manuGetNextTVUrl");
        try {
            playGroups.get(typePos).get(tvPos).is_playing = false;
            // Last channel index of the current group, not a count of groups.
            int typeCount = playGroups.get(typePos).size() - 1;
            if (tvPos < typeCount) {
                tvPos++;
            } else {
                int typeTotal = playGroups.size() - 1;
                if (typePos < typeTotal) {
                    typePos++;
                } else {
                    typePos = 0;
                }
                tvPos = 0;
            }
            saveLastPlayInfo();
            urlPos = 0;
            playGroups.get(typePos).get(tvPos).is_playing = true;
            currentBean = playGroups.get(typePos).get(tvPos);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToastSafe("Sorry, something went wrong, please try again!");
        }
        return resolveCurrentUrl();
    }

    /**
     * Cycles to the next source of the playing channel, wrapping from the last back to 0. A
     * single-source channel returns null and a failed lookup returns an empty string. Example with
     * 3 sources: 0, 1, 2, then 0.
     */
    public String playNextSource() {
        if (playGroups == null) {
            showRestartHint();
            return "";

        }
        int urlCount = 0;
        try {
            urlCount = playGroups.get(typePos).get(tvPos).urls.size() - 1;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (urlCount == 0) {
            return null;
        }
        if (urlPos < urlCount) {
            urlPos++;
        } else {
            urlPos = 0;
        }
        currentBean = playGroups.get(typePos).get(tvPos);
        return resolveCurrentUrl();
    }

    /**
     * Plays the first channel whose title contains name, ignoring case, scanning groups in order,
     * so regular groups are searched before the favourites group at the end. Returns the string
     * "null" when nothing matches or no list is loaded.
     */
    public String playByName(String name) {
        if (playGroups == null) {
            return "null";
        }
        if (playGroups == null && playGroups.size() < 1) {
            return "error";
        }
        String lowercaseName = name.toLowerCase();
        for (int typeIndex = 0; typeIndex < playGroups.size(); typeIndex++) {
            for (int channelIndex = 0; channelIndex < playGroups.get(typeIndex).size(); channelIndex++) {
                if (playGroups.get(typeIndex).get(channelIndex).title.toLowerCase().contains(lowercaseName)) {
                    currentBean = playGroups.get(typeIndex).get(channelIndex);
                    urlPos = 0;
                    tvPos = channelIndex;
                    typePos = typeIndex;
                    // The browsing tab follows the played group so refreshFavoriteGroup(true)
                    // reports whether that group is the favourites one.
                    tmpTypePos = typeIndex;
                    Logger.warn("Orin11", tmpTypePos + " " + Logger.getCallerInfo());
                    refreshFavoriteGroup(true);
                    saveLastPlayInfo();
                    return resolveCurrentUrl();
                }
            }
        }
        return "null";
    }

    /**
     * Plays the channel whose id equals id, scanning in group order. An id equal to the current
     * bean's fails the second test for every bean, so asking for the playing channel returns the
     * string "null" without restarting it.
     */
    public String playById(int id) {
        if (playGroups == null) {
            return "null";
        }

        String idStr = String.valueOf(id);
        for (int typeIndex = 0; typeIndex < playGroups.size(); typeIndex++) {
            for (int channelIndex = 0; channelIndex < playGroups.get(typeIndex).size(); channelIndex++) {
                if (idStr.equals(playGroups.get(typeIndex).get(channelIndex).id)
                        && (currentBean == null || !idStr.equals(currentBean.id))) {
                    currentBean = playGroups.get(typeIndex).get(channelIndex);
                    urlPos = 0;
                    tvPos = channelIndex;
                    typePos = typeIndex;
                    tmpTypePos = typeIndex;
                    refreshFavoriteGroup(true);
                    saveLastPlayInfo();
                    return resolveCurrentUrl();
                }
            }
        }
        return "null";
    }

    /**
     * 是否收藏频道
     */
    public synchronized int toggleFavorite() {
        // Flips the favourite state of the playing channel: 1 when added, 0 when removed, -1 with
        // no current channel. The flag is written on the bean at its regular position typesf,
        // tvsf. Adding creates the favourites group at the end when none exists, otherwise
        // appends. Removing drops the first favourites entry with the same title and, if the group
        // empties, removes it and steps favoriteGroupPos back. The new state is then stored by
        // position.
        if (getCurrentBean() == null) {
            return -1;
        }
        boolean isFavorite = !getCurrentBean().is_favorite;
        playGroups.get(getCurrentBean().typesf).get(getCurrentBean().tvsf).is_favorite = isFavorite;
        if (isFavorite) { //添加收藏
            if (!hasFavorite) {
                ArrayList<PlayBean> favoriteGroup = new ArrayList<>();
                favoriteGroup.add(getCurrentBean());
                playGroups.add(favoriteGroup);
                // The new group went in at the old size, one past the previous last index, so
                // incrementing points favoriteGroupPos at it.
                favoriteGroupPos++;
                hasFavorite = true;
            } else {
                if (playGroups != null && playGroups.size() > favoriteGroupPos) {
                    playGroups.get(favoriteGroupPos).add(getCurrentBean());
                    hasFavorite = true;
                }
            }
        } else { //移除收藏
            if (hasFavorite) {
                for (int favPos = 0; favPos < playGroups.get(favoriteGroupPos).size(); favPos++) {
                    if (getCurrentBean().title.equals(playGroups.get(favoriteGroupPos).get(favPos).title)) {
                        playGroups.get(favoriteGroupPos).remove(favPos);
                        break;
                    }
                }
                if (playGroups.get(favoriteGroupPos).size() < 1) {
                    hasFavorite = false;
                    playGroups.remove(favoriteGroupPos);
                    // With the favourites group gone the last regular group is last again.
                    // Example: favoriteGroupPos 5 becomes 4.
                    favoriteGroupPos--;
                }
            }
        }
        CollectionDbHelper.getInstance(this.appContext).setFavorite(getCurrentBean().typesf, getCurrentBean().tvsf, isFavorite);
        return isFavorite ? 1 : 0;
    }

    /**
     * 切换历史记录中频道的收藏状态
     */
    public synchronized int toggleHistoryFavorite(HistoryBean historyBean) {
        PlayBean bean = null;
        try {
            // Looks up the history entry's channel by its saved group and channel indices; an
            // out-of-range index throws and is caught, leaving bean null. A bean found at those
            // indices is used without comparing its name.
            bean = playGroups.get(historyBean.getTypePos()).get(historyBean.getInTypePos());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean == null) {
            // Fallback search: a group whose first bean's titletype equals the history type name,
            // then a channel there with the same title; the outer loop stops once bean is set.
            for (int j = 0; j < playGroups.size() && bean == null; j++) {
                if (playGroups.get(j).get(0).titletype.equals(historyBean.getTypeName())) {
                    for (int i = 0; i < playGroups.get(j).size(); i++) {
                        PlayBean bean1 = playGroups.get(j).get(i);
                        if (bean1.title.equals(historyBean.getTvName())) {
                            bean = bean1;
                            break;
                        }
                    }
                }
            }
        }
        if (bean == null) {
            // No channel matched: history entries sharing either the channel name or the type name
            // are dropped and -1 is returned. i is decremented after each removal so the entry
            // shifted into that slot is checked too.
            if (MyApp.getInstance().historyList != null) {
                for (int i = 0; i < MyApp.getInstance().historyList.size(); i++) {
                    if (MyApp.getInstance().historyList.get(i).getTvName().equals(historyBean.getTvName())
                            || MyApp.getInstance().historyList.get(i).getTypeName().equals(historyBean.getTypeName())) {
                        MyApp.getInstance().historyList.remove(i);
                        i--;
                    }
                }
            }

            return -1;
        }
        // From here the toggle matches toggleFavorite, applied to the found bean: 1 when added, 0
        // when removed.
        boolean isFavorite = !bean.is_favorite;
        playGroups.get(bean.typesf).get(bean.tvsf).is_favorite = isFavorite;
        if (isFavorite) { //添加收藏
            if (!hasFavorite) {
                ArrayList<PlayBean> favoriteGroup = new ArrayList<>();
                favoriteGroup.add(bean);
                playGroups.add(favoriteGroup);
                favoriteGroupPos++;
                hasFavorite = true;
            } else {
                if (playGroups != null && playGroups.size() > favoriteGroupPos) {
                    playGroups.get(favoriteGroupPos).add(bean);
                    hasFavorite = true;
                }
            }
        } else { //移除收藏
            if (hasFavorite) {
                for (int favPos = 0; favPos < playGroups.get(favoriteGroupPos).size(); favPos++) {
                    if (bean.title.equals(playGroups.get(favoriteGroupPos).get(favPos).title)) {
                        playGroups.get(favoriteGroupPos).remove(favPos);
                        break;
                    }
                }
                if (playGroups.get(favoriteGroupPos).size() < 1) {
                    hasFavorite = false;
                    playGroups.remove(favoriteGroupPos);
                    favoriteGroupPos--;
                }
            }
        }
        CollectionDbHelper.getInstance(this.appContext).setFavorite(bean.typesf, bean.tvsf, bean.is_favorite);
        return isFavorite ? 1 : 0;
    }

    /**
     * 切换当前分组中指定位置频道的收藏状态
     */
    public synchronized boolean toggleFavoriteAt(int currPos) {
        // Toggles the channel at currPos in the browsing tab tmpTypePos, not the playing group,
        // and returns the new flag, so false on the favourites tab. There the entry is always
        // unfavourited and removed, matched by typesf and tvsf. On a regular tab the bean is
        // flipped and appended to, or removed from, the favourites group, removal matching title
        // and titletype. With no favourites group yet, a new group holding this bean is appended.
        boolean needFavorite = false;
        // Read once so the whole toggle works on one tab even if another thread calls
        // setTmpTypePos meanwhile.
        final int currentTabPos = tmpTypePos;
        if (hasFavorite) {
            if (currentTabPos == favoriteGroupPos) { //选中的是收藏频道
                Logger.debug("Changge Favorite curr pos -- " + currPos);
                PlayBean tempBB = playGroups.get(currentTabPos).get(currPos);
                // The favourites entry only leads, through typesf and tvsf, to the regular bean,
                // whose flag and database row are cleared.
                playGroups.get(tempBB.typesf).get(tempBB.tvsf).is_favorite = false;
                CollectionDbHelper.getInstance(appContext).setFavorite(tempBB.typesf, tempBB.tvsf, false);
                for (int favPos = 0; favPos < playGroups.get(favoriteGroupPos).size(); favPos++) {
                    PlayBean tmpbb = playGroups.get(favoriteGroupPos).get(favPos);
                    if (tmpbb.tvsf == tempBB.tvsf
                            && tmpbb.typesf == tempBB.typesf) {
                        playGroups.get(favoriteGroupPos).remove(favPos);
                        Logger.debug("mtypesf_total changge 4 ---" + favoriteGroupPos);
                        break;
                    }
                }
                // An emptied favourites group is removed. Example: removing the only favourite at
                // favoriteGroupPos 5 removes group 5 and sets favoriteGroupPos to 4.
                if (playGroups.get(favoriteGroupPos).size() < 1) {
                    hasFavorite = false;
                    playGroups.remove(favoriteGroupPos);
                    favoriteGroupPos--;
                }

            } else {
                needFavorite = !playGroups.get(currentTabPos).get(currPos).is_favorite;
                playGroups.get(currentTabPos).get(currPos).is_favorite = needFavorite;
                final PlayBean bean = playGroups.get(currentTabPos).get(currPos);
                CollectionDbHelper.getInstance(this.appContext).setFavorite(bean.typesf, bean.tvsf, needFavorite);
                if (!needFavorite) {
                    for (int p2 = 0; p2 < playGroups.get(favoriteGroupPos).size(); p2++) {
                        PlayBean tmpBB22 = playGroups.get(favoriteGroupPos).get(p2);
                        if (tmpBB22.title.equals(bean.title)
                                && tmpBB22.titletype.equals(bean.titletype)) {
                            playGroups.get(favoriteGroupPos).remove(p2);

                            break;
                        }
                    }

                    if (playGroups.get(favoriteGroupPos).size() < 1) {
                        hasFavorite = false;
                        playGroups.remove(favoriteGroupPos);
                        favoriteGroupPos--;
                    }
                } else {
                    if (playGroups != null && playGroups.size() > favoriteGroupPos) {
                        playGroups.get(favoriteGroupPos).add(bean);
                    }
                }
            }
        } else {
            needFavorite = !playGroups.get(currentTabPos).get(currPos).is_favorite;
            playGroups.get(currentTabPos).get(currPos).is_favorite = needFavorite;
            final PlayBean bean = playGroups.get(currentTabPos).get(currPos);
            CollectionDbHelper.getInstance(this.appContext).setFavorite(bean.typesf, bean.tvsf, bean.is_favorite);
            ArrayList<PlayBean> list = new ArrayList<>();
            list.add(bean);
            playGroups.add(list);
            favoriteGroupPos++;
            hasFavorite = true;
        }
        return needFavorite;
    }

    public boolean saveFavoriteList(ArrayList<PlayBean> playBeans) {
        // A new list replaces the stored one; its favourites are marked again by title and type.
        CollectionDbHelper db = CollectionDbHelper.getInstance(appContext);
        // The favourite titles are read before clearCollection runs and handed to restoreFavorites
        // after saveAll; the return value reports only saveAll.
        ArrayList<String> favorites = db.getFavoriteTitles();
        db.clearCollection();
        boolean saved = db.saveAll(playBeans);
        db.restoreFavorites(favorites);
        return saved;
    }

    public void setTmpTypePos(int tmpTypePos) {
        // Only the browsing tab changes; the playing position stays, and MyApp.setConnected is
        // updated for the new tab.
        this.tmpTypePos = tmpTypePos;
        refreshFavoriteGroup(true);
    }

    public void showRestartHint() {
        ToastHelper.showToastSafe("Sorry ,Please restart app！");

    }

    public String getTitleType() {
        if (currentBean != null) {
            return currentBean.titletype;
        }
        return "";
    }

    public String playFromHistory(HistoryBean mHistoryBean) {
        Logger.debug("mHistoryBean--" + mHistoryBean.getTypeName() + "--" + mHistoryBean.getTvName());
        // Returns the string "null" when no list is loaded, when the entry is already the playing
        // channel, or when no channel matches.
        if (playGroups == null || playGroups.size() == 0) {
            return "null";
        }
        if (currentBean != null && mHistoryBean.getInTypePos() == currentBean.tvsf && mHistoryBean.getTypePos() == currentBean.typesf) {
            return "null";
        }
        PlayBean newBean;
        try {
            // Saved indices first; an out-of-range index throws and triggers a search by type name
            // and title, leaving newBean null when nothing matches.
            newBean = playGroups.get(mHistoryBean.getTypePos()).get(mHistoryBean.getInTypePos());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("未找到历史数据中对应pos的PlayBean");
            newBean = null;
            // The label lets the inner match leave both loops at once.
            search:
            for (int i = 0; i < playGroups.size(); i++) {
                if (playGroups.get(i).get(0).titletype.equals(mHistoryBean.getTypeName())) {
                    for (int j = 0; j < playGroups.get(i).size(); j++) {
                        PlayBean tBean = playGroups.get(i).get(j);
                        if (tBean.title.equals(mHistoryBean.getTvName())) {
                            newBean = tBean;
                            break search;
                        }
                    }
                }
            }
        }
        if (newBean == null) {
            return "null";
        }
        currentBean = newBean;
        urlPos = 0;
        // Position comes from the bean's typesf and tvsf, and the browsing tab follows the played
        // group.
        tvPos = newBean.tvsf;
        tmpTypePos = typePos = currentBean.typesf;
        refreshFavoriteGroup(true);
        saveLastPlayInfo();
        return resolveCurrentUrl();
    }

    public String playTypeGroup(int inPos) {
        // Plays channel inPos of the browsing tab, making that tab the playing group; null when
        // that channel already plays. On the favourites tab typePos becomes favoriteGroupPos and
        // tvPos indexes the favourites list.
        if (typePos == tmpTypePos && tvPos == inPos) {
            return null;
        }
        try {
            typePos = tmpTypePos;
            tvPos = inPos;
            saveLastPlayInfo();
            urlPos = 0;
            currentBean = playGroups.get(typePos).get(tvPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resolveCurrentUrl();
    }

    public String playAltScheme(String mPlayingTVURL) {
        // Last source index, 0 for a single source. With more sources this advances like
        // playNextSource. With one, the resolved URL instead gets its backup server rotated, the
        // step picked from the URL now playing: backupServerUrl2 goes to 3, 3 goes to 1, anything
        // else 1 goes to 2. The checks run in that order, so a URL holding both 2 and 3 takes the
        // 2 step.
        int count = playGroups.get(typePos).get(tvPos).urls.size() - 1;
        if (urlPos < count) {
            urlPos++;
        } else {
            urlPos = 0;
        }
        currentBean = playGroups.get(typePos).get(tvPos);
        String decryptUrl = resolveCurrentUrl();
        if (count == 0) {
            if (mPlayingTVURL.contains(AppConfig.backupServerUrl2)) {
                return decryptUrl.replace(AppConfig.backupServerUrl2, AppConfig.backupServerUrl3);
            }
            if (mPlayingTVURL.contains(AppConfig.backupServerUrl3)) {
                return decryptUrl.replace(AppConfig.backupServerUrl3, AppConfig.backupServerUrl1);
            }
            return decryptUrl.replace(AppConfig.backupServerUrl1, AppConfig.backupServerUrl2);
        }
        return decryptUrl;
    }

    public String playRestored() {
        // Resumes the saved position, marks the channel playing and resolves it; an empty list or
        // any failure returns "error".
        if (playGroups == null) {
            showRestartHint();
            return "";
        }
        if (playGroups == null || playGroups.size() < 1) {
            return "error";
        }
        try {
            restoreLastPlayInfo();
            playGroups.get(typePos).get(tvPos).is_playing = true;
            currentBean = playGroups.get(typePos).get(tvPos);
        } catch (IndexOutOfBoundsException ane) {
            ane.printStackTrace();
            return "error";
        } catch (Exception e) {
            return "error";
        }
        return resolveCurrentUrl();
    }

    public String playByTypeAndName(String mType, String mName) {
        // Rebuilds the lists first, then plays the channel named mName in the group whose first
        // bean's titletype equals mType, both compared ignoring case and the name trimmed. A
        // matching group without that channel plays its first channel without saving the position
        // or moving the browsing tab. No matching group falls back to the saved position, and any
        // lookup failure returns "error".
        reloadPlayList();
        Logger.info("DoPlayListA2M", "getFromTypeToPlay 1");
        if (playGroups == null || playGroups.size() < 1) {
            return "error";
        }
        String lowerCaseType = mType.toLowerCase();
        String lowerCaseName = mName.trim().toLowerCase();
        Logger.info("DoPlayListA2M", "getFromTypeToPlay 2");
        try {
            for (int groupIndex = 0; groupIndex < playGroups.size(); groupIndex++) {
                Logger.info("DoPlayListA2M", "getFromTypeToPlay " + playGroups.get(groupIndex).get(0).titletype);
                if (lowerCaseType.equals(playGroups.get(groupIndex).get(0).titletype.toLowerCase())) {
                    // Set as soon as the group matches, before the channel search, so the
                    // first-channel fallback below uses it.
                    typePos = groupIndex;
                    List<PlayBean> itemList = playGroups.get(groupIndex);
                    for (int itemIndex = 0; itemIndex < itemList.size(); itemIndex++) {
                        Logger.debug("getFromTypeAndNameToPlay -- " + lowerCaseName + " - " + itemList.get(itemIndex).title.toLowerCase().trim());
                        if (lowerCaseName.equals(itemList.get(itemIndex).title.toLowerCase().trim())) {
                            urlPos = 0;
                            tvPos = itemIndex;
                            tmpTypePos = typePos;
                            currentBean = playGroups.get(groupIndex).get(itemIndex);
                            Logger.debug("getFromTypeAndNameToPlay " + tvPos + " - " + tmpTypePos + " " + Logger.getCallerInfo());
                            refreshFavoriteGroup(true);
                            saveLastPlayInfo();
                            return resolveCurrentUrl();
                        }
                    }
                    tvPos = 0; //未找到对应名称的频道,播放当前分组的第一个频道
                    Logger.info("DoPlayListA2M", "getFromTypeToPlay");
                    playGroups.get(typePos).get(tvPos).is_playing = true;
                    currentBean = playGroups.get(typePos).get(tvPos);
                    return resolveCurrentUrl();
                }
            }
            restoreLastPlayInfo();
            playGroups.get(typePos).get(tvPos).is_playing = true;
            currentBean = playGroups.get(typePos).get(tvPos);
        } catch (IndexOutOfBoundsException ane) {
            ane.printStackTrace();
            return "error";
        } catch (Exception e) {
            return "error";
        }
        return resolveCurrentUrl();
    }

    public String playByType(String mType) {
        // Rebuilds the lists and plays the first channel of the group whose first bean's titletype
        // equals mType ignoring case, without saving the position or moving the browsing tab; with
        // no such group it resumes the saved position.
        reloadPlayList();
        Logger.info("DoPlayListA2M", "getFromTypeToPlay 1");
        if (playGroups == null || playGroups.size() < 1) {
            return "error";
        }
        String lowerCaseType = mType.toLowerCase();
        Logger.info("DoPlayListA2M", "getFromTypeToPlay 2");
        try {
            for (int groupIndex = 0; groupIndex < playGroups.size(); groupIndex++) {
                Logger.info("DoPlayListA2M", "getFromTypeToPlay " + playGroups.get(groupIndex).get(0).titletype);
                if (lowerCaseType.equals(playGroups.get(groupIndex).get(0).titletype.toLowerCase())) {
                    typePos = groupIndex;
                    tvPos = 0;
                    Logger.info("DoPlayListA2M", "getFromTypeToPlay");
                    playGroups.get(typePos).get(tvPos).is_playing = true;
                    currentBean = playGroups.get(typePos).get(tvPos);
                    return resolveCurrentUrl();
                }
            }
            restoreLastPlayInfo();
            playGroups.get(typePos).get(tvPos).is_playing = true;
            currentBean = playGroups.get(typePos).get(tvPos);
        } catch (IndexOutOfBoundsException ane) {
            ane.printStackTrace();
            return "error";
        } catch (Exception e) {
            return "error";
        }
        return resolveCurrentUrl();
    }

    public String getCurrentId() {
        return null != currentBean ? currentBean.id : "";
    }

    public String getCurrentLogo() {
        return null != currentBean ? currentBean.logo : "";
    }

    public int getCurrentTypePos() {
        // Regular group index of the current bean, which differs from typePos when playing from
        // the favourites tab; 0 with no bean.
        return null != currentBean ? currentBean.typesf : 0;
    }

    public List<PlayBean> getCurrentGroup() {
        // Resets the browsing tab to the playing group before returning that group, which is the
        // favourites list when playing from it; null when no list is loaded or the index fails.
        try {
            tmpTypePos = typePos;
            refreshFavoriteGroup(true);
            if (playGroups != null) {
                return playGroups.get(typePos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getCurrentTvNumber() {
        Logger.info("DoPlayListA2M", "getTVsf");
        if (null == currentBean) {
            return 0;
        }
        // Ids built by reloadPlayList are numeric strings; a non-numeric id makes parseInt throw.
        return Integer.parseInt(currentBean.id);
    }

    public String getCurrentTitle() {
        return null != currentBean ? currentBean.title : "";
    }

    public int getTypeCount() {
        try {
            // Channel count of the playing group at typePos, not the number of groups; 0 when no
            // list is loaded or the index fails.
            Logger.info("DoPlayListA2M", "getTypesTotal" + playGroups.get(typePos).size());
            return playGroups.get(typePos).size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String getCurrentTitleOrFavorite() {
        String currTitle = "";
        // Shows the localised favourites label while the playing group is the favourites group,
        // otherwise the playing channel's type name.
        if (refreshFavoriteGroup(false)) {
            currTitle = appContext.getResources().getString(R.string.playListViewFavorite);
        } else {
            currTitle = null != currentBean ? currentBean.titletype : "";
        }
        return currTitle;
    }

    public int getUrlPos() {
        return urlPos;
    }

    public String getCurrentEpgName() {
        return null != currentBean ? currentBean.EpgName : "";
    }

    public List<List<PlayBean>> getPlayList() {
        if (playGroups == null) {
            return new ArrayList<>();
        }
        return playGroups;
    }

    public PlayBean getCurrentBean() {
        return currentBean;
    }

    public int getCurrentTvPos() {
        // tvPos only applies to the tab holding the playing channel; any other tab gets -1.
        if (tmpTypePos == typePos) {
            Logger.debug(" getposition ---  " + tvPos);
            return tvPos;
        }
        return -1;
    }

    public int getUrlCount() {
        return null != currentBean ? currentBean.urls.size() : 0;
    }

    private void saveLastPlayInfo() {
        Logger.info("DoPlayListA2M", "saveLastPlayInfo");
        // restoreLastPlayInfo reads these two keys back and checks them against the current lists.
        Prefs.putInt(appContext, MyApp.getInstance().getTypeKey(), typePos);
        Prefs.putInt(appContext, MyApp.getInstance().getMtvTypeKey(), tvPos);
    }

    private boolean refreshFavoriteGroup(boolean updateTabPos) {
        try {
            // True when the favourites group exists and is the group in question: the browsing tab
            // tmpTypePos when updateTabPos is true, the playing group typePos otherwise. The
            // result is also passed to MyApp.setConnected. On false, typePos and tvPos are pulled
            // back to currentBean's regular position if typePos has run past the end of
            // playGroups.
            Logger.info("setFavoriteTitle","has_favorite---" + hasFavorite + "mtypesf_tmp ---" + tmpTypePos
                    + "mtypesf_total---" + favoriteGroupPos + Logger.getCallerInfo());
            if ((!updateTabPos && typePos == favoriteGroupPos && hasFavorite)
                    || (updateTabPos && hasFavorite && tmpTypePos == favoriteGroupPos)) {
                MyApp.getInstance().setConnected(true);
                return true;
            }
            MyApp.getInstance().setConnected(false);
            /**防止数组越界*/
            if (playGroups != null && typePos >= playGroups.size() && currentBean != null) {
                typePos = getCurrentTypePos();
                tvPos = currentBean.tvsf;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据当前类型、tv位置、url位置获取可播放地址
     */
    private String resolveCurrentUrl() {
        // On a channel switch the remembered last_source wins: if it is still among the urls,
        // urlPos moves to its index and it is decrypted directly, with no database write. Example:
        // urls [a, b, c] with last_source b gives urlPos 1. A source change on the same bean skips
        // this and keeps the caller's urlPos.
        if (lastBean != currentBean && null != currentBean) {
            for (int i = 0; i < currentBean.urls.size(); i++) {
                if (currentBean.urls.get(i).equals(currentBean.last_source)) {
                    urlPos = i;
                    UrlParser parser = new UrlParser(appContext);
                    lastBean = currentBean;
                    return parser.decryptUrl(currentBean.last_source, currentBean.title);
                }
            }
            return resolveSourceUrl();
        } else {
            return resolveSourceUrl();
        }
    }

    private String resolveSourceUrl() {
        try {
            CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(appContext);
            // Takes urls[urlPos] of currentBean, remembers it, and returns it decrypted; any
            // exception, such as no current bean or urlPos out of range, gives an empty string.
            // lastBean is set before the lookup, so even a failed call counts as resolved for this
            // bean.
            this.lastBean = currentBean;
            String url = currentBean.urls.get(urlPos);
            // The chosen URL is kept in memory and persisted against the bean's typesf and tvsf. It
            // is what the last_source match picks up on the next switch to this bean.
            currentBean.last_source = url;
            dbHelper.updateLastSource(currentBean.typesf, currentBean.tvsf, url);
            return new UrlParser(appContext).decryptUrl(url, currentBean.title);
        } catch (Exception e) {
            return "";
        }
    }

    public synchronized void reloadPlayList() {
        // Rebuilds playGroups from scratch: one group per non-empty AppState.sourceMap entry, then
        // the database beans grouped by typesf, then the optional filter, and last the favourites
        // group from the database. The position fields are not touched; the local typePos below
        // shadows the field.
        playGroups = new ArrayList<>();
        // retryCount doubles as a running channel counter, so source beans get ids 1, 2, 3 and on
        // across all groups.
        MyApp.retryCount = 0;
        // Ends as the index of the last source group, -1 when there are none.
        int typePos = -1;
        if (null != AppState.sourceMap && !AppState.sourceMap.isEmpty()) {
            int channelPos = -1;
            for (Map.Entry<String, List<MatchBean.SourceBean>> entry : AppState.sourceMap.entrySet()) {
                List<MatchBean.SourceBean> model = entry.getValue();
                if (null != model && !model.isEmpty()) {
                    typePos++;
                    channelPos = -1;
                    List<PlayBean> groupBeans = new ArrayList<>();
                    for (int i2 = 0; i2 < model.size(); i2++) {
                        MyApp.retryCount++;
                        PlayBean channel = new PlayBean();
                        final String title2 = model.get(i2).getTitle_en();
                        String logo = model.get(i2).getPic();
                        String url = model.get(i2).getUrl();
                        channelPos++;
                        channel.titletype = entry.getKey();
                        channel.title = title2;
                        if (TextUtils.isEmpty(logo)) {
                            logo = "error";
                        }
                        channel.logo = logo;
                        // Source channels carry exactly one url, so the source-cycling methods
                        // return null for them and playAltScheme rotates backup servers instead.
                        channel.urls = new ArrayList<>(Collections.singleton(url));
                        channel.typesf = typePos;
                        channel.tvsf = channelPos;
                        channel.id = String.valueOf(MyApp.retryCount);
                        groupBeans.add(channel);
                    }
                    playGroups.add(groupBeans);
                }
            }
        }
        // Database beans are loaded once and offset so their ids follow the source ids and their
        // groups follow the source groups. Example: 2 source groups with 7 channels leave typePos
        // 1 and retryCount 7; a bean with id 1 and typesf 0 becomes id 8 and typesf 2.
        if (null == allBeans || allBeans.size() == 0) {
            allBeans = CollectionDbHelper.getInstance(appContext).getAll();
            for (int j = 0, size = allBeans.size(); j < size; j++) {
                PlayBean bean = allBeans.get(j);
                bean.id = String.valueOf(Integer.parseInt(bean.id) + MyApp.retryCount);
                bean.typesf = bean.typesf + typePos + 1;
            }
        }
        List<PlayBean> tList = new ArrayList<>();
        int lastTPos = -1;
        // Starts a new group whenever typesf differs from the previous bean's, so allBeans must
        // already be ordered by group. Example: typesf 2, 2, 3, 2 gives groups of 2, 1 and 1
        // beans. Beans whose titletype contains "XXX" are skipped unless MyApp.firstLaunch.
        for (int k = 0; k < allBeans.size(); k++) {
            if (!MyApp.firstLaunch && allBeans.get(k).titletype.contains("XXX")) {
                continue;
            }
            int beanTypePos = allBeans.get(k).typesf;
            if (beanTypePos != lastTPos) {
                if (tList.size() > 0) {
                    playGroups.add(tList);
                    tList = new ArrayList<>();
                }
                lastTPos = beanTypePos;
            }
            tList.add(allBeans.get(k));
        }
        if (tList.size() > 0) {
            playGroups.add(tList);
        }
        if (playGroups.size() < 1) {
            ToastHelper.showToastSafe("No data,please wait");
        }
        //过滤数据
        if (AppState.enabled) {
            Logger.debug("Filter start time --- " + System.currentTimeMillis());
            ChannelFilter channelFilter = new ChannelFilter();
            // The filter may replace the group list, so favoriteGroupPos is computed only after
            // it.
            playGroups = channelFilter.filter(playGroups);
            Logger.debug("Filter start end --- " + System.currentTimeMillis());
        }
        // Last regular index, or -1 with no groups, moved on to the favourites group when one is
        // appended.
        favoriteGroupPos = playGroups.size() - 1;
        List<PlayBean> favorites = CollectionDbHelper.getInstance(appContext).getFavorites();
        if (favorites.size() > 0) {
            hasFavorite = true;
            playGroups.add(favorites);
            favoriteGroupPos++;
        } else {
            hasFavorite = false;
        }
    }

}
