/*
 * Runs a title search screen: an on-screen letter and digit keyboard builds the query in str, and
 * each edit restarts a 1.5 second delayed message 6. The handler then resets to page 1 and hands
 * fetchResults to TaskExecutor. fetchResults builds the list URL from a server host, listId, the
 * encoded query, paging and auth parameters, then the HTTP callback turns the reply into
 * ImageAndText items, a new adapter and page counters. The callback posts message 1 so the handler
 * binds the grid and draws the page title. D-pad up or down on the grid's edge rows turns pages,
 * and picking a cell opens a detail activity.
 */
package com.albevex.cloudtvpro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api2.AuthParams;
import app.api2.HttpClient;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.vod.adapterasy.ImageAndText;
import com.albevex.cloudtvpro.vod.adapterasy.VodGridAdapter;
import com.albevex.cloudtvpro.vod.data.DataProgramsNew;
import com.albevex.cloudtvpro.vod.mvod.HistoryActivity;
import com.albevex.cloudtvpro.vod.net.NetBroadcastReceiver;

import app.common.AppConfig;
import app.common.ToastHelper;

import concurrent.TaskExecutor;

import app.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

import me.jessyan.autosize.AutoSizeCompat;

import okhttp3.Request;

import app.common.AppState;

/**
 * The activity is its own click listener, so bindKeys and setClickListeners send every keyboard
 * button to the single onClick dispatcher below, which branches on the view id.
 */
public class NewSearchActivity extends Activity implements OnClickListener {
    public EditText searchView;
    /**
     * The current query text. The keyboard branches of onClick rewrite it, and fetchResults reads
     * it when it builds the name parameter.
     */
    public String str = "";
    public TextView info;
    private TextView in;
    private LoadingDialog dialog;
    private final NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();

    private final static String TAG = "HSVOD_Search";
    private ProgressBar progressBar;
    private VodGridAdapter adapter;
    private List<ImageAndText> items;
    private GridView gridView;
    private Button button1;
    private String inStr;

    /**
     * Paging state that is overwritten from the server's meta block after each successful fetch
     * and zeroed on failure. showResults renders it as current/pages(total).
     */
    private int pageCount = 0;
    private int totalCount = 0;
    private int currentPage = 1;
    /**
     * Always true, so the per-page guards in prevPage and nextPage depend only on currentPage and
     * pageCount.
     */
    private final Boolean mPerPageDisplay = true;
    private String error_message = null;
    /**
     * Sent as the cid parameter of the list request; bindViews fills it from the launching
     * intent's "list_id" extra.
     */
    private int listId = 1;
    /**
     * Updated from the grid's item-selected callback; this class does not read it anywhere else.
     */
    private int selectedPosition = 0;
    private int selectionPosition = 0;

    /**
     * Items requested per page. It must agree with columnCount for the bottom-row test in
     * onKeyDown: 10 items over 5 columns gives two full rows.
     */
    private int pageSize = 10;

    private DataProgramsNew dataPrograms;
    /**
     * Grid column count, also used by onKeyDown to find the top and bottom rows. onCreate changes
     * it to 3, with pageSize 9, for variants 160 and 111.
     */
    int columnCount = 5;

    /**
     * Needs gridView already bound, which is why bindViews calls it last. It hides both arrow
     * images, applies columnCount, gives the search panel a layout weight of 0.3 and starts focus
     * on the 'a' key.
     */
    private void initLayout() {
        findViewById(R.id.search_iv_up).setVisibility(View.GONE);
        findViewById(R.id.search_iv_down).setVisibility(View.GONE);
        gridView.setNumColumns(columnCount);
        LinearLayout search_ll_search = (LinearLayout) findViewById(R.id.search_ll_search);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) search_ll_search.getLayoutParams();
        layoutParams.weight = 0.3f;
        search_ll_search.setLayoutParams(layoutParams);

        Button btn_all = (Button) findViewById(R.id.search_btn_key_a);
        btn_all.requestFocus();

    }

    /**
     * Runs UI work posted by other methods: 1 binds the adapter and title, 2 shows and 3 hides the
     * progress bar, 4 toasts error_message, 5 reveals the grid, and 6 restarts the search at page
     * 1. Fetch results reach the screen only through these messages.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The adapter was built in the fetch callback just before message 1 was sent.
                    // Binding it here replaces whatever page was shown before.
                    gridView.setAdapter(adapter);
                    // selectionPosition is only ever 0 in this class, so each newly bound page
                    // opens with its first cell selected.
                    gridView.setSelection(selectionPosition);
                    selectionPosition = 0;
                    showResults();
                    // Results are on screen, so the same path also sends message 3 to hide the
                    // spinner that message 2 showed.
                    handler.sendEmptyMessage(3);
                    break;
                //停止进度条
                case 3:
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                //显示进度条
                case 2:
                    // Looks the bar up again before showing it, so case 2 works even if this
                    // message arrives before bindViews has stored it.
                    progressBar = (ProgressBar) findViewById(R.id.pb_search);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    try {
                        ToastHelper.showToastSafe(error_message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 5:
                    try {
                        gridView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 6:
                    // Every new query starts from page 1. Both search() and the delayed message
                    // from updateSearchText come here.
                    NewSearchActivity.this.currentPage = 1;
                    scheduleFetch();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Only moves when a previous page exists within the known range. For example, with pageCount 3
     * and currentPage 2 it requests page 1; on page 1 it does nothing.
     */
    private void prevPage() {
        if (mPerPageDisplay && currentPage <= pageCount && currentPage > 1) {

            // The spinner is shown before the page number changes, so the user sees activity while
            // the background fetch runs.
            handler.sendEmptyMessage(2);
            currentPage--;
            scheduleFetch();
        }
    }

    /**
     * Needs at least two pages and a page after the current one. With pageCount 4 and currentPage
     * 4 nothing happens; with currentPage 2 it fetches page 3.
     */
    private void nextPage() {
        if (mPerPageDisplay && pageCount > 1 && currentPage < pageCount) {

            handler.sendEmptyMessage(2);
            currentPage++;
            scheduleFetch();
        }
    }

    /**
     * paramPosition indexes items directly, so items must hold the same list the bound adapter
     * shows. The spinner is started here and hidden again by onResume when the user returns.
     */
    private void onGridItemClick(AdapterView<?> parent, View v, int paramPosition, long id) {


        handler.sendEmptyMessage(2);
        Intent intent = new Intent();
        // In hboMode the listed build variants open VodInfoHboActivity and all other variants open
        // NewVODInfoActivity. These are the same variants that fetchResults sends to the season
        // endpoint.
        if (AppState.hboMode) {
            switch (AppState.buildVariant) {
                case 147:
                case 148:
                case 149:
                case 150:
                case 152:
                case 154:
                case 155:
                case 156:
                case 157:
                case 158:
                case 159:
                case 160:
                case 11:
                case 111:
                case 151:
                    intent.setClass(NewSearchActivity.this, VodInfoHboActivity.class);
                    break;
                default:
                    intent.setClass(NewSearchActivity.this, NewVODInfoActivity.class);
                    break;
            }


        } else {
            intent.setClass(NewSearchActivity.this, NewVODInfoActivity.class);
        }

        // The detail screen receives the item's link, id, the value of getCid() under both "Cid"
        // and "Aid", a background image URL, the title and the vod_multiple flag as extras.
        Bundle bundle = new Bundle();
        bundle.putString("url", items.get(paramPosition).getUrl());
        bundle.putString("id", String.valueOf(items.get(paramPosition).getId()));
        bundle.putString("Cid", String.valueOf(items.get(paramPosition).getCid()));

        bundle.putString("Aid", String.valueOf(items.get(paramPosition).getCid()));
        //填充VodInfoActivity 大背景
        bundle.putString("Bgurl", items.get(paramPosition).getImageBgUrl());

        bundle.putString("name", items.get(paramPosition).getText());
        bundle.putInt("vod_multiple", items.get(paramPosition).getVod_multiple());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Routes the SEARCH key, 26 letter keys, 10 digit keys, both space keys, both delete keys,
     * both clear keys and the letter/digit toggles to onClick.
     */
    private void bindKeys() {

        Button SEARCH = (Button) findViewById(R.id.SEARCH);
        Button key_a = (Button) findViewById(R.id.search_btn_key_a);
        Button key_b = (Button) findViewById(R.id.search_btn_key_b);
        Button key_c = (Button) findViewById(R.id.search_btn_key_c);
        Button key_d = (Button) findViewById(R.id.search_btn_key_d);
        Button key_e = (Button) findViewById(R.id.search_btn_key_e);
        Button key_f = (Button) findViewById(R.id.search_btn_key_f);
        Button key_g = (Button) findViewById(R.id.search_btn_key_g);
        Button key_h = (Button) findViewById(R.id.search_btn_key_h);
        Button key_i = (Button) findViewById(R.id.search_btn_key_i);
        Button key_j = (Button) findViewById(R.id.search_btn_key_j);
        Button key_k = (Button) findViewById(R.id.search_btn_key_k);
        Button key_l = (Button) findViewById(R.id.search_btn_key_l);
        Button key_m = (Button) findViewById(R.id.search_btn_key_m);
        Button key_n = (Button) findViewById(R.id.search_btn_key_n);
        Button key_o = (Button) findViewById(R.id.search_btn_key_o);
        Button key_p = (Button) findViewById(R.id.search_btn_key_p);
        Button key_q = (Button) findViewById(R.id.search_btn_key_q);
        Button key_r = (Button) findViewById(R.id.search_btn_key_r);
        Button key_s = (Button) findViewById(R.id.search_btn_key_s);

        Button key_t = (Button) findViewById(R.id.search_btn_key_t);
        Button key_u = (Button) findViewById(R.id.search_btn_key_u);
        Button key_v = (Button) findViewById(R.id.search_btn_key_v);
        Button key_w = (Button) findViewById(R.id.search_btn_key_w);
        Button key_x = (Button) findViewById(R.id.search_btn_key_x);
        Button key_y = (Button) findViewById(R.id.search_btn_key_y);
        Button key_z = (Button) findViewById(R.id.search_btn_key_z);
        Button NUM0 = (Button) findViewById(R.id.NUM0);
        Button NUM1 = (Button) findViewById(R.id.NUM1);
        Button NUM2 = (Button) findViewById(R.id.NUM2);
        Button NUM3 = (Button) findViewById(R.id.NUM3);
        Button NUM4 = (Button) findViewById(R.id.NUM4);
        Button NUM5 = (Button) findViewById(R.id.NUM5);
        Button NUM6 = (Button) findViewById(R.id.NUM6);
        Button NUM7 = (Button) findViewById(R.id.NUM7);
        Button NUM8 = (Button) findViewById(R.id.NUM8);
        Button NUM9 = (Button) findViewById(R.id.NUM9);

        SEARCH.setOnClickListener(this);
        key_a.setOnClickListener(this);
        key_b.setOnClickListener(this);
        key_c.setOnClickListener(this);
        key_d.setOnClickListener(this);
        key_e.setOnClickListener(this);
        key_f.setOnClickListener(this);
        key_g.setOnClickListener(this);
        key_h.setOnClickListener(this);
        key_i.setOnClickListener(this);
        key_j.setOnClickListener(this);
        key_k.setOnClickListener(this);
        key_l.setOnClickListener(this);
        key_m.setOnClickListener(this);
        key_n.setOnClickListener(this);
        key_o.setOnClickListener(this);
        key_p.setOnClickListener(this);
        key_q.setOnClickListener(this);
        key_r.setOnClickListener(this);
        key_s.setOnClickListener(this);
        key_t.setOnClickListener(this);
        key_u.setOnClickListener(this);
        key_v.setOnClickListener(this);
        key_w.setOnClickListener(this);
        key_x.setOnClickListener(this);
        key_y.setOnClickListener(this);
        key_z.setOnClickListener(this);
        findViewById(R.id.search_btn_key_blankSpace).setOnClickListener(this);
        findViewById(R.id.BLANK_SPACE2).setOnClickListener(this);
        findViewById(R.id.search_btn_key_clear).setOnClickListener(this);
        findViewById(R.id.search_btn_key_del).setOnClickListener(this);
        findViewById(R.id.DELE).setOnClickListener(this);
        findViewById(R.id.CLEAR).setOnClickListener(this);
        findViewById(R.id.num).setOnClickListener(this);
        findViewById(R.id.abc).setOnClickListener(this);

        NUM0.setOnClickListener(this);
        NUM1.setOnClickListener(this);
        NUM2.setOnClickListener(this);
        NUM3.setOnClickListener(this);
        NUM4.setOnClickListener(this);
        NUM5.setOnClickListener(this);
        NUM6.setOnClickListener(this);
        NUM7.setOnClickListener(this);
        NUM8.setOnClickListener(this);
        NUM9.setOnClickListener(this);

    }

    /**
     * Centres the loading dialog's window before showing it. The dialog is created in bindViews,
     * so this only works after bindViews has run.
     */
    private void showDialog() {

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        dialog.show();
    }

    /**
     * Called by handler case 1 after the new adapter is bound. It hides the info text and shows
     * the title row.
     */
    protected void showResults() {
        // For example, page 2 of 5 with 47 hits gives "2/5(Total:47)", assuming the string
        // resource reads Total. After a failure the counters are zeroed, so it reads "0/0(...:0)".
        String strTotal = currentPage + "/" + pageCount + "(" + getResources().getString(R.string.total) + ":" + totalCount + ")";
        findViewById(R.id.search_fl_title).setVisibility(View.VISIBLE);
        TextView fTextView = (TextView) findViewById(R.id.search_tv_total);

        in.setVisibility(View.GONE);
        fTextView.setText(strTotal);

        // The listeners are attached again on every result bind. Each assignment replaces the
        // previous listener instead of adding a second one.
        gridView.setOnItemClickListener((parent, v, paramPosition, id) -> onGridItemClick(parent, v, paramPosition, id));
        gridView.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {


                selectedPosition = position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    /**
     * Empty hook that bindViews calls after the keys are wired and before listId is read.
     */
    public void onViewsReady() {

    }

    /**
     * Sets the query and runs it at once. Removing any pending message 6 first drops a delayed
     * search that updateSearchText had queued for older text.
     */
    public void search(String str) {
        this.str = str;

        handler.removeMessages(6);
        handler.sendEmptyMessage(6);

    }


    /**
     * Runs on the TaskExecutor worker and does not touch views directly; the spinner and all
     * result display go through handler messages.
     */
    private void fetchResults() {
        handler.sendEmptyMessage(2);

        // Local mode always uses the configured primary server. Otherwise a host is picked from
        // MyApp's pool, and the failure callback shrinks that pool as hosts fail.
        String host;
        if (AppState.localMode) {
            host = AppConfig.primaryServerUrl;
        } else {
            host = MyApp.getInstance().randomServerUrl();
        }


        // The cid parameter comes last in the path so that listId can be appended directly. The
        // season endpoint replaces it for the hboMode variants listed below.
        String path = "/vods?cid=";
        if (AppState.hboMode) {
            switch (AppState.buildVariant) {
                case 147:
                case 148:
                case 149:
                case 150:
                case 152:
                case 154:
                case 155:
                case 156:
                case 157:
                case 158:
                case 159:
                case 160:
                case 11:
                case 111:
                case 151:
                    path = "/vods-season?cid=";
                    break;
            }
        }
        // For example, str "star wars" on page 2 with pageSize 10 gives
        // name=star%20wars&page=2&per_page=10&order=time. Uri.encode keeps spaces and symbols in
        // the query from breaking the URL.
        String limit = "name=" + Uri.encode(str) + "&page=" + currentPage + "&per_page=" + pageSize + "&order=time";


        AuthParams args = new AuthParams();
        String query = args.buildAuthQuery();
        // Joins host, path, listId, "&", the paging part and the auth query. The auth string is
        // appended with no separator of its own.
        String fullUrl = host + path + listId + "&" + limit + query;

        String finalHost = host;
        // Both callbacks only set fields and post handler messages. adapter, paging counters and
        // error_message are written before the message that reads them is sent.
        HttpClient.getInstance().asyncGet(fullUrl, new HttpClient.HttpCallback<DataProgramsNew>() {

            // The failed host is removed from the shared MyApp.serverUrls, and outside local mode
            // the same page is fetched again on another host. The error is shown once every host
            // has failed and the list is empty, or at once in local mode.
            @Override
            public void onFailure2(Request request, Exception e) {
                // drop the failed host and retry while other hosts remain
                MyApp.serverUrls.remove(finalHost);
                if (!AppState.localMode && !MyApp.serverUrls.isEmpty()) {
                    scheduleFetch();
                    return;
                }
                Logger.error(TAG, "onError:" + e);

                handler.sendEmptyMessage(3);

                // Error path: the message is toasted through case 4, then a replacement adapter
                // and zeroed counters are bound through case 1, so the grid and title no longer
                // show the previous results.
                error_message = getResources().getString(R.string.no_film_list);
                handler.sendEmptyMessage(4);

                adapter = new VodGridAdapter(NewSearchActivity.this, 8);
                currentPage = 0;
                pageCount = 0;
                totalCount = 0;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(DataProgramsNew dpn) {

                // A null reply takes the same error path as a failed request, but the host is kept
                // in the pool.
                if (dpn == null) {
                    Logger.error(TAG, "onError: retrofitGetTypeInfo");
                    handler.sendEmptyMessage(3);

                    error_message = getResources().getString(R.string.no_film_list);
                    handler.sendEmptyMessage(4);

                    adapter = new VodGridAdapter(NewSearchActivity.this, 8);
                    currentPage = 0;
                    pageCount = 0;
                    totalCount = 0;
                    handler.sendEmptyMessage(1);
                    return;
                }
                // Any reply whose msg is not "success", ignoring case, takes the error path in the
                // else branch below.
                String msg = dpn.getMsg();

                if (msg.equalsIgnoreCase("success"))
                {
                    dataPrograms = dpn;


                    Log.d("uuu", "grid size=" + dataPrograms.getData().getItems().size());
                    items = new ArrayList<ImageAndText>();

                    // The server's page numbers replace the local ones. currentPage then reflects
                    // the page actually returned, even if prevPage or nextPage had moved it.
                    pageCount = dataPrograms.getData().get_meta().getPageCount();
                    totalCount = dataPrograms.getData().get_meta().getTotalCount();
                    currentPage = dataPrograms.getData().get_meta().getCurrentPage();

                    for (int i = 0; i < dataPrograms.getData().getItems().size(); i++) {


                        // Missing poster or slide images become a single space instead of null
                        // before they are stored in ImageAndText.
                        String url = dataPrograms.getData().getItems().get(i).getVod_pic() == null ? " " : dataPrograms.getData().getItems().get(i).getVod_pic();
                        String bgUrl = dataPrograms.getData().getItems().get(i).getVod_pic_slide() == null ? " " : dataPrograms.getData().getItems().get(i).getVod_pic_slide();
                        String text = dataPrograms.getData().getItems().get(i).getVod_name();

                        // The first self link is the item URL passed to the detail screen. For the
                        // hboMode variants it is replaced by the first season URL.
                        String vodUrl = dataPrograms.getData().getItems().get(i).get_links().getSelf().get(0);
                        if (AppState.hboMode) {
                            switch (AppState.buildVariant) {
                                case 147:
                                case 148:
                                case 149:
                                case 150:
                                case 152:
                                case 154:
                                case 155:
                                case 156:
                                case 157:
                                case 158:
                                case 159:
                                case 160:
                                case 11:
                                case 111:
                                case 151:
                                    vodUrl = dataPrograms.getData().getItems().get(i).get_links().getSeason_url().get(0);
                                    break;
                            }
                        }


                        // vod_multiple arrives as a string and is parsed to the int that the click
                        // handler later passes on as "vod_multiple".
                        int multiple = Integer.parseInt(dataPrograms.getData().getItems().get(i).getVod_multiple());

                        int vodId = dataPrograms.getData().getItems().get(i).getVod_id();
                        int dataCid = dataPrograms.getData().getItems().get(i).getVod_cid();

                        //  1=movie 2= tv
                        String vod_media_type = dataPrograms.getData().getItems().get(i).getVod_media_type();
                        // The type code defaults to the item's cid. A non-empty media type
                        // overrides it: "movie" gives 1 and any other value, such as "series",
                        // gives 2.
                        int mtType = dataCid;
                        if (!TextUtils.isEmpty(vod_media_type)) {
                            mtType = "movie".equals(vod_media_type) ? 1 : 2;
                        }
                        ImageAndText imageAndText = new ImageAndText(url, bgUrl, text, vodUrl, multiple, vodId, mtType);
                        items.add(imageAndText);
                    }


                    // An empty result list is posted too, so the grid and title never keep what
                    // they showed before.
                    adapter = new VodGridAdapter(NewSearchActivity.this, items, 0);
                    handler.sendEmptyMessage(1);


                } else {
                    handler.sendEmptyMessage(3);

                    error_message = getResources().getString(R.string.no_film_list);
                    handler.sendEmptyMessage(4);

                    adapter = new VodGridAdapter(NewSearchActivity.this, 8);
                    currentPage = 0;
                    pageCount = 0;
                    totalCount = 0;
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }


    /**
     * The only way fetches start: paging, search, the SEARCH key, message 6 and host retries all
     * queue fetchResults here, off the main thread.
     */
    private void scheduleFetch() {
        TaskExecutor.getInstance().execute(() -> NewSearchActivity.this.fetchResults());
    }


    /**
     * Registers this activity as the net-status target with an empty status callback, then
     * registers for connectivity broadcasts. It runs on every onResume and is paired with the
     * unregister in onPause.
     */
    private void registerNetReceiver() {
        NetBroadcastReceiver.setOnNetStatus(new NetBroadcastReceiver.OnNetStatus() {

            @Override
            public void setNetStatus(int netMobile) {
            }

            @Override
            public Context getContext() {
                return NewSearchActivity.this;
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, filter);
    }


    /**
     * Layout sizing must be settled before bindViews, because bindViews ends by calling
     * initLayout, which reads columnCount.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);

        // These variants get a 3x3 grid, so pageSize 9 keeps each page to full rows and the
        // bottom-row test in onKeyDown becomes positions 6 to 8.
        if (AppState.buildVariant == 160 || AppState.buildVariant == 111) {
            columnCount = 3;
            pageSize = 9;
        }
        // A "searchKey" extra pre-fills the query. Message 6 is posted one second later, after the
        // views and the remaining onCreate work are in place.
        inStr = getIntent().getStringExtra("searchKey");
        bindViews();
        if (!TextUtils.isEmpty(inStr)) {
            searchView.setText(inStr);
            str = inStr;

            handler.sendEmptyMessageDelayed(6, 1000);
            inStr="";
        }
        if (AppState.localMode) {
            findViewById(R.id.bg_cover).setBackgroundColor(0xFF000000);
        }

    }


    /**
     * Stores the views the rest of the class uses and wires buttons and keys. listId is read from
     * the extras, and initLayout runs last because it needs gridView.
     */
    public void bindViews() {
        //bind views variables go first
        progressBar = (ProgressBar) findViewById(R.id.pb_search);
        gridView = (GridView) findViewById(R.id.gview_search);
        in = (TextView) findViewById(R.id.info_page);
        info = (TextView) findViewById(R.id.text_search);
        searchView = (EditText) findViewById(R.id.search_info);

        //view bind and event bind go then
        button1 = (Button) findViewById(R.id.search_submit);
        // The submit button searches whatever text is in the EditText at that moment, which may
        // differ from str if the field was edited directly.
        button1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = searchView.getText().toString();
                search(content);

            }

        });

        //whatever go last
        TextView text_info = (TextView) findViewById(R.id.text_info);
        text_info.setText(R.string.input_film_name);
        // Both history buttons are wired and then hidden. They differ only in the
        // is_favorite_history value they pass, 1 here and 0 for btn3.
        Button btn2 = (Button) findViewById(R.id.btn2);
        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewSearchActivity.this, HistoryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("is_favorite_history", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        });
        btn2.setVisibility(View.GONE);
        Button btn3 = (Button) findViewById(R.id.btn3);
        btn3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewSearchActivity.this, HistoryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("is_favorite_history", 0);
                intent.putExtras(bundle);

                startActivity(intent);
            }

        });
        btn3.setVisibility(View.GONE);
        dialog = new LoadingDialog(NewSearchActivity.this, R.style.CustomDialog1);
        Button btn4 = (Button) findViewById(R.id.btn4);
        btn4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }

        });
        // The on-screen keys are the input method, so the soft keyboard is hidden once the search
        // field is bound.
        bindKeys();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        this.onViewsReady();
        // Reads the "list_id" extra; the launching intent has to carry extras, because getExtras()
        // is dereferenced here.
        listId = getIntent().getExtras().getInt("list_id");
        initLayout();
    }


    /**
     * Unregisters the receiver that onResume registers, keeping registrations balanced across
     * pause and resume cycles.
     */
    @Override
    protected void onPause() {
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
        super.onPause();
    }


    /**
     * Only the grid's edge rows are intercepted. Other keys, and up or down elsewhere, fall
     * through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            // Up on the top row of the grid turns back a page. Returning true consumes the key so
            // the grid does not also move focus.
            case KeyEvent.KEYCODE_DPAD_UP:

                if (gridView.isFocused() && gridView.getSelectedItemPosition() < columnCount) {
                    prevPage();
                    return true;
                }
                break;
            // MENU opens history with is_favorite_history 1, like the hidden btn2, and then still
            // passes the key to the superclass.
            case KeyEvent.KEYCODE_MENU:

                Intent intent = new Intent();
                intent.setClass(NewSearchActivity.this, HistoryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("is_favorite_history", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down on the bottom row of a full page turns to the next page, and the key is
                // consumed.
                if (gridView.isFocused() && gridView.getSelectedItemPosition() >= pageSize - columnCount) {
                    nextPage();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registers the receiver before anything else, matching the unregister in onPause.
     */
    @Override
    protected void onResume() {
        registerNetReceiver();
        super.onResume();

        // A voice launch sends "isVoice" and "vodName". The intent is not cleared, so the search
        // runs again on every resume of that intent.
        Bundle extras = getIntent().getExtras();

        if (extras.getBoolean("isVoice")) {
            String name = extras.getString("vodName");
            searchView.setText(name);
            button1.requestFocus();
            search(name);


            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        }

        // Hides the spinner that onGridItemClick started before opening a detail screen, but only
        // when a result list exists.
        if (items != null && items.size() > 0) {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Single dispatcher for every keyboard button. The layout toggles swap the letter and digit
     * panels, and the editing keys rewrite str and call updateSearchText.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.abc) {
            findViewById(R.id.letter_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.num_layout).setVisibility(View.GONE);

        } else if (id == R.id.num) {
            findViewById(R.id.letter_layout).setVisibility(View.GONE);
            findViewById(R.id.num_layout).setVisibility(View.VISIBLE);

        } else if (id == R.id.SEARCH) {
            // The SEARCH key rejects an empty query with a toast. Otherwise it fetches page 1 at
            // once instead of waiting for the delayed message.
            if (str.equals("")) {
                error_message = getResources().getString(R.string.not_null);
                handler.sendEmptyMessage(4);
            } else {
                currentPage = 1;
                scheduleFetch();
            }

        } else if (id == R.id.DELE || id == R.id.search_btn_key_del) {
            // Removes the last character, for example "ab" becomes "a" and "a" becomes "". An
            // empty query stays empty, but the field is still refreshed.
            if (str.length() >= 2) {
                str = str.substring(0, str.length() - 1);
            } else if (str.length() == 1) {
                str = "";
            }
            updateSearchText();

        } else if (id == R.id.CLEAR || id == R.id.search_btn_key_clear) {
            str = "";
            updateSearchText();

        } else if (id == R.id.NUM0
                || id == R.id.NUM1
                || id == R.id.NUM2
                || id == R.id.NUM3
                || id == R.id.NUM4
                || id == R.id.NUM5
                || id == R.id.NUM6
                || id == R.id.NUM7
                || id == R.id.NUM8
                || id == R.id.NUM9
                || id == R.id.search_btn_key_a
                || id == R.id.search_btn_key_b
                || id == R.id.search_btn_key_c
                || id == R.id.search_btn_key_d
                || id == R.id.search_btn_key_e
                || id == R.id.search_btn_key_f
                || id == R.id.search_btn_key_g
                || id == R.id.search_btn_key_h
                || id == R.id.search_btn_key_i
                || id == R.id.search_btn_key_j
                || id == R.id.search_btn_key_k
                || id == R.id.search_btn_key_l
                || id == R.id.search_btn_key_m
                || id == R.id.search_btn_key_n
                || id == R.id.search_btn_key_o
                || id == R.id.search_btn_key_p
                || id == R.id.search_btn_key_q
                || id == R.id.search_btn_key_r
                || id == R.id.search_btn_key_s
                || id == R.id.search_btn_key_t
                || id == R.id.search_btn_key_u
                || id == R.id.search_btn_key_v
                || id == R.id.search_btn_key_w
                || id == R.id.search_btn_key_x
                || id == R.id.search_btn_key_y
                || id == R.id.search_btn_key_z) {

            // Appends to the field's current text rather than to str, so characters typed into the
            // EditText directly are kept, then adds the button's label.
            str = searchView.getText().toString() + ((Button) v).getText();
            updateSearchText();

        } else if (id == R.id.BLANK_SPACE2 || id == R.id.search_btn_key_blankSpace) {
            // Appends a space the same way, so a query such as "star wars" can be entered from the
            // on-screen keys.
            str = searchView.getText().toString() + " ";
            updateSearchText();
        }
    }

    /**
     * Mirrors str into the field and the info label, then debounces the search. For example,
     * pressing 'a' then 'b' within 1.5 seconds fetches once, for "ab".
     */
    public void updateSearchText() {
        searchView.setText(str);

        info.setText(str);


        // Removing the pending message before reposting restarts the 1500 ms delay on every key
        // press.
        handler.removeMessages(6);
        handler.sendEmptyMessageDelayed(6, 1500);
    }

    /**
     * Varargs helper that makes this activity the click listener for each button passed in.
     */
    public void setClickListeners(Button... buttons) {

        for (Button ib : buttons) {
            ib.setOnClickListener(this);
        }
    }


    /**
     * Every resource lookup in this activity, including the strings used by the fetch callbacks,
     * goes through this override.
     */
    @Override
    public Resources getResources() {
        // AutoSize's global density conversion is applied only on the main thread; calls from
        // other threads get the resources without it.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        }
        return super.getResources();
    }
}
