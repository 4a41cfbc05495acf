/*
 * Browses a video-on-demand catalogue on a key-driven screen with a type or language list on the
 * left and a paged poster grid on the right. Startup fetches the type list once and caches it. It
 * then builds the left tabs from one condition of the current type and auto-clicks an entry, which
 * starts the first page request. Network callbacks run on the main thread and hand their UI
 * updates to a single handler by message code. Shared fields such as page, loading, canLoadMore
 * and vodItems tie clicks, scrolling and responses together. A failed request drops its server
 * from MyApp.serverUrls and retries on another until none are left.
 */
package com.albevex.cloudtvpro.vod.mvod;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppConfig;
import app.common.AppState;
import app.net.MySubscriber;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.vod.adapterasy.ImageAndText;
import com.albevex.cloudtvpro.vod.adapterasy.TypeListAdapter;
import com.albevex.cloudtvpro.vod.adapterasy.VodGridAdapter;
import com.albevex.cloudtvpro.vod.data.DataIndexType;
import com.albevex.cloudtvpro.vod.data.DataProgramsNew;
import com.albevex.cloudtvpro.vod.data.DataTypeListNew;
import com.albevex.cloudtvpro.vod.net.NetBroadcastReceiver;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import threading.MainScheduler;

import dialog.ConfirmDialog;

import log.Logger;

import subscription.SubscriptionHolder;


import api.ApiClient;
import app.net.RetryWithDelay;
import api.SearchApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Screen state lives in fields that the handler, the list listeners and the network callbacks all
 * read and write on the main thread; canLoadMore is also read from the scroll callback.
 */
public class VodActivity extends BaseActivity {

    /**
     * Message code for the left-list width animation; it is kept far from the small codes 1 to 10
     * used below.
     */
    final int msgScroll = 9998;

    private final NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();

    private VODListView categoryList;
    private VODListView languageList;
    private VODGridView rightGrid;
    private TextView curCategory;
    private TextView totalMovie;
    private TextView noMovies;
    private ProgressBar progressBar;
    private ApiClient apiClient;
    private SearchApi apiService;
    private final String tag = "MIVODActivity";
    private final int defaultMode = 0;
    private DataTypeListNew typeData;
    private DataProgramsNew programData;
    private VodGridAdapter gridAdapter;
    private TypeListAdapter typeAdapter;
    private TypeListAdapter languageAdapter;
    /**
     * 1-based page of the current list; the scroll listener raises it and every new selection
     * resets it to 1.
     */
    private int page = 1;
    /**
     * True while a fresh list (not a further page) is awaited; message 2 then installs the grid
     * adapter anew and message 5 clears the flag.
     */
    private boolean loading = true;
    /**
     * -2 before any selection, -1 for the all entry, otherwise an index into currentCondition's
     * items.
     */
    private int selectedType = -2;
    private AlertDialog errorDialog;
    private String language;
    private final Context activityContext = VodActivity.this;
    private final ArrayList<Object> typeItems = new ArrayList<>();
    /**
     * Accumulates the items of every page loaded for the current selection; a new selection
     * replaces the list object, which marks in-flight responses for the old one as stale.
     */
    private List<ImageAndText> vodItems = new ArrayList<>();
    /**
     * Set by message 2 once a page has arrived and cleared when the next page is requested, so a
     * scroll burst asks for at most one page at a time.
     */
    private volatile boolean canLoadMore = false;
    /**
     * Lets the automatic first click run only once, in either the language list listener or the
     * category selection listener.
     */
    private boolean firstLoad = true;
    /**
     * Becomes true once the current request has returned, successfully or not; until then the
     * right key cannot leave the category list.
     */
    private boolean loaded = false;
    private final SubscriptionHolder subscriptions = new SubscriptionHolder();
    /**
     * The condition of the current type whose items fill the tabs; chosen in buildTypeTabs and
     * read again when a page URL is built.
     */
    private DataTypeListNew.DataBean.ConditionBean currentCondition = null;

    @Override
    protected int getLayoutId() {
        return R.layout.hsvod;
    } 

    @Override
    protected void initData() {
        // Views are looked up before the API service starts, because the first request's callbacks
        // and its progress message touch them.
        super.initData();

        language = Locale.getDefault().getLanguage();
        Log.d(tag, "oncreate:" + language);
        initViews();
        initApiService();
        // With this false, choosing an xxx or vip language entry asks for confirmation first.
        MyApp.getInstance().adEnabled = false;
    }

    @Override
    protected boolean usesFullscreen() {
        return false;
    }
    
    /**
     * Posts a message with a payload to mHandler, so callers on any thread get their UI change run
     * on the main looper.
     */
    public void sendHandlerMessage(int what, Object obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        mHandler.sendMessage(message);
    }
    
    /**
     * Every UI change triggered by network results goes through this handler by its message code.
     * The try block logs any exception so that one bad message cannot crash the screen.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case msgScroll -> {
                        // Runs ten steps, arg2 counting up from its start value to 9, each
                        // rescheduled 30 ms later. Example with scaleX 1: wd is 231, and at arg2 0
                        // left is 231 * 1 / 10 = 23, reaching 231 at arg2 9.
                        if (msg.arg2 < 10) {
                            float wd = MyApp.getInstance().scaleX * 231;
                            int left = (int) wd * (msg.arg2 + 1 ) / 10;
                            // arg1 picks the direction: 462 grows the list and 231 shrinks it,
                            // while any other value stops the animation at once.
                            if (msg.arg1 != 231) {
                                if (msg.arg1 != 462) {
                                    return;
                                }
                                categoryList.getLayoutParams().width = left;
                                final RelativeLayout.LayoutParams rl_item_ly  = (RelativeLayout.LayoutParams) findViewById(R.id.item_ly).getLayoutParams();
                                // Keeps the grid container's left edge just past the list, at base
                                // width plus the list's current width.
                                rl_item_ly.setMargins((int) wd + left,0,0,0);

                                categoryList.setVisibility(View.VISIBLE);
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(msgScroll, msg.arg1, msg.arg2 + 1), 30);
                                return;
                            }
                            // 231 runs the shrinking step below
                            categoryList.getLayoutParams().width = (int) (wd - left);
                            final RelativeLayout.LayoutParams rl_item_ly  = (RelativeLayout.LayoutParams) findViewById(R.id.item_ly).getLayoutParams();
                            // While the list shrinks from wd to 0, the container margin falls from
                            // 2 * wd toward wd.
                            rl_item_ly.setMargins((int) (wd * 2 - left),0,0,0);

                            mHandler.sendMessageDelayed(mHandler.obtainMessage(msgScroll, msg.arg1, msg.arg2 + 1), 30);
                        }
                    }
                    case 1 -> {
                        Logger.debug("GetToken---SHOW_ERROR_DIALOG");
                        // The dialog is built only on first use; later messages just show the
                        // existing dialog as it was built.
                        if (errorDialog == null) {
                            errorDialog = new AlertDialog.Builder(activityContext, R.style.CustomDialog1).create();
                            errorDialog.show();
                            Window window = errorDialog.getWindow();
                            window.setContentView(R.layout.network_error);
                            final TextView diagTitle = window.findViewById(R.id.net_diag_title);
                            diagTitle.setText(R.string.auth_error);
                            final TextView tv = window.findViewById(R.id.net_diag_text);
                            if (msg.obj != null) {
                                Logger.debug("callback:" + msg.obj);
                                tv.setText(msg.obj.toString());
                            }
                            final Button yesBtn = window.findViewById(R.id.net_diag_comfirm);
                            yesBtn.setText(R.string.confirm);
                            // Any key event on the confirm button closes the dialog and the
                            // activity.
                            yesBtn.setOnKeyListener((v, keyCode, event) -> {
                                errorDialog.dismiss();
                                finish();
                                return false;
                            });
                        }
                        errorDialog.show();

                    }
                    case 2 -> {
                        // Message 5 hides the spinner and may show the empty notice; message 8
                        // then updates the total label.
                        mHandler.sendEmptyMessage(5);
                        // The adapter is set anew only for a fresh list or the first load; further
                        // pages reach the grid through gridAdapter.setItems alone.
                        if (rightGrid.getAdapter() == null || loading) {
                            rightGrid.setAdapter(gridAdapter);
                            mHandler.sendEmptyMessage(8);
                        }
                        // Re-enables paging, which the scroll listener cleared when it requested
                        // this page.
                        canLoadMore = true;
                        loading = false;
                    }
                    case 3 -> categoryList.setAdapter(typeAdapter);
                    case 4 -> {
                        noMovies.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    case 5 -> {
                        // Shows the empty notice when the last response failed to parse as success
                        // or reported zero items in total.
                        if (programData == null || programData.getData().get_meta().getTotalCount() == 0) {
                            noMovies.setVisibility(View.VISIBLE);
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                        loading = false;
                    }
                    case 6 -> curCategory.setVisibility(View.VISIBLE);
                    case 7 -> curCategory.setVisibility(View.INVISIBLE);
                    case 8 -> {
                        if (programData != null) {
                            String str_title = "Total:" + programData.getData().get_meta().getTotalCount();
                            totalMovie.setText(str_title);
                        }
                    }
                    case 9 -> {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (errorDialog == null) {
                            errorDialog = new AlertDialog.Builder(activityContext, R.style.CustomDialog1).create();
                            errorDialog.show();
                            Window window = errorDialog.getWindow();
                            window.setContentView(R.layout.network_error);
                            ((TextView) window.findViewById(R.id.net_diag_title)).setText("Download error");
                            ((TextView) window.findViewById(R.id.net_diag_text)).setText("Please download it again");
                            final Button yesBtn = window.findViewById(R.id.net_diag_comfirm);
                            yesBtn.setText(R.string.confirm);
                            // Only the centre key retries by refetching the type list; other keys
                            // also dismiss the dialog but consume the event.
                            yesBtn.setOnKeyListener((v, keyCode, event) -> {
                                errorDialog.dismiss();
                                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    fetchTypeList(false);
                                    return false;
                                }
                                return true;
                            });
                        }
                        errorDialog.show();
                    }
                    case 10 -> {
                        progressBar.setVisibility(View.INVISIBLE);
                        if (errorDialog == null) {
                            errorDialog = new AlertDialog.Builder(activityContext, R.style.CustomDialog1).create();
                            errorDialog.show();
                            Window window = errorDialog.getWindow();
                            window.setContentView(R.layout.network_error);
                            ((TextView) window.findViewById(R.id.net_diag_title)).setText("Download error");
                            ((TextView) window.findViewById(R.id.net_diag_text)).setText("Please download it again");
                            final Button yesBtn = window.findViewById(R.id.net_diag_comfirm);
                            yesBtn.setText(R.string.confirm);
                            // The centre key reloads the current selection at the current page;
                            // other keys just close the dialog.
                            yesBtn.setOnKeyListener((v, keyCode, event) -> {
                                errorDialog.dismiss();
                                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                                    loadVodPage(selectedType, page);
                                    return false;
                                }
                                return true;
                            });
                        }
                        errorDialog.show();
                    }
                }
            } catch (Exception e) {
                Log.e(tag, "mHandler error!\n " + e);
            }
        }
    };

    /**
     * Not read by the requests below.
     */
    private final int retryCount = 3;
    /**
     * Language text appended to page URLs in AppState.mode 4; it is set from the chosen language
     * entry and emptied for the all entry.
     */
    private String languageFilter = "";

    /**
     * Requests one page of 30 items for the current type, filtered by validIndex (-1 for all,
     * otherwise a condition item) and by language. Items are appended to vodItems on the main
     * thread. The caller must reset vodItems, page and loading before a fresh list.
     */
    private void loadVodPage(int validIndex, int reqPage) {
        // For a fresh list the spinner is shown and the empty notice hidden here.
        if (loading) mHandler.sendEmptyMessage(4);
        String vod_language ;
        // Outside AppState.mode 4, the language follows the device locale: "en" maps to English,
        // "es" to Spanish, and any other code to Portuguese. In mode 4 the chosen filter is sent
        // as is, and it is empty for all languages.
        if (AppState.mode != 4) {
            if (language.equals("en")) {
                vod_language = "&vod_language=English";
            } else if (language.equals("es")) {
                vod_language = "&vod_language=Spanish";
            } else {
                vod_language = "&vod_language=Portuguese";
            }
        } else {
            vod_language = "&vod_language=" + languageFilter;
        }
        Log.d(tag, "cid:" + validIndex);
        // Each attempt, including each retry, picks a random server from the shared pool.
        String server = MyApp.getInstance().randomServerUrl();
        String url;
        // Both branches need typeData to be loaded; the second also needs currentCondition to have
        // more than validIndex items.
        if (validIndex == -1) {
            url = server + "/vods?cid=" + typeData.getData().get(AppConfig.typeIndex).getList_id()
                    + vod_language + "&per-page=30&page=" + page + "&order=" + "time";
        } else {
            url = server + "/vods?cid=" + typeData.getData().get(AppConfig.typeIndex).getList_id()
                    + "&vod_type=" + currentCondition.getItems().get(validIndex).getName()
                    + vod_language + "&per-page=30&page=" + page + "&order=" + "time";
        }
        Logger.debug("url -- " + url);
        // Captures the list this request belongs to; if a new selection replaces vodItems, both
        // callbacks drop the stale result.
        final List<ImageAndText> requestItems = vodItems;
        Subscription subscription = apiService.getVodList(url)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.mainThread())
                .retryWhen(new RetryWithDelay(-1))
                .subscribe(new MySubscriber<ResponseBody>() {
            @Override
            public void onMyCompleted() {
            }

            @Override
            public void onMyError(Throwable e) {
                if (requestItems != vodItems) return;
                // The failing server is removed from the pool for the whole app, so later requests
                // of every kind skip it.
                MyApp.serverUrls.remove(server);
                if (!MyApp.serverUrls.isEmpty()) {
                    loadVodPage(validIndex, reqPage);
                } else {
                    // With no servers left, message 10 shows a dialog whose confirm key retries
                    // this load.
                    mHandler.sendEmptyMessageDelayed(10, 0);
                }
            }

            @Override
            public void onMyNext(ResponseBody responseBody) {
                if (requestItems != vodItems) return;
                try {
                    String body = responseBody.string();
                    Gson gs = new Gson();
                    Logger.debugWithTag("MySubscriber onNext:" ,  body);
                    // Only a body containing the text success is parsed; any other body is treated
                    // as an empty result.
                    if (body.contains("success") ){
                        programData = gs.fromJson(body, DataProgramsNew.class);
                        Log.d("uuu", "grid size=" + programData.getData().getItems().size());
                        for (int i = 0; i < programData.getData().getItems().size(); i++) {
                            // Missing poster or slide URLs are replaced by a single space, and
                            // only the first self link of each item is kept.
                            ImageAndText mit = new ImageAndText(programData.getData().getItems().get(i).getVod_pic() == null
                                    ? " " : programData.getData().getItems().get(i).getVod_pic(),
                                    programData.getData().getItems().get(i).getVod_pic_slide() == null
                                            ? " " : programData.getData().getItems().get(i).getVod_pic_slide(),
                                    programData.getData().getItems().get(i).getVod_name(),
                                    programData.getData().getItems().get(i).get_links().getSelf().get(0),
                                    Integer.parseInt(programData.getData().getItems().get(i).getVod_multiple()),
                                    programData.getData().getItems().get(i).getVod_id(),
                                    programData.getData().getItems().get(i).getVod_cid());
                            vodItems.add(mit);
                        }
                        if (null == gridAdapter) {
                            // The adapter is created once and shares the vodItems list; later
                            // pages or selections hand it the current list.
                            gridAdapter = new VodGridAdapter(activityContext, vodItems, 1);
                        } else {
                            gridAdapter.setItems(vodItems);
                        }

                        loaded = true;
                        // Message 2 must follow the adapter update so the grid gets the current
                        // adapter and paging is re-enabled.
                        mHandler.sendEmptyMessage(2);
                        if (programData.getData().getItems().size() > 0) {
                            // The category label is shown only when this page brought items.
                            mHandler.sendEmptyMessage(6);
                        } else {
                            mHandler.sendEmptyMessage(7);
                        }
                    } else {
                        loaded = true;
                        programData = null;
                        // Dropping both fields makes message 2 install no adapter for a fresh list
                        // and lets message 5 show the empty notice.
                        gridAdapter = null;
                        mHandler.sendEmptyMessage(7);
                        mHandler.sendEmptyMessage(2);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // On a read failure the spinner still clears and paging resumes.
                    mHandler.sendEmptyMessage(2);
                }
            }
        });

        // Kept so onDestroy can cancel the request before its callbacks touch destroyed views.
        subscriptions.add(subscription);
    }

    /**
     * Builds the left tabs, fetching the type list first if it has not been cached yet. reload is
     * passed on as buildTypeTabs' fromSecondaryPage flag.
     */
    private void fetchTypeList(boolean reload) {
        if (typeData != null) {
            // Once typeData is cached, tabs are rebuilt from it without a network call; this is
            // how a language choice rebuilds the category list.
            buildTypeTabs(typeData, reload);
            return;
        }
        String server = MyApp.getInstance().randomServerUrl();
        String url = server + "/types?expand=condition";
        Logger.debug("retrofitGetTypeList - " + url);
        mHandler.sendEmptyMessage(4);

                Subscription subscription = apiService
                        .getTypeList(url)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.mainThread())
                        .retryWhen(new RetryWithDelay(-1))
                        .subscribe(new MySubscriber<DataTypeListNew>() {
                            @Override
                            public void onMyCompleted() {
                            }

                            @Override
                            public void onMyError(Throwable e) {
                                // Same server rotation as the page request; an empty pool shows
                                // message 9, whose confirm key calls this again.
                                MyApp.serverUrls.remove(server);
                                if (!MyApp.serverUrls.isEmpty()) {
                                    fetchTypeList(reload);
                                } else {
                                    mHandler.sendEmptyMessageDelayed(9, 0);
                                }
                            }

                            @Override
                            public void onMyNext(DataTypeListNew dataTypeListNew) {
                                // Cached before the tabs are built, because loadVodPage and the
                                // search screen read it later.
                                typeData = dataTypeListNew;
                                buildTypeTabs(dataTypeListNew, reload);
                            }
                        });


        subscriptions.add(subscription);
    }

     /**
      * Tabs start with a search entry and an all entry unless fromSecondaryPage is set. That is
      * why click positions outside AppState.mode 4 are shifted by 2 to index the condition
      * items. The reload call in mode 4 builds the category list with no leading entries, so
      * positions there map directly.
      */
     private void buildTypeTabs(DataTypeListNew data, boolean fromSecondaryPage) {
        // Filled with the leading entries, if any, and then with one entry per listed condition
        // item.
        List<DataIndexType> typeList = new ArrayList<>();
        String search_field;

        if (AppState.mode == 4 && !fromSecondaryPage) {
            typeList.add(new DataIndexType(getResources().getString(R.string.search_type), ""));
            typeList.add(new DataIndexType(getString(R.string.all_type), ""));
            // The top-level list in mode 4 lists languages; every other case lists types.
            search_field = "language";
        } else {
            if (!fromSecondaryPage) {
                typeList.add(new DataIndexType(getResources().getString(R.string.search_type), ""));
                typeList.add(new DataIndexType(getResources().getString(R.string.all_type), ""));
            }
            search_field = "type";
        }
        int j = 0;
        // stops on the matching condition, otherwise keeps the last one checked
        while (data.getData().size() > AppConfig.typeIndex && j < data.getData().get(AppConfig.typeIndex).getCondition().size()) {
            currentCondition = data.getData().get(AppConfig.typeIndex).getCondition().get(j);
            if (currentCondition.getField().equals(search_field)) {
                break;
            }
            j++;
        }
        Logger.debugWithTag(tag, "toString: " + currentCondition.getName());
        //get type_name from type list dada
        if (currentCondition.getItems().size() > 0) {
            // an xxx or vip language filter lists only the first type
            for (int i = 0; i < currentCondition.getItems().size()
                    && (!(languageFilter.toLowerCase().contains("xxx") || languageFilter.toLowerCase().contains("vip")) || i <= 0); i++) {
                String name = currentCondition.getItems().get(i).getName();

                // For build variant 112, items whose name contains xxx are skipped.
                if ((AppState.buildVariant == 112)&&
                        !TextUtils.isEmpty(name) && (name.toLowerCase().contains("xxx"))) {
                    continue;
                }

                List<DataTypeListNew.DataBean.ConditionBean.ItemsBean.MultiLanguageBean>
                        ml = currentCondition.getItems().get(i).getMulti_language();
                // Every item adds exactly one entry. It is either the first translation whose
                // language code contains the current language, or the untranslated name with an
                // empty code once the last translation has been checked. Translations are ignored
                // when AppState.mode is 4.
                if (ml != null && (ml.size() != 0 && AppState.mode != 4)) {
                    for (int iList = 0; iList < ml.size(); iList++) {
                        // Example: with language es and translations [fr, es], index 0 fails,
                        // index 1 matches and its value is added with code es.
                        if (ml.get(iList).getLanguage().contains(language) == true) {
                            name = ml.get(iList).getValue();
                            typeList.add(new DataIndexType(name, ml.get(iList).getLanguage()));
                            break;
                        }
                        if (iList == ml.size() - 1) {
                            typeList.add(new DataIndexType(name, ""));
                        }
                    }
                } else {
                    typeList.add(new DataIndexType(name, ""));
                }

            }
        }
        if (AppState.mode == 4 && !fromSecondaryPage) {
            // A new adapter per build; the listener fires once its data is in place and
            // auto-clicks position 1, the all entry, which loads the first page.
            languageAdapter = new TypeListAdapter(VodActivity.this, typeList);
            languageList.setAdapter(languageAdapter);
            languageList.setDataChangeSuccessListener(() -> {
                firstLoad = false;
                languageList.performItemClick(null, 1, 0);
            });

            // Invalidating the data makes the list lay itself out again, which leads to the
            // data-change listener above.
            languageAdapter.notifyDataSetInvalidated();
        } else {
            typeAdapter = new TypeListAdapter(VodActivity.this, typeList);
            if (AppState.mode == 4) {
                // A language was chosen, so its category list is shown beside the language list.
                setCategoryListVisible(true);
            }
        }
        // Message 3 attaches the category adapter, and message 5 hides the spinner started by the
        // fetch.
        mHandler.sendEmptyMessage(3);
        mHandler.sendEmptyMessage(5);
    }

    private void initApiService(){
        // Code 4 only shows the spinner; the text in the payload is not shown by the handler.
        sendHandlerMessage(4 ,getResources().getString(R.string.authenticating));
        // The client's base server is fixed here, but each request passes a full URL built on a
        // server picked at request time.
        apiClient = new ApiClient(MyApp.getInstance().randomServerUrl(),ApiClient.defaultPath);
        apiService = apiClient.create(SearchApi.class);
        fetchTypeList(false);
    }

    private void registerNetReceiver() {
        // The receiver reads its context through this static callback, so each registration points
        // it at this activity.
        NetBroadcastReceiver.setOnNetStatus(new NetBroadcastReceiver.OnNetStatus()
        {
            @Override
            public void setNetStatus(int netStatus) {
            }
            @Override
            public Context getContext()
            {
                return VodActivity.this;
            }
        });
        IntentFilter filter2 = new IntentFilter();
        // Registered by action string, so connectivity change broadcasts reach netReceiver while
        // the screen is resumed.
        filter2.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netReceiver,  filter2);
    }


    private void initViews() {
        categoryList = findViewById(R.id.left_list);
        languageList = findViewById(R.id.left_list_Lanuage);
        rightGrid = findViewById(R.id.right_grid);
        progressBar = findViewById(R.id.pb);
        curCategory = findViewById(R.id.cur_category);
        totalMovie = findViewById(R.id.total_movie);
        noMovies = findViewById(R.id.no_movies);

        // In mode 4, languages come first in the left column and the category list stays hidden
        // until a language is picked, offset down by a scaled 126.
        if (AppState.mode == 4) {
            languageList.setVisibility(View.VISIBLE);
            categoryList.setVisibility(View.GONE);
            categoryList.setPadding(0, (int) (MyApp.getInstance().scaleX * 126), 0, 0);
            languageList.setOnItemClickListener((adapterView, view, position, id) -> {
                // Positions 0 and 1 are the search and all entries added by buildTypeTabs.
                if (position==0) {
                    openSecondaryActivity(2);
                    return;
                }else if (position == 1) {
                    languageFilter = "";
                    page = 1;
                    selectedType = -1;
                    loading = true;
                    loaded =false;
                    // A new list object makes any in-flight response for the previous selection
                    // stale.
                    vodItems = new ArrayList<>();
                    loadVodPage(selectedType, 1);
                    curCategory.setText(getResources().getString(R.string.all_type));
                    setCategoryListVisible(false);
                } else {
                    String Language_item = languageAdapter.getItem(position).toString();
                    // While adEnabled is false, an xxx or vip entry changes nothing until the user
                    // confirms.
                    if (!MyApp.getInstance().adEnabled && ((Language_item.toLowerCase().contains("xxx") || Language_item.toLowerCase().contains("vip")))) {
                        new ConfirmDialog(activityContext, 0, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                // The chosen entry's language code replaces the locale language,
                                // so later category names use that translation.
                                language = languageAdapter.getNameCode(position);
                                languageFilter = Language_item;
                                fetchTypeList(true);
                                languageAdapter.setSelectedPosition(position);
                                languageAdapter.notifyDataSetChanged();
                            }
                        }).show();
                        // Returns before the shared selection update below, which the confirm
                        // callback does itself.
                        return;
                    } else {
                        language = languageAdapter.getNameCode(position);
                        languageFilter = Language_item;
                        fetchTypeList(true);
                    }
                }
                languageAdapter.setSelectedPosition(position);
                languageAdapter.notifyDataSetChanged();
            });
            languageList.setOnKeyListener((v, keyCode, event) -> {
                // Right moves focus into the category list only when it is shown; the key-up is
                // consumed as well.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (categoryList.getVisibility()!= View.VISIBLE) return false;
                        categoryList.requestFocusFromTouch();
                        categoryList.requestFocus();
                    }
                    return true;
                }
                return false;
            });
        }

        categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Runs once, when the list first selects position 0 outside AppState.mode 4. It
                // colours that row yellow and clicks position 3, which is condition item 1 after
                // the two leading entries.
                if (AppState.mode != 4 && firstLoad && position == 0 && view != null) {
                    Log.d(tag, "isFirst = " + firstLoad);
                    firstLoad = false;
                    TextView textView = view.findViewById(R.id.type_name);
                    if (textView != null) textView.setTextColor(Color.YELLOW);
                    selectedType = -2;
                    page = 1;
                    categoryList.performItemClick(null, 3, 0);
                    categoryList.setSelectionFromTop(3, (int) categoryList.getChildAt(2).getY());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Positions 0 and 1 are the search and all entries only outside mode 4; in mode 4 the
        // category list has no leading entries.
        categoryList.setOnItemClickListener((parent, view, position, id) -> {
            if (AppState.mode != 4 && position == 0) {
                openSecondaryActivity(2);
                return;
            }
            if (AppState.mode != 4 && position == 1) {
                page = 1;
                typeAdapter.setSelectedPosition(position);
                selectedType = -1;
                loading = true;
                loaded =false;
                vodItems = new ArrayList<>();
                loadVodPage(selectedType, 1);
                typeAdapter.notifyDataSetChanged();
                curCategory.setText(getResources().getString(R.string.all_type));
                return;
            }
            page = 1;
            typeAdapter.setSelectedPosition(position);
            // In AppState.mode 4 the category list has no leading entries, so position is the
            // item index. Otherwise the two leading entries are skipped.
            int select = AppState.mode==4?position:position-2;
            selectedType = select;
            loading = true;
            loaded =false;
            vodItems = new ArrayList<>();
            loadVodPage(select, 1);
            typeAdapter.notifyDataSetChanged();
            curCategory.setText(typeAdapter.getItem(position).toString());
        });
        categoryList.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Consumes the right key until the current request has returned, so focus cannot
                // move to a grid still loading.
                return !loaded;
            }
            return false;
        });

        // Focus entering or leaving the grid hides the category list.
        rightGrid.setOnFocusChangeListener((view, hasFocus) -> setCategoryListVisible(false));
        rightGrid.setOnItemClickListener((adapterView, view, i, l) -> {
            // Guards clicks made while a fresh list is still empty.
            if (vodItems == null || vodItems.size() == 0) return;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("url", vodItems.get(i).getUrl());
            bundle.putString("id", String.valueOf(vodItems.get(i).getId()));
            bundle.putString("Aid", String.valueOf(vodItems.get(i).getCid()));
            bundle.putInt("vod_multiple", vodItems.get(i).getVod_multiple());
            intent.setClass(VodActivity.this, VODInfoActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        });
        rightGrid.setOnKeyListener((view, i, keyEvent) -> false);
        rightGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (rightGrid.getAdapter()== null
                        || programData == null)
                    return;

                // Example: with 5 columns, 30 loaded of 100 in total, and items 20 to 29 visible,
                // 20 + 10 + 5 = 35 reaches 29, so the next page is requested.
                if ((firstVisibleItem + visibleItemCount + rightGrid.getNumColumns()) >= rightGrid.getAdapter().getCount() - 1 &&
                        rightGrid.getAdapter().getCount() < programData.getData().get_meta().getTotalCount()) {
                    if (!canLoadMore)
                        return;
                    // page moves up before the bound check; past the last page it is pulled back,
                    // so it never stays above pageCount.
                    page ++;
                    if (page <= programData.getData().get_meta().getPageCount()) {
                        canLoadMore = false;
                        Logger.debug("retrofitGetTypeInfo  -- 5 - " + rightGrid.getAdapter().getCount());
                        loadVodPage(selectedType, page);
                        mHandler.sendEmptyMessage(4);
                    }else {
                        page = programData.getData().get_meta().getPageCount();
                    }
                }
            }
        });
    }
    private void setCategoryListVisible(boolean visible) {
        if (visible) {
            categoryList.setVisibility(View.VISIBLE);

        } else {
            categoryList.setVisibility(View.GONE);
        }
    }
    /**
     * Types 0 and 1 open the history screen with the flag set to 0 or 1, and type 2 opens search
     * for the current type. Any failure to start is logged and ignored.
     */
    private void openSecondaryActivity(int type) {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            switch (type) {
                case 0 -> {
                    intent.setClass(VodActivity.this, HistoryActivity.class);
                    bundle.putInt("is_favorite_history", 0);
                }
                case 1 -> {
                    intent.setClass(VodActivity.this, HistoryActivity.class);
                    bundle.putInt("is_favorite_history", 1);
                }
                case 2 -> {
                    intent.setClass(VodActivity.this, SearchActivity.class);
                    bundle.putInt("total_tyle", typeItems.size());
                    // Needs typeData, so search cannot open before the type list has loaded.
                    bundle.putInt("list_id", typeData.getData().get(AppConfig.typeIndex).getList_id());
                }
            }
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(tag, "startActivityBy error!\n " + e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks do not update destroyed views.
        subscriptions.clear();
        // Drops queued messages, including pending animation steps and delayed error dialogs.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onResume() {
        CrashReport.setUserSceneTag(this, 3);
        // The receiver is registered on every resume and unregistered in onPause, and its status
        // callback ignores the value.
        registerNetReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Balances the registration made in onResume.
        if (netReceiver != null) this.unregisterReceiver(netReceiver);
        super.onPause();
    }
}
