/*
 * Shows a remote-driven VOD catalog. A left column of type entries, plus a language column in mode
 * 4, drives a paged grid of titles. initData reads the locale and intent extras, wires the
 * listeners, then builds the API client and fetches the type list, which applyTypes turns into
 * list rows. Clicking a row resets the paging state and calls requestPageAsync; requestVodPage
 * builds the query URL, fetches 30 items a page and appends them to the shared vodItems list.
 * Results reach the views through integer message codes on the main-looper handler. A failed
 * request drops its server from MyApp.serverUrls and retries on another while any remain.
 */
package com.albevex.cloudtvpro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.ApiClient;
import app.net.RetryWithDelay;
import api.SearchApi;

import app.api2.HttpClient;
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
import com.albevex.cloudtvpro.vod.mvod.HistoryActivity;
import com.albevex.cloudtvpro.vod.mvod.VODGridView;
import com.albevex.cloudtvpro.vod.mvod.VODListView;
import com.google.gson.Gson;

import concurrent.TaskExecutor;

import dialog.ConfirmDialog;
import log.Logger;
import threading.MainScheduler;
import subscription.SubscriptionHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.Request;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class NewVodActivity extends BaseActivity {

    /**
     * Tag used by the Log.e calls in startTargetActivity and the handler.
     */
    private final String logTag = "MIVODActivity";
    /**
     * One-based page number sent as the page query parameter. Each category change resets it to 1,
     * and the scroll listener raises it and clamps it to the server's pageCount.
     */
    private int page = 1;
    private VodGridAdapter vodAdapter;
    /**
     * -1 means all types, with no vod_type filter, and values of 0 or more index into condition's
     * items. Outside mode 4 it is the list position minus 2, because rows 0 and 1 are search and
     * all; in mode 4 it is the position itself.
     */
    private int categoryId = -2;
    private final Context context = this;
    /**
     * Only its size is read, passed to the search screen as total_tyle.
     */
    private final ArrayList<Object> typeItems = new ArrayList<>();
    /**
     * Cached type response. Once it is set, fetchTypes reuses it and makes no further network
     * call.
     */
    private DataTypeListNew typeList;
    /**
     * Items of the current category across all loaded pages. Each category change replaces it with
     * a new list, and requestVodPage compares list identity so that late responses for an older
     * category are dropped.
     */
    private List<ImageAndText> vodItems = new ArrayList<>();
    private VODListView leftList;
    private VODListView languageList;
    private VODGridView gridView;
    private ProgressBar progressBar;
    private TextView categoryText, totalText, emptyText;

    /**
     * Set true by message 2 once a page is bound and false by the scroll listener just before it
     * asks for the next page, so scrolling has at most one page request pending.
     */
    private volatile boolean canLoadMore = false;

    /**
     * Last parsed page response, whose _meta counts drive the empty text, the Total label and the
     * paging limits. It is null after a response without "success".
     */
    private DataProgramsNew programs;
    /**
     * One dialog shared by messages 1, 9 and 10. It is built only while null, so later messages
     * reshow whatever content and key handler the first build gave it.
     */
    private AlertDialog dialog;
    /**
     * autoSelectFirst lets the first selection of row 0 outside mode 4 trigger an automatic
     * category click once. dataReady stays false until the first response for a category arrives,
     * and until then the left list swallows DPAD_RIGHT.
     */
    private boolean autoSelectFirst = true, dataReady = false;
    private final SubscriptionHolder subscriptions = new SubscriptionHolder();
    private ApiClient apiClient;
    private SearchApi apiService;
    /**
     * Condition chosen by applyTypes. requestVodPage reads the vod_type name from its items using
     * the category index.
     */
    private DataTypeListNew.DataBean.ConditionBean condition = null;
    private final int initialColumns = 3;
    /**
     * In mode 4, typeFilter holds the chosen language entry's name and is sent as vod_language.
     * language starts as the locale code and later becomes the adapter's name code. jumpCategory
     * comes from the intent.
     */
    private String typeFilter = "", jumpCategory = "", language;
    /**
     * Left-list row to select after a jump; message 8 scrolls to it and then resets it to -1.
     */
    private int selectedPosition = -1;
    /**
     * Read from the vodMediaType extra. It adds a media_type filter to page requests and, with the
     * fixed server, is sent as Aid to the detail screen.
     */
    private int mediaType = -1; //1:movie,2:series
    final int requestCode = 9998;

    /**
     * True at the start of each category load. It makes requestVodPage show the spinner and makes
     * message 2 rebind the grid adapter; messages 2 and 5 clear it.
     */
    private boolean firstLoad = true;
    private TypeListAdapter typeAdapter, languageAdapter;

    /**
     * Builds list rows from a type response. In mode 4 without hideClassic it fills the language
     * list from the "language" condition; otherwise it builds typeAdapter from the "type"
     * condition. Search and All rows are put first unless hideClassic is set. Example outside mode
     * 4: items Action and Drama give rows Search, All, Action, Drama, and clicking row 3 loads
     * category 1, Drama.
     */
    private void applyTypes(DataTypeListNew result, boolean hideClassic) {
        List<DataIndexType> typeList = new ArrayList<>();
        String contrast;
        if (AppState.mode == 4 && !hideClassic) {
            typeList.add(new DataIndexType(getResources().getString(R.string.search_type), ""));
            typeList.add(new DataIndexType(getString(R.string.all_type), ""));
            contrast = "language";
        } else {
            if (!hideClassic) {
                typeList.add(new DataIndexType(getResources().getString(R.string.search_type), ""));
                typeList.add(new DataIndexType(getResources().getString(R.string.all_type), ""));
            }
            contrast = "type";
        }
        // Scans the conditions of the entry at AppConfig.playlistVersion and stops at the first
        // whose field equals contrast; the size check skips the scan if that entry does not exist.
        // Without a match, condition keeps the last one scanned.
        for (int i = 0; result.getData().size() > AppConfig.playlistVersion && i < result.getData().get(AppConfig.playlistVersion).getCondition().size(); i++) {
            condition = result.getData().get(AppConfig.playlistVersion).getCondition().get(i);
            if (condition.getField().equals(contrast)) {
                break;
            }
        }
        if (condition.getItems().size() > 0) {
            for (int i = 0; i < condition.getItems().size(); i++) {
                // With an xxx or vip filter only the first item is kept, and in the branch below
                // its name is replaced by "Latest".
                if ((typeFilter.toLowerCase().contains("xxx") || typeFilter.toLowerCase().contains("vip")) && i > 0) {
                    break;
                }
                String name = condition.getItems().get(i).getName();
                //部分渠道不显示XXX分类
                if (AppState.buildVariant == 112 && !TextUtils.isEmpty(name) && name.toLowerCase().contains("xxx")) {
                    continue;
                }
                List<DataTypeListNew.DataBean.ConditionBean.ItemsBean.MultiLanguageBean> multiLanguage = condition.getItems().get(i).getMulti_language();
                // Outside mode 4, uses the first translation whose language contains the current
                // code and stores that code as the row's name code. If none matches by the last
                // entry, the plain name is used with an empty code. Example: with language "es"
                // and translations for en and es, the es value is shown.
                if (multiLanguage != null && !multiLanguage.isEmpty() && AppState.mode != 4) {
                    for (int j = 0; j < multiLanguage.size(); j++) {
                        if (multiLanguage.get(j).getLanguage().contains(language)) {
                            String typeName = multiLanguage.get(j).getValue();
                            typeList.add(new DataIndexType(typeName, multiLanguage.get(j).getLanguage()));
                            break;
                        } else if (j == multiLanguage.size() - 1) {
                            typeList.add(new DataIndexType(name, ""));
                        }
                    }
                } else {
                    if (typeFilter.toLowerCase().contains("xxx") || typeFilter.toLowerCase().contains("vip")) {
                        name = "Latest";
                    }
                    typeList.add(new DataIndexType(name, ""));
                }
            }
        }
        // Unless MyApp.firstLaunch is set, removes rows whose name contains uppercase "XXX". This
        // match is case-sensitive, unlike the lowercase checks above.
        if (!MyApp.firstLaunch) {
            for (Iterator<DataIndexType> iterator = typeList.iterator(); iterator.hasNext(); ) {
                DataIndexType typeName = iterator.next();
                if (typeName.getName().contains("XXX")) {
                    iterator.remove();
                }
            }
        }
        if (AppState.mode == 4 && !hideClassic) {
            languageAdapter = new TypeListAdapter(this, typeList);
            languageList.setAdapter(languageAdapter);
            // Runs the jump to jumpCategory once the language list reports its data. Clicking row
            // 2 runs the language click handler, and because types are cached that handler can
            // rebuild typeAdapter at once through fetchTypes(true). The name is then searched in
            // typeAdapter and clicked if found, or the All row is clicked instead.
            languageList.setDataChangeSuccessListener(new VODListView.DataChangeListener() {
                @Override
                public void onSuccess() {
                    autoSelectFirst = false;
                    if (!TextUtils.isEmpty(jumpCategory) && !"null".equals(jumpCategory)) {
                        languageList.performItemClick(null, 2, 0);
                        selectedPosition = -1;
                        for (int i = 0, size = typeAdapter.getDataList().size(); i < size; i++) {
                            if (jumpCategory.equals(typeAdapter.getDataList().get(i).getName())) {
                                selectedPosition = i;
                                break;
                            }
                        }
                        if (selectedPosition >= 0) {
                            leftList.performItemClick(null, selectedPosition, 0);
                        } else {
                            languageList.performItemClick(null, 1, 0);
                        }
                    } else {
                        languageList.performItemClick(null, 1, 0);
                    }
                }
            });
            languageAdapter.notifyDataSetInvalidated();
        } else {
            // Type rows are only stored here; message 3 below binds them to leftList. In mode 4
            // the type list is shown beside a narrowed language list.
            typeAdapter = new TypeListAdapter(this, typeList);
            if (AppState.mode == 4) {
                updateListLayout(true);
            }
        }
        // Both messages run later on the main looper: 3 binds typeAdapter and 5 hides the spinner.
        handler.sendEmptyMessage(3);
        handler.sendEmptyMessage(5);
    }

    /**
     * Message 4 ignores its text and only shows the spinner. The server is the fixed primary URL
     * or a random pick from the app's list. This must run after initViews, because the type
     * results are written into the views it finds.
     */
    private void initApiClient() {
        postMessage(4, getResources().getString(R.string.authenticating));
        String baseUrl;
        if (AppState.useFixedServer) {
            baseUrl = AppConfig.primaryServerUrl;
        } else {
            baseUrl = MyApp.getInstance().randomServerUrl();
        }
        apiClient = new ApiClient(baseUrl, ApiClient.defaultPath);
        apiService = apiClient.create(SearchApi.class);
        fetchTypes(false);
    }

    private void initViews() {
        leftList = (VODListView) findViewById(R.id.left_list);
        languageList = (VODListView) findViewById(R.id.left_list_Lanuage);
        ((ViewGroup.MarginLayoutParams) languageList.getLayoutParams()).leftMargin = MyApp.sessionCount;
        gridView = (VODGridView) findViewById(R.id.right_grid);
        gridView.setSelector(R.color.transparent);
        // For the listed buildVariant values, when AppState.enabled is set, the grid uses 4
        // columns. The same value set also picks the detail screen and the page endpoint further
        // on.
        if (AppState.enabled) {
            if (AppState.buildVariant == 147
                    || AppState.buildVariant == 148
                    || AppState.buildVariant == 149
                    || AppState.buildVariant == 150
                    || AppState.buildVariant == 152
                    || AppState.buildVariant == 154
                    || AppState.buildVariant == 155
                    || AppState.buildVariant == 156
                    || AppState.buildVariant == 157
                    || AppState.buildVariant == 158
                    || AppState.buildVariant == 159
                    || AppState.buildVariant == 160
                    || AppState.buildVariant == 11
                    || AppState.buildVariant == 111
                    || AppState.buildVariant == 151) {
                gridView.setNumColumns(4);
            }
        }
        progressBar = (ProgressBar) findViewById(R.id.pb);
        categoryText = (TextView) findViewById(R.id.cur_category);
        totalText = (TextView) findViewById(R.id.total_movie);
        emptyText = (TextView) findViewById(R.id.no_movies);
        // In mode 4 the language list leads and the type list stays hidden until a language is
        // chosen.
        if (AppState.mode == 4) {
            languageList.setVisibility(View.VISIBLE);
            leftList.setVisibility(View.GONE);
            leftList.setPadding(0, (int) (MyApp.getInstance().scaleRatioByWidth * 126), 0, 0);
            languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 opens search. Row 1 loads all types with categoryId -1 and collapses
                    // the type list. Any other row is a language whose types are shown next.
                    if (position == 0) {
                        startTargetActivity(2);
                    } else if (position == 1) {
                        typeFilter = "";
                        page = 1;
                        categoryId = -1;
                        firstLoad = true;
                        dataReady = false;
                        vodItems = new ArrayList<>();
                        requestPageAsync(categoryId, page);
                        categoryText.setText(getResources().getString(R.string.all_type));
                        updateListLayout(false);
                    } else {
                        String typeName = languageAdapter.getItem(position).toString();
                        // With ads disabled, an xxx or vip entry waits for the ConfirmDialog.
                        // onConfirm repeats the selection steps, and the return skips the
                        // highlight below, so the row is only highlighted after confirming.
                        if (!MyApp.getInstance().adEnabled && (typeName.toLowerCase().contains("xxx") || typeName.toLowerCase().contains("vip"))) {
                            new ConfirmDialog(context, 0, new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    language = languageAdapter.getNameCode(position);
                                    typeFilter = typeName;
                                    fetchTypes(true);
                                    languageAdapter.setSelectedPosition(position);
                                    languageAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                            return;
                        }
                        // The row's name code becomes the language and its name the filter;
                        // fetchTypes(true) then rebuilds the type list without Search and All
                        // rows.
                        language = languageAdapter.getNameCode(position);
                        typeFilter = typeName;
                        fetchTypes(true);
                    }
                    languageAdapter.setSelectedPosition(position);
                    languageAdapter.notifyDataSetChanged();
                }
            });
            // DPAD_RIGHT on key-down moves focus into the type list when it is visible, and
            // otherwise returns false so default focus search applies. Key-up of DPAD_RIGHT is
            // consumed.
            languageList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (leftList.getVisibility() == View.VISIBLE) {
                                    leftList.requestFocusFromTouch();
                                    leftList.requestFocus();
                                } else {
                                    return false;
                                }
                            }
                            return true;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
        leftList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Fires once outside mode 4, when row 0 is first selected with a view. It colors
                // that row and clicks row 3, which loads category index 1 (3 - 2), then aligns row
                // 3 with the offset of child 2.
                if (AppState.mode != 4 && autoSelectFirst && i == 0 && view != null) {
                    autoSelectFirst = false;
                    TextView v1 = (TextView) view.findViewById(R.id.type_name);
                    if (v1 != null) {
                        v1.setTextColor(getResources().getColor(R.color.mainColor));
                    }
                    categoryId = -2;
                    page = 1;
                    leftList.performItemClick(null, 3, 0);
                    leftList.setSelectionFromTop(3, (int) leftList.getChildAt(2).getY());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every branch resets page to 1, sets firstLoad, clears dataReady and swaps in a
                // new vodItems list, so responses still pending for the old category are ignored.
                if (AppState.mode != 4 && position == 0) {
                    startTargetActivity(2);
                } else if (AppState.mode != 4 && position == 1) {
                    page = 1;
                    typeAdapter.setSelectedPosition(position);
                    categoryId = -1;
                    firstLoad = true;
                    dataReady = false;
                    vodItems = new ArrayList<>();
                    requestPageAsync(categoryId, page);
                    typeAdapter.notifyDataSetChanged();
                    categoryText.setText(getResources().getString(R.string.all_type));

                } else {
                    page = 1;
                    typeAdapter.setSelectedPosition(position);
                    // Example outside mode 4: row 4 gives categoryId 2, the third item of
                    // condition. In mode 4 the rows carry no Search and All prefix, so the
                    // position is used directly.
                    categoryId = AppState.mode == 4 ? position : position - 2;
                    firstLoad = true;
                    dataReady = false;
                    vodItems = new ArrayList<>();
                    requestPageAsync(AppState.mode == 4 ? position : position - 2, page);
                    typeAdapter.notifyDataSetChanged();
                    categoryText.setText(typeAdapter.getItem(position).toString());
                }
            }
        });
        leftList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A DPAD_RIGHT key-down is consumed while dataReady is false, which keeps focus in
                // the list until the category's first response has arrived.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            return !dataReady;

                        }
                        return false;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        return false;
                    default:
                        return false;
                }

            }
        });
        // Any focus change on the grid, gained or lost, collapses the type list and widens the
        // language list.
        gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                updateListLayout(false);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The positions read below index vodItems directly, so an empty list means nothing
                // is opened.
                if (vodItems == null || vodItems.size() == 0) {
                    return;
                }
                handler.sendEmptyMessage(4);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("name", vodItems.get(position).getText());
                bundle.putString("url", vodItems.get(position).getUrl());
                bundle.putString("Bgurl", vodItems.get(position).getImageBgUrl());
                bundle.putString("id", String.valueOf(vodItems.get(position).getId()));
                // With the fixed server Aid carries the requested media type; otherwise it carries
                // the item's cid.
                bundle.putString("Aid", AppState.useFixedServer ? String.valueOf(mediaType) : String.valueOf(vodItems.get(position).getCid()));
                bundle.putInt("vod_multiple", vodItems.get(position).getVod_multiple());
                intent.setClass(NewVodActivity.this, NewVODInfoActivity.class);
                if (AppState.enabled) {
                    if (AppState.buildVariant == 147
                            || AppState.buildVariant == 148
                            || AppState.buildVariant == 149
                            || AppState.buildVariant == 150
                            || AppState.buildVariant == 152
                            || AppState.buildVariant == 154
                            || AppState.buildVariant == 155
                            || AppState.buildVariant == 156
                            || AppState.buildVariant == 157
                            || AppState.buildVariant == 158
                            || AppState.buildVariant == 159
                            || AppState.buildVariant == 160
                            || AppState.buildVariant == 11
                            || AppState.buildVariant == 111
                            || AppState.buildVariant == 151) {
                        intent.setClass(NewVodActivity.this, VodInfoHboActivity.class);
                    }
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads more when the last visible item plus one row of columns reaches the item
                // before the end, and the grid holds fewer items than totalCount. Example: with 3
                // columns and 30 items, first visible 21 and 6 visible, 21 + 6 + 3 = 30 >= 29, so
                // page 2 is requested if the total exceeds 30.
                if (gridView.getAdapter() == null || programs == null) {
                    return;
                }
                if (firstVisibleItem + visibleItemCount + gridView.getNumColumns() >= gridView.getAdapter().getCount() - 1 && gridView.getAdapter().getCount() < programs.getData().get_meta().getTotalCount()) {
                    if (!canLoadMore) {
                        return;
                    }
                    // page is raised before the bound check. If it passes pageCount it is set back
                    // to pageCount and no request is made.
                    page++;
                    if (page > programs.getData().get_meta().getPageCount()) {
                        page = programs.getData().get_meta().getPageCount();
                        return;
                    }
                    // Cleared before the request so further scroll events wait until message 2
                    // sets it again.
                    canLoadMore = false;
                    requestPageAsync(categoryId, page);
                    handler.sendEmptyMessage(4);
                }
            }
        });
    }

    /**
     * Sends a code together with an object. Message 1 shows the object as error text, and message
     * 4 ignores it.
     */
    public void postMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * true shows the type list and narrows the language list to 231 pt; false hides the type list
     * and widens the language list to 360 pt. AutoSizeUtils.pt2px converts the widths to pixels.
     */
    private void updateListLayout(boolean isLanguageChange) {
        if (isLanguageChange) {
            leftList.setVisibility(View.VISIBLE);
            languageList.getLayoutParams().width = AutoSizeUtils.pt2px(NewVodActivity.this, 231);
        } else {
            leftList.setVisibility(View.GONE);
            languageList.getLayoutParams().width = AutoSizeUtils.pt2px(NewVodActivity.this, 360);
        }
    }

    /**
     * Index 0 or 1 opens history with is_favorite_history set to that index. Index 2 opens search
     * with the list_id of the cached type response. Any exception, such as typeList not yet
     * loaded, is only logged.
     */
    private void startTargetActivity(int targetActivityIndex) {
        try {
            Intent intent = new Intent();
            Bundle args = new Bundle();
            switch (targetActivityIndex) {
                case 0:
                    intent.setClass(this, HistoryActivity.class);
                    args.putInt("is_favorite_history", 0);
                    break;
                case 1:
                    intent.setClass(this, HistoryActivity.class);
                    args.putInt("is_favorite_history", 1);
                    break;
                case 2:
                    intent.setClass(this, NewSearchActivity.class);
                    args.putInt("total_tyle", typeItems.size());
                    args.putInt("list_id", typeList.getData().get(AppConfig.playlistVersion).getList_id());
                    break;
                default:
                    break;
            }
            intent.putExtras(args);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(logTag, "startActivityBy error!\n " + e);
        }
    }

    /**
     * Dropping pending handler messages keeps queued UI updates from running after destroy, and
     * clearing the subscriptions ends the type request.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        subscriptions.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Message 5 hides the spinner when items are already loaded, for example after a grid
        // click showed it through message 4.
        if (vodItems != null && vodItems.size() > 0) {
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Every UI update after a network result passes through here on the main thread. Codes: 1 auth
     * error dialog, 2 bind grid, 3 bind type list, 4 show spinner, 5 hide spinner or show empty
     * text, 6 and 7 show or hide the category label, 8 Total and list position, 9 and 10 retry
     * dialogs. Any exception is logged and swallowed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        Logger.debug("GetToken---SHOW_ERROR_DIALOG");
                        if (dialog == null) {
                            dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
                            dialog.show();
                            Window window = dialog.getWindow();
                            window.setContentView(R.layout.network_error);
                            TextView textView = (TextView) window.findViewById(R.id.net_diag_title);
                            textView.setText(R.string.auth_error);
                            TextView text = (TextView) window.findViewById(R.id.net_diag_text);
                            if (msg.obj != null) {
                                Logger.debug("callback:" + msg.obj);
                                text.setText(msg.obj.toString());
                            }
                            Button confirm = (Button) window.findViewById(R.id.net_diag_comfirm);
                            confirm.setText(R.string.confirm);
                            // Any key event on the confirm button dismisses the dialog and closes
                            // the screen.
                            confirm.setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    dialog.dismiss();
                                    finish();
                                    return false;
                                }
                            });
                        }
                        dialog.show();
                        break;
                    case 2:
                        // Message 5 is queued first, so the spinner hides after this message
                        // finishes. The adapter is set only on the first page of a category; later
                        // pages reach the grid through vodAdapter.setItems on the same adapter.
                        handler.sendEmptyMessage(5);
                        if (gridView.getAdapter() == null || firstLoad) {
                            gridView.setAdapter(vodAdapter);
                            handler.sendEmptyMessage(8);
                        }
                        canLoadMore = true;
                        firstLoad = false;
                        break;
                    case 3:
                        leftList.setAdapter(typeAdapter);
                        break;
                    case 4:
                        emptyText.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(ProgressBar.VISIBLE);
                        break;
                    case 5:
                        // Empty text appears when the last response failed or reported a total of
                        // 0.
                        if (programs == null || programs.getData().get_meta().getTotalCount() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        progressBar.setVisibility(ProgressBar.INVISIBLE);
                        firstLoad = false;
                        break;
                    case 6:
                        categoryText.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        categoryText.setVisibility(View.INVISIBLE);
                        break;
                    case 8:
                        if (programs != null) {
                            totalText.setText("Total:" + programs.getData().get_meta().getTotalCount());
                        }
                        // Moves the type list to the pending jump row once and then clears it;
                        // otherwise it returns to the top.
                        if (selectedPosition >= 0) {
                            leftList.setSelection(selectedPosition);
                            leftList.smoothScrollToPosition(selectedPosition);
                            selectedPosition = -1;
                        } else {
                            leftList.setSelection(0);
                            leftList.smoothScrollToPosition(0);
                        }
                        break;
                    // Shown when the type list could not be loaded. Every key dismisses the
                    // dialog, but only DPAD_CENTER retries, with fetchTypes(false).
                    case 9:
                        progressBar.setVisibility(ProgressBar.INVISIBLE);
                        if (dialog == null) {
                            dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
                            dialog.show();
                            Window window = dialog.getWindow();
                            window.setContentView(R.layout.network_error);
                            TextView textView = (TextView) window.findViewById(R.id.net_diag_title);
                            textView.setText("Download error");
                            TextView text = (TextView) window.findViewById(R.id.net_diag_text);
                            text.setText("Please download it again");
                            Button confirm = (Button) window.findViewById(R.id.net_diag_comfirm);
                            confirm.setText(R.string.confirm);
                            confirm.setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    dialog.dismiss();
                                    switch (keyCode) {
                                        case KeyEvent.KEYCODE_DPAD_CENTER:
                                            progressBar.setVisibility(ProgressBar.VISIBLE);
                                            fetchTypes(false);
                                            return false;
                                    }
                                    return true;
                                }
                            });
                        }
                        dialog.show();
                        break;
                    // Shown when a page could not be loaded. DPAD_CENTER re-requests the current
                    // category and page; other keys only dismiss the dialog.
                    case 10:
                        progressBar.setVisibility(ProgressBar.INVISIBLE);
                        if (dialog == null) {
                            dialog = new AlertDialog.Builder(context, R.style.CustomDialog1).create();
                            dialog.show();
                            Window window = dialog.getWindow();
                            window.setContentView(R.layout.network_error);
                            TextView textView = (TextView) window.findViewById(R.id.net_diag_title);
                            textView.setText("Download error");
                            TextView text = (TextView) window.findViewById(R.id.net_diag_text);
                            text.setText("Please download it again");
                            Button confirm = (Button) window.findViewById(R.id.net_diag_comfirm);
                            confirm.setText(R.string.confirm);
                            confirm.setOnKeyListener(new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    dialog.dismiss();
                                    switch (keyCode) {
                                        case KeyEvent.KEYCODE_DPAD_CENTER:
                                            requestPageAsync(categoryId, page);
                                            return false;
                                    }
                                    return true;
                                }
                            });
                        }
                        dialog.show();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.e(logTag, "mHandler error!\n " + e);
            }
        }

    };

    /**
     * Runs requestVodPage on TaskExecutor so that URL building and starting the request happen off
     * the calling thread.
     */
    private void requestPageAsync(int category, int requestedPage) {
        TaskExecutor.getInstance().execute(() -> requestVodPage(category, requestedPage));
    }

    /**
     * With a cached response this rebuilds rows right away. Otherwise it requests serverUrl +
     * "/types?expand=condition" on the io scheduler and delivers on the main thread, with
     * RetryWithDelay(-1) wrapped around it. finalBase keeps the chosen server so onMyError can
     * remove it.
     */
    private void fetchTypes(boolean hideClassic) {
        if (typeList != null) {
            applyTypes(typeList, hideClassic);
            return;
        }
        String contrast;
        String serverUrl;
        if (AppState.useFixedServer) {
            serverUrl = AppConfig.primaryServerUrl;
        } else {
            serverUrl = MyApp.getInstance().randomServerUrl();
        }
        contrast = serverUrl + "/types?expand=condition";
        Logger.debug(contrast);
        handler.sendEmptyMessage(4);
        String finalBase = serverUrl;
        Subscription sub = apiService
                .getTypeList(contrast)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.mainThread())
                .retryWhen(new RetryWithDelay(-1))
                .subscribe(new MySubscriber<DataTypeListNew>() {
                    @Override
                    public void onMyError(Throwable e) {
                        // Failover: each failed server is dropped from the shared list and another
                        // random pick is tried. Only when the list is empty, or at once with the
                        // fixed server, does message 9 show the error.
                        MyApp.serverUrls.remove(finalBase);
                        if (!AppState.useFixedServer && !MyApp.serverUrls.isEmpty()) {
                            fetchTypes(hideClassic);
                            return;
                        }
                        e.printStackTrace();
                        handler.sendEmptyMessageDelayed(9, 0);
                    }

                    @Override
                    public void onMyNext(DataTypeListNew result) {
                        // The response is cached before it is applied, so later language clicks
                        // rebuild rows from it without a request.
                        typeList = result;
                        applyTypes(result, hideClassic);
                    }

                    @Override
                    public void onMyCompleted() {

                    }
                });
        // Kept so that onDestroy can cancel the request.
        subscriptions.add(sub);
    }

    private void requestVodPage(int category, int requestedPage) {
        if (firstLoad) {
            handler.sendEmptyMessage(4);
        }
        String queryParams = "";
        String fullFilter = "";
        if (AppState.mode != 4) {
            // Outside mode 4 the code maps to a name: "en" gives English, "es" gives Spanish, and
            // any other code gives Portuguese. In mode 4 the chosen language entry's name is sent
            // as it stands.
            if (language.equals("en")) {
                queryParams = "&vod_language=English";
            } else if (language.equals("es")) {
                queryParams = "&vod_language=Spanish";
            } else {
                queryParams = "&vod_language=Portuguese";
            }
        } else {
            queryParams = "&vod_language=" + typeFilter;
        }
        String apiUrl;
        String endpoint = "";
        if (AppState.useFixedServer) {
            apiUrl = AppConfig.primaryServerUrl;
        } else {
            apiUrl = MyApp.getInstance().randomServerUrl();
        }
        if (AppState.enabled) {
            if (AppState.buildVariant == 147
                    || AppState.buildVariant == 148
                    || AppState.buildVariant == 149
                    || AppState.buildVariant == 150
                    || AppState.buildVariant == 152
                    || AppState.buildVariant == 154
                    || AppState.buildVariant == 155
                    || AppState.buildVariant == 156
                    || AppState.buildVariant == 157
                    || AppState.buildVariant == 158
                    || AppState.buildVariant == 159
                    || AppState.buildVariant == 160
                    || AppState.buildVariant == 11
                    || AppState.buildVariant == 111
                    || AppState.buildVariant == 151) {
                endpoint = "/vods-season?cid=";
            } else {
                endpoint = "/vods?cid=";
            }
        } else {
            endpoint = "/vods?cid=";
        }
        String contrast;
        // Example: base + "/vods?cid=" + list_id +
        // "&vod_type=Drama&vod_language=English&per-page=30&page=2&order=time". Category -1 leaves
        // out vod_type, and an xxx or vip language sends an empty vod_type.
        if (category == -1) {
            contrast = apiUrl + endpoint +
                    typeList.getData().get(AppConfig.playlistVersion).getList_id() + queryParams + "&per-page=30&page=" + page + "&order=time";
        } else {
            fullFilter = "&vod_type=" + condition.getItems().get(category).getName();
            if (queryParams.toLowerCase().contains("xxx") || queryParams.toLowerCase().contains("vip")) {
                fullFilter = "&vod_type=";
            }
            contrast = apiUrl + endpoint + typeList.getData().get(AppConfig.playlistVersion).getList_id() +
                    fullFilter + queryParams + "&per-page=30&page=" + page + "&order=time";
        }
        // A vodMediaType of 1 adds the movie filter and 2 adds the series filter; any other value
        // adds nothing.
        if (mediaType == 1) {
            contrast += "&media_type=movie";
        } else if (mediaType == 2) {
            contrast += "&media_type=series";
        }
        // Snapshot of the list this request belongs to. Callbacks return early once a category
        // change has replaced vodItems.
        final List<ImageAndText> requestItems = vodItems;
        HttpClient.getInstance().asyncGet(contrast, new HttpClient.HttpCallback<String>() {
            @Override
            public void onFailure2(Request request, Exception e) {
                // Same failover as fetchTypes: drop the server, retry while others remain (never
                // with the fixed server), then show message 10.
                if (requestItems != vodItems) return;
                MyApp.serverUrls.remove(apiUrl);
                if (!AppState.useFixedServer && !MyApp.serverUrls.isEmpty()) {
                    requestPageAsync(category, requestedPage);
                    return;
                }
                handler.sendEmptyMessageDelayed(10, 0);
            }

            @Override
            public void onSuccess(String data) {
                if (requestItems != vodItems) return;
                Gson gson = new Gson();
                // A body counts as success if it contains "success" anywhere. Each item becomes an
                // ImageAndText; null pictures become a single space, vod_multiple is parsed from
                // its string, and the listed buildVariant values use the season URL instead of the
                // self link.
                if (data.contains("success")) {
                    programs = gson.fromJson(data, DataProgramsNew.class);
                    for (int i = 0; i < programs.getData().getItems().size(); i++) {
                        String bgUrl = programs.getData().getItems().get(i).getVod_pic();
                        if (bgUrl == null) {
                            bgUrl = " ";
                        }
                        String bgUrl2 = " ";
                        if (programs.getData().getItems().get(i).getVod_pic_slide() != null) {
                            bgUrl2 = programs.getData().getItems().get(i).getVod_pic_slide();
                        }
                        String text = programs.getData().getItems().get(i).getVod_name();
                        String url = programs.getData().getItems().get(i).get_links().getSelf().get(0);
                        if (AppState.enabled) {
                            if (AppState.buildVariant == 147
                                    || AppState.buildVariant == 148
                                    || AppState.buildVariant == 149
                                    || AppState.buildVariant == 150
                                    || AppState.buildVariant == 152
                                    || AppState.buildVariant == 154
                                    || AppState.buildVariant == 155
                                    || AppState.buildVariant == 156
                                    || AppState.buildVariant == 157
                                    || AppState.buildVariant == 158
                                    || AppState.buildVariant == 159
                                    || AppState.buildVariant == 160
                                    || AppState.buildVariant == 11
                                    || AppState.buildVariant == 111
                                    || AppState.buildVariant == 151) {
                                url = programs.getData().getItems().get(i).get_links().getSeason_url().get(0);
                            }
                        }
                        int vod_multiple = Integer.parseInt(programs.getData().getItems().get(i).getVod_multiple());
                        int id = programs.getData().getItems().get(i).getVod_id();
                        int cid = programs.getData().getItems().get(i).getVod_cid();
                        vodItems.add(new ImageAndText(bgUrl, bgUrl2, text, url, vod_multiple, id, cid));
                    }

                    // The adapter is created once and later pointed at the current list, which is
                    // a new list after each category change.
                    if (vodAdapter == null) {
                        vodAdapter = new VodGridAdapter(NewVodActivity.this, vodItems, VodGridAdapter.DisplayMode.VOD);
                    } else {
                        vodAdapter.setItems(vodItems);
                    }
                    // Message 2 binds the grid and enables paging, while 6 or 7 shows or hides the
                    // category label depending on whether this page had any items.
                    dataReady = true;
                    handler.sendEmptyMessage(2);
                    if (programs.getData().getItems().size() > 0) {
                        handler.sendEmptyMessage(6);
                    } else {
                        handler.sendEmptyMessage(7);
                    }
                } else {
                    // Any other body clears programs and the adapter, so message 5 shows the empty
                    // text and message 2, on a first load, binds a null adapter that empties the
                    // grid.
                    dataReady = true;
                    programs = null;
                    vodAdapter = null;
                    handler.sendEmptyMessage(7);
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    @Override
    protected boolean usesFullscreen() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_vod;
    }

    /**
     * language and the extras are read first because applyTypes and requestVodPage depend on them,
     * and initViews runs before initApiClient because the type results are written into the views.
     * Clearing adEnabled routes later xxx or vip language clicks through the ConfirmDialog.
     */
    @Override
    protected void initData() {
        super.initData();
        language = Locale.getDefault().getLanguage();
        jumpCategory = getIntent().getStringExtra("jumpCategory");
        mediaType = getIntent().getIntExtra("vodMediaType", -1);
        initViews();
        initApiClient();
        MyApp.getInstance().adEnabled = false;
        if (AppState.useFixedServer) {
            ((View) findViewById(R.id.bg_cover)).setBackgroundColor(Color.BLACK);
        }
    }
}
