/*
 * Loads program-guide data, keeps the merged copy in the data directory and publishes it to
 * MyApp.channelBean while setting MyApp.recording. initLoad reads the cache and builds the date
 * list. It then either publishes a recent cache and refreshes it day by day from index 0, or
 * requests the full guide with index -1. fetchDay saves each reply to a temp file, parses it and
 * chains to the next index; the day chain ends in mergeAndSave, which folds the day results into
 * cachedBean and writes it back. dates, beans and cachedBean are shared along this chain, so
 * initLoad must set them before any day fetch.
 */
package app.api;

import android.os.Looper;

import app.common.AppConfig;
import app.common.DeviceUtil;
import app.common.FileUtils;
import app.common.Prefs;
import app.net.HttpManager;
import app.net.JsonBodyFactory;
import app.common.CryptoUtil;
import concurrent.TaskExecutor;
import log.Logger;
import app.common.AppState;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.tv.bean.ProgramParadeTypeBean;

import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.List;

import okhttp3.Request;

/**
 * Loads the EPG parade data day by day and caches the merged result in the epgtest_ file.
 */
public class ProgramParadeLoader {
    private final String tag = "GetTypeParadeData";
    /**
     * yyyy-MM-dd strings sort in date order, which lets mergeAndSave use compareTo for "older
     * than" tests.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * With six entries dates[0] is today, dates[1..4] the next four days and dates[5] two days
     * ago; with seven entries an empty string sits at [0] and the rest shift up by one.
     */
    String[] dates;
    /**
     * Comes from the cache file in initLoad or from a full-guide reply, and mergeAndSave updates
     * it in place.
     */
    ProgramParadeTypeBean cachedBean;
    /**
     * One slot per date; a failed or unparsed day leaves its slot null, and mergeAndSave skips it.
     */
    ProgramParadeTypeBean[] beans = null;


    public ProgramParadeLoader(final LoadCallback callback) {
        if (System.currentTimeMillis() < 1501520461L) {
            MyApp.getInstance().recording = true;
            return;
        }
        // initLoad does file and network work, so it moves to TaskExecutor when called on the main
        // thread and runs inline otherwise.
        if (isMainThread()) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    initLoad(callback);
                }
            });
        } else {
            initLoad(callback);
        }
    }

    public interface LoadCallback {
        void onDone();
    }

    // index -1 requests the full EPG, any other index the single day dates[index]
    private void fetchDay(final int index, final LoadCallback callback) {
        String strLoc = System.currentTimeMillis() / 1000 + "";
        // The current seconds are signed with a fixed key and IV, so unlike the account requests
        // this sign does not depend on the user.
        String encryptLog = CryptoUtil.encryptToHex(strLoc, "YOUR_SIGN_KEY_16", "YOUR_AES_IV_HERE");
        String logBody = ",\"sign\":\"" + encryptLog + "\"";

        String version = "0";
        String dateBody = "";
        String dNumBody = "";

        if (index > -1) {
            version = cachedBean.getData().getVersion();

            // current_num takes the number stored for dates[index], or 0 if no entry matches; an
            // empty total list skips the loop and leaves the field out.
            if (null != cachedBean.getData().getTotal()) {
                for (int i = 0; i < cachedBean.getData().getTotal().size(); i++) {
                    if (dates[index].equals(cachedBean.getData().getTotal().get(i).getDate())) {
                        dNumBody = ",\"current_num\":\"" + cachedBean.getData().getTotal().get(i).getNumber() + "\"";
                        break;
                    } else {
                        dNumBody = ",\"current_num\":\"" + 0 + "\"";
                    }
                }
            } else {
                dNumBody = ",\"current_num\":\"" + 0 + "\"";
            }
            dateBody = ",\"date\":\"" + dates[index] + "\"";
        }

        String serverUrll;
        String userIDD;
        String classGroupp;

        // In fixed-server mode the AppConfig URL and credentials are sent, and onError never
        // retries.
        if (AppState.useFixedServer) {
            serverUrll = AppConfig.primaryServerUrl;
            userIDD = AppConfig.freeTvPassword;
            classGroupp = AppConfig.freeTag;

        } else {
            serverUrll = MyApp.getInstance().randomServerUrl();
            userIDD = MyApp.getInstance().getOrCreateUserId();
            classGroupp = MyApp.channelGroup;
        }

        final String serverUrl = serverUrll;

        String strJson = "{\"header\":\"getEPG\",\"uid\":\"" + userIDD +
                "\",\"data\":{\"version\":\"" + version +
                "\",\"genre\":\"" + classGroupp +
                "\",\"timezone\":\"8\"" + dateBody + dNumBody + logBody + "}}";

        // The last nine digits of the millisecond time, e.g. 1700000123456 gives "000123456_EPG".
        String time = System.currentTimeMillis() + "";
        time = time.substring(time.length() - 9);
        String filename = time + "_EPG";

        final String path_dl = FileUtils.getTempDir() + File.separator + filename;
        File file = new File(path_dl);
        HttpManager.getInstance().postAndSaveFile(JsonBodyFactory.createJsonBody(strJson), serverUrl, file.getAbsolutePath(), new HttpManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                MyApp.serverUrls.remove(serverUrl);
                // Retries the same index only outside fixed-server mode and while servers remain;
                // otherwise it sets recording and ends through clearAndFinish.
                if (!AppState.useFixedServer && !MyApp.serverUrls.isEmpty()) {
                    fetchDay(index, callback);
                    return;
                }
                Logger.log(tag, "onError:" + e.getMessage());
                MyApp.getInstance().recording = true;
                clearAndFinish(callback);
            }

            @Override
            public void onSuccess(String response) {
                if (DeviceUtil.isMainThread()) {
                    Logger.debug("isMainThread");
                } else {
                    Logger.debug("NOT MainThread");
                }

                ProgramParadeTypeBean progBean = null;
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // The reply is the path of the saved file; a parse exception or OutOfMemoryError
                // leaves progBean null, and the finally block routes every outcome.
                try (FileReader reader = new FileReader(response)) {
                    progBean = gson.fromJson(reader, ProgramParadeTypeBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError outOfMemoryError) {
                    outOfMemoryError.printStackTrace();
                } finally {
                    if (null != progBean) {
                        if ("success".equals(progBean.getError())) {
                            // A full-guide success replaces cachedBean and channelBean, finishes
                            // the callback and then starts the day chain.
                            if (index == -1) {
                                if ("success".equals(progBean.getError())) {
                                    cachedBean = progBean;
                                    MyApp.getInstance().channelBean = progBean;
                                    MyApp.getInstance().recording = true;
                                } else if ("no need update".equals(progBean.getError())) {
                                    if (null != cachedBean) {
                                        MyApp.getInstance().channelBean = cachedBean;
                                    }
                                }
                                if (null != callback) {
                                    clearAndFinish(callback);
                                }
                                // after the temp folder is emptied, or the day's download would be deleted
                                fetchDay(1, callback);
                            } else {
                                // The chain continues while index < beans.length - 2; with six
                                // dates it stops after index 4 and merges, so the last slot stays
                                // null.
                                beans[index] = progBean;
                                if (index < beans.length - 2) {
                                    fetchDay(index + 1, callback);
                                } else {
                                    mergeAndSave(callback);
                                }
                            }
                        } else if (index == -1) {

                            if (null != progBean && "no need update".equals(progBean.getError())) {
                                if (null != cachedBean) {
                                    MyApp.getInstance().channelBean = cachedBean;
                                }
                            }
                            if (null != callback) {
                                clearAndFinish(callback);
                            }
                        } else {
                            beans[index] = null;
                            if (index < beans.length - 2) {
                                fetchDay(index + 1, callback);
                            } else {
                                mergeAndSave(callback);
                            }
                        }

                    } else {
                        if (index == -1) {
                            if (null != callback) {
                                clearAndFinish(callback);
                            }
                        } else {
                            beans[index] = null;
                            if (index < beans.length - 2) {
                                fetchDay(index + 1, callback);
                            } else {
                                mergeAndSave(callback);
                            }
                        }
                    }
                }
            }

        });
    }

    private void initLoad(LoadCallback callback) {
        // null when the file is missing or cannot be parsed.
        cachedBean = readCache();

        // Written by mergeAndSave; the default 0 makes D_Value very large, which forces the
        // full-guide fetch.
        Long epgStartDate = Prefs.getLong(MyApp.getInstance(), "qqqqwwww10", 0L);
        Long nowTime = System.currentTimeMillis();
        // Whole days elapsed, e.g. 50 hours gives 2 and seven date slots; any other count gives
        // six.
        int D_Value = (int) ((nowTime - epgStartDate) / (1000 * 60 * 60 * 24));
        Logger.debug("D_Value --- " + D_Value);

        if (D_Value == 2) {
            dates = new String[D_Value + 5];
        } else {
            dates = new String[6];
        }

        for (int i = 0; i < dates.length; i++) {
            String date = "";
            if (i == 0) {
                // Two days in int milliseconds is 172,800,000, which fits without overflow.
                date = dateFormat.format(System.currentTimeMillis() - 60 * 60 * 24 * 1000 * 2);
            } else if (i < 6) {
                // i from 1 to 5 gives today+4 down to today; i = 6, which happens only with seven
                // slots, leaves the empty string.
                date = dateFormat.format(System.currentTimeMillis() + (5 - i) * 24 * 60 * 60 * 1000);
            }
            Logger.debug("add time --- " + (dates.length - i - 1) + "-- " + date);
            dates[dates.length - 1 - i] = date;
        }
        beans = new ProgramParadeTypeBean[dates.length];
        // a recent valid cache is published at once and then refreshed day by day
        if (new File(FileUtils.getDataDir() + "/epgtest_").exists()) {
            // The cache counts only if it parsed as "success" with data, items and total all
            // non-null and is at most three days old; it is then published at once before the day
            // refresh.
            if (cachedBean != null && "success".equals(cachedBean.getError())) {
                if (cachedBean.getData() != null) {
                    if (cachedBean.getData().getItems() != null) {
                        if (cachedBean.getData().getTotal() != null) {
                            if (D_Value <= 3) {
                                MyApp.getInstance().channelBean = cachedBean;
                                MyApp.getInstance().recording = true;
                                if (null != callback) {
                                    clearAndFinish(callback);
                                }
                                fetchDay(0, callback);
                                return;
                            }

                        }
                    }
                }
            }
        }
        fetchDay(-1, callback);
        return;
    }


    /**
     * Needs cachedBean with non-null data, items and total; dates[dates.length - 1] is the oldest
     * date kept.
     */
    private void mergeAndSave(LoadCallback callback) {
        boolean needUpdateFav = false;
        for (int i = 0; i < beans.length; i++) {

            List<ProgramParadeTypeBean.DataBean.ItemsBeanX> items = cachedBean.getData().getItems();
            if (i == 0) {
                // drop entries older than the oldest requested date
                for (int j = 0; j < items.size(); j++) {
                    for (int k = 0; k < items.get(j).getItems().size(); k++) {
                        // Pruning runs only in the i == 0 pass, and k-- after a removal keeps the
                        // next element from being skipped.
                        if (items.get(j).getItems().get(k).getParade_date().compareTo(dates[dates.length - 1]) < 0) {
                            items.get(j).getItems().remove(k--);
                        }
                    }
                }
            }
            if (beans[i] != null && "success".equals(beans[i].getError())) {
                needUpdateFav = true;
                //update version
                cachedBean.getData().setVersion(beans[i].getData().getVersion());

                List<ProgramParadeTypeBean.DataBean.TotalBean> totalBeans = cachedBean.getData().getTotal();
                //update total
                boolean find = false;
                for (int j = 0; j < totalBeans.size(); j++) {
                    // Totals older than the oldest date are removed, but the break on a match
                    // stops pruning the entries after it.
                    if (totalBeans.get(j).getDate().compareTo(dates[dates.length - 1]) < 0) {
                        totalBeans.remove(j--);
                    } else if (dates[i].equals(totalBeans.get(j).getDate())) {
                        // Only the first total entry of a day reply is used, and below only the
                        // first item of each category.
                        totalBeans.get(j).setNumber(beans[i].getData().getTotal().get(0).getNumber());
                        find = true;
                        break;
                    }
                }
                if (!find) {
                    totalBeans.add(beans[i].getData().getTotal().get(0));
                }
                //merge data
                List<ProgramParadeTypeBean.DataBean.ItemsBeanX> dateItems = beans[i].getData().getItems();
                for (int j = 0; j < dateItems.size(); j++) {
                    boolean categoryFind = false;
                    for (int k = 0; k < items.size(); k++) {
                        // Categories match by name: an item for the same date gets its parade_data
                        // replaced, otherwise the day's item is appended; a category that is not
                        // found is appended whole.
                        if (items.get(k).getName().equals(
                                dateItems.get(j).getName()
                        )) {
                            boolean dateFind = false;
                            for (int l = 0; l < items.get(k).getItems().size(); l++) {
                                if (items.get(k).getItems().get(l).getParade_date()
                                        .equals(dates[i])) {
                                    items.get(k).getItems().get(l).setParade_data(
                                            dateItems.get(j).getItems().get(0).getParade_data());
                                    dateFind = true;
                                    break;
                                }
                            }
                            if (!dateFind) {
                                items.get(k).getItems().add(dateItems.get(j).getItems().get(0));
                            }
                            categoryFind = true;
                            break;
                        }
                    }

                    if (!categoryFind) {
                        items.add(dateItems.get(j));
                    }
                }
            }
        }

        // The merged data is published and the callback finished only if at least one day
        // succeeded; the file is written either way.
        if (needUpdateFav) {
            MyApp.getInstance().recording = true;
            MyApp.getInstance().channelBean = cachedBean;
            if (null != callback) {
                clearAndFinish(callback);
            }
        }

        com.google.gson.Gson gson = new com.google.gson.Gson();
        String ParadeInfo = gson.toJson(cachedBean);
        // Stores the current time minus 30,000 ms, which initLoad reads back as the start for
        // D_Value.
        Prefs.putLong(MyApp.getInstance(), "qqqqwwww10", System.currentTimeMillis() - 3000 * 10);
        //write to file
        new FileUtils().writeToFile(ParadeInfo, FileUtils.getDataDir(), "/epgtest_");
    }


    private ProgramParadeTypeBean readCache() {
        String path = new FileUtils().getDataDir() + "/epgtest_";
        Logger.log("epg---", path);
        File file = new File(path);
        ProgramParadeTypeBean cachedProg = null;
        if (file.exists()) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            try (FileReader reader = new FileReader(file)) {
                cachedProg = gson.fromJson(reader, ProgramParadeTypeBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        }

        return cachedProg;
    }

    public boolean isMainThread() {

        // True only when called on the thread that owns the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Deletes the whole temp directory, including downloaded guide files, then calls onDone; one
     * load can reach this more than once, e.g. after a cached publish and again after
     * mergeAndSave.
     */
    public void clearAndFinish(LoadCallback callback) {
        System.gc();
        FileUtils.deleteFile(new File(FileUtils.getTempDir()));
        callback.onDone();
    }
}
