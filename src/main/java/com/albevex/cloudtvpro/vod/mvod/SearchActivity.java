/*
 * Implements a search screen for a video catalogue, where the user builds a keyword on an
 * on-screen A–Z/0–9 keypad or in a text field and gets the results as a paged grid. Keypad edits
 * reschedule handler message 9, which resets to page 1 and calls requestSearchPage; the submit
 * button sends 9 at once. requestSearchPage builds a full query URL against a server from MyApp
 * and fetches it on an io thread, with results observed on the main thread. On an error it drops
 * that server and retries; on a response it parses the JSON with Gson into ImageAndText items and
 * posts message 2, which binds a fresh VodGridAdapter and refreshes the page info. D-pad up and
 * down at the grid edges turn pages. The subscription holder is cleared in onDestroy, and the
 * network receiver is registered in onResume and unregistered in onPause.
 */
package com.albevex.cloudtvpro.vod.mvod;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.AppState;
import app.common.ToastHelper;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.NewVODInfoActivity;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.vod.adapterasy.ImageAndText;
import com.albevex.cloudtvpro.vod.adapterasy.VodGridAdapter;
import com.albevex.cloudtvpro.vod.data.DataProgramsNew;
import com.albevex.cloudtvpro.vod.net.NetBroadcastReceiver;
import com.google.gson.Gson;

import api.ApiClient;
import app.net.RetryWithDelay;
import api.SearchApi;
import log.Logger;
import app.dialog.LoadingDialog;
import dialog.ConfirmDialog;
import app.net.MySubscriber;
import subscription.SubscriptionHolder;
import threading.MainScheduler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseActivity {
    /**
     * currentPage and totalPage are 1-based and are overwritten from the response's page meta;
     * every failure path sets all three counters to 0, so the page info then reads "0/0" and both
     * paging methods return early; previousPage records the page before each move.
     */
    private int totalPage = 0, totalCount = 0, currentPage = 1, previousPage = 0;
    private final Boolean pagingEnabled = true;
    /**
     * Read by handler case 6 when the message is handled, so it must be assigned before message 6
     * is sent.
     */
    private String errorMessage = null;
    private final int defaultMode = 0;
    private final ArrayList<String> titles = new ArrayList<String>();
    private final ArrayList<String> subtitles = new ArrayList<String>();
    private final ArrayList<Button> buttons = new ArrayList<Button>();
    private final int fallbackMode = 0;
    private ProgressBar progressBar;
    private GridView gridView;
    private TextView pageInfo;
    private TextView searchText;
    private TextView textInfo;
    private EditText searchInput;
    private Button searchSubmit;
    private LinearLayout searchLayout;
    private LinearLayout buttonsLayout;
    private LinearLayout gridLayout;
    private Button btnKeyA;
    private Button btnKeyB;
    private Button btnKeyC;
    private Button btnKeyD;
    private Button btnKeyE;
    private Button btnKeyF;
    private Button btnKeyG;
    private Button btnKeyH;
    private Button btnKeyI;
    private Button btnKeyJ;
    private Button btnKeyK;
    private Button btnKeyL;
    private Button btnKeyM;
    private Button btnKeyN;
    private Button btnKeyO;
    private Button btnKeyP;
    private Button btnKeyQ;
    private Button btnKeyR;
    private Button btnKeyS;
    private Button btnKeyT;
    private Button btnKeyU;
    private Button btnKeyV;
    private Button btnKeyW;
    private Button btnKeyX;
    private Button btnKeyY;
    private Button btnKeyZ;
    private Button btnNum1;
    private Button btnNum2;
    private Button btnNum3;
    private Button btnNum4;
    private Button btnNum5;
    private Button btnNum6;
    private Button btnNum7;
    private Button btnNum8;
    private Button btnNum9;
    private Button btnNum0;
    private Button deleteButton;
    private Button clearButton;
    private Button historyButton;
    private Button searchButton;
    private Button favoriteButton;
    private Button dialogButton;
    private ApiClient retrofit;
    private SearchApi searchApi;
    /**
     * Two-letter language code from the default Locale, captured once in initViews and mapped to
     * the vod_language query parameter.
     */
    private String language;
    private LoadingDialog loadingDialog;
    /**
     * At most one confirmation dialog is kept; an open one is dismissed before a new one is
     * created.
     */
    ConfirmDialog vipDialog;
    private DataProgramsNew programs;
    private VodGridAdapter adapter;
    /**
     * Replaced by a new list on each successful response; the grid's click listener indexes it by
     * position.
     */
    private List<ImageAndText> itemList;
    /**
     * Sent as the cid query parameter; initViews overwrites it with the "list_id" extra, and
     * Bundle.getInt yields 0 when that key is absent.
     */
    private int listId = 1;
    /**
     * Updated by the grid's item-selected listener; onKeyDown reads it to decide which cell to
     * select on the new page.
     */
    private int selectedPosition = 0;
    /**
     * The cell message 2 selects after binding a new adapter; it is then reset to 0, so a later
     * search starts at the first cell.
     */
    private int targetPosition = 0;
    /**
     * Collects every search subscription so onDestroy can cancel requests still in flight.
     */
    private final SubscriptionHolder subscriptions = new SubscriptionHolder();
    private final NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();
    /**
     * Created with the no-arg constructor during activity construction, so it runs on the main
     * thread and may touch views; other code communicates with it only through the message codes
     * handled below.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // Binds the adapter before setSelection, so the selection index refers to the new
                // page's items; updateResultInfo also re-registers the grid listeners, and the
                // progress bar is hidden last.
                case 2:
                    gridView.setAdapter(adapter);
                    gridView.setSelection(targetPosition);
                    targetPosition = 0;
                    updateResultInfo();
                    handler.sendEmptyMessage(5);
                    break;
                case 4:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    try {
                        // showToastSafe is wrapped in a try, so a failing toast is only printed
                        // and does not stop later messages.
                        ToastHelper.showToastSafe(errorMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        gridView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Every search that starts from message 9 restarts at page 1, whether it comes
                // from the debounced keypad or from the submit button.
                case 9:
                    currentPage = 1;
                    requestSearchPage();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The query text: keypad keys append to it, delete trims it, clear empties it, and submit
     * replaces it with the EditText content.
     */
    private String keyword = "";

    /**
     * Must run before any handler message is processed, because the handler cases dereference
     * progressBar and gridView; it also creates the API client and reads list_id, both of which
     * requestSearchPage needs.
     */
    private void initViews() {
        progressBar= this.findViewById(R.id.pb_search);
        gridView= this.findViewById(R.id.gview_search);
        pageInfo= this.findViewById(R.id.info_page);
        searchText= this.findViewById(R.id.text_search);
        searchInput= this.findViewById(R.id.search_info);
        searchSubmit= this.findViewById(R.id.search_submit);
        searchSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Unlike the SEARCH key, this path does not check for an empty keyword.
                keyword = searchInput.getText().toString();
                // Removing any pending 9 first keeps a keypad-scheduled search from firing again
                // after this immediate one.
                handler.removeMessages(9);
                handler.sendEmptyMessage(9);
            }
        });
        textInfo = this.findViewById(R.id.text_info);
        textInfo.setText(R.string.input_film_name);
        searchLayout = findViewById(R.id.layout_search);
        buttonsLayout = this.findViewById(R.id.layout_btns);
        gridLayout = findViewById(R.id.layout_gridview);
        historyButton= this.findViewById(R.id.btn2);
        historyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent=new Intent();
                intent.setClass(SearchActivity.this, HistoryActivity.class);
                Bundle bundle=new Bundle();
                // Flag 1 is also what the MENU key sends; the favorite button below sends 0. Both
                // buttons are hidden with GONE right after they are wired.
                bundle.putInt("is_favorite_history", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        historyButton.setVisibility(View.GONE);
        favoriteButton= this.findViewById(R.id.btn3);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent=new Intent();
                intent.setClass(SearchActivity.this, HistoryActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("is_favorite_history", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        favoriteButton.setVisibility(View.GONE);
        // Created here so that showDialogWindow, reached only through dialogButton, always has a
        // dialog to show.
        loadingDialog = new LoadingDialog(this, R.style.CustomDialog1);
        dialogButton= this.findViewById(R.id.btn4);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showDialogWindow();
            }
        });
        bindKeyButtons();

        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Gives the text field focus and toggles the soft keyboard so the field can be typed into
        // at once.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        // The client gets a server from MyApp here, but requestSearchPage still passes a complete
        // URL built from a freshly picked server on every call.
        retrofit = new ApiClient(MyApp.getInstance().randomServerUrl(), ApiClient.defaultPath);
        searchApi = retrofit.create(SearchApi.class);
        language = Locale.getDefault().getLanguage();
        // The launching intent must carry extras, because getExtras() is dereferenced directly.
        listId = getIntent().getExtras().getInt("list_id");
    }

    /**
     * Called from each onResume and paired with the unregister in onPause; the static callback
     * gives the receiver this activity as its context, and network status changes are ignored
     * here.
     */
    private void registerNetReceiver() {
        NetBroadcastReceiver.setOnNetStatus(new NetBroadcastReceiver.OnNetStatus() {
            @Override
            public Context getContext() {
                return SearchActivity.this;
            }

            @Override
            public void setNetStatus(int netStatus) {

            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, filter);
    }

    /**
     * Each letter or digit key appends its character and calls refreshKeyword, so pressing A and
     * then B within 1.5 s yields "AB" and only one search.
     */
    private void bindKeyButtons() {
        deleteButton= this.findViewById(R.id.DELE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // "ABC" becomes "AB" and "A" becomes ""; on an empty keyword nothing changes, but
                // refreshKeyword still runs and schedules a search.
                if (keyword.length() >= 2) {
                    keyword = keyword.substring(0, keyword.length()-1);
                } else if (keyword.length() == 1){
                    keyword = "";
                }
                refreshKeyword();
            }
        });
        clearButton= this.findViewById(R.id.CLEAR);
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = "";
                refreshKeyword();
            }
        });
        searchButton= this.findViewById(R.id.SEARCH);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // An empty keyword shows the not_null toast instead of searching; any other
                // keyword searches page 1 immediately without waiting for the debounce.
                if(keyword.equals("")){
                    errorMessage = getResources().getString(R.string.not_null);
                    handler.sendEmptyMessage(6);
                }else{
                    currentPage = 1;
                    requestSearchPage();
                }
            }
        });
        btnKeyA= this.findViewById(R.id.search_btn_key_a);
        btnKeyA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "A";
                refreshKeyword();
            }
        });
        btnKeyB= this.findViewById(R.id.search_btn_key_b);
        btnKeyB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "B";
                refreshKeyword();
            }
        });
        btnKeyC= this.findViewById(R.id.search_btn_key_c);
        btnKeyC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "C";
                refreshKeyword();
            }
        });
        btnKeyD= this.findViewById(R.id.search_btn_key_d);
        btnKeyD.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "D";
                refreshKeyword();
            }
        });
        btnKeyE= this.findViewById(R.id.search_btn_key_e);
        btnKeyE.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "E";
                refreshKeyword();
            }
        });
        btnKeyF= this.findViewById(R.id.search_btn_key_f);
        btnKeyF.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "F";
                refreshKeyword();
            }
        });
        btnKeyG= this.findViewById(R.id.search_btn_key_g);
        btnKeyG.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "G";
                refreshKeyword();
            }
        });
        btnKeyH= this.findViewById(R.id.search_btn_key_h);
        btnKeyH.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "H";
                refreshKeyword();
            }
        });
        btnKeyI= this.findViewById(R.id.search_btn_key_i);
        btnKeyI.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "I";
                refreshKeyword();
            }
        });
        btnKeyJ= this.findViewById(R.id.search_btn_key_j);
        btnKeyJ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "J";
                refreshKeyword();
            }
        });
        btnKeyK= this.findViewById(R.id.search_btn_key_k);
        btnKeyK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "K";
                refreshKeyword();
            }
        });
        btnKeyL= this.findViewById(R.id.search_btn_key_l);
        btnKeyL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "L";
                refreshKeyword();
            }
        });
        btnKeyM= this.findViewById(R.id.search_btn_key_m);
        btnKeyM.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "M";
                refreshKeyword();
            }
        });
        btnKeyN= this.findViewById(R.id.search_btn_key_n);
        btnKeyN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "N";
                refreshKeyword();
            }
        });
        btnKeyO= this.findViewById(R.id.search_btn_key_o);
        btnKeyO.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "O";
                refreshKeyword();
            }
        });
        btnKeyP= this.findViewById(R.id.search_btn_key_p);
        btnKeyP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "P";
                refreshKeyword();
            }
        });
        btnKeyQ= this.findViewById(R.id.search_btn_key_q);
        btnKeyQ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "Q";
                refreshKeyword();
            }
        });
        btnKeyR= this.findViewById(R.id.search_btn_key_r);
        btnKeyR.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "R";
                refreshKeyword();
            }
        });
        btnKeyS= this.findViewById(R.id.search_btn_key_s);
        btnKeyS.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "S";
                refreshKeyword();
            }
        });
        btnKeyT= this.findViewById(R.id.search_btn_key_t);
        btnKeyT.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "T";
                refreshKeyword();
            }
        });
        btnKeyU= this.findViewById(R.id.search_btn_key_u);
        btnKeyU.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "U";
                refreshKeyword();
            }
        });
        btnKeyV= this.findViewById(R.id.search_btn_key_v);
        btnKeyV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "V";
                refreshKeyword();
            }
        });
        btnKeyW= this.findViewById(R.id.search_btn_key_w);
        btnKeyW.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "W";
                refreshKeyword();
            }
        });
        btnKeyX= this.findViewById(R.id.search_btn_key_x);
        btnKeyX.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "X";
                refreshKeyword();
            }
        });
        btnKeyY= this.findViewById(R.id.search_btn_key_y);
        btnKeyY.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "Y";
                refreshKeyword();
            }
        });
        btnKeyZ= this.findViewById(R.id.search_btn_key_z);
        btnKeyZ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "Z";
                refreshKeyword();
            }
        });
        btnNum1= this.findViewById(R.id.NUM1);
        btnNum1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "1";
                refreshKeyword();
            }
        });
        btnNum2= this.findViewById(R.id.NUM2);
        btnNum2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "2";
                refreshKeyword();
            }
        });
        btnNum3= this.findViewById(R.id.NUM3);
        btnNum3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "3";
                refreshKeyword();
            }
        });
        btnNum4= this.findViewById(R.id.NUM4);
        btnNum4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "4";
                refreshKeyword();
            }
        });
        btnNum5= this.findViewById(R.id.NUM5);
        btnNum5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "5";
                refreshKeyword();
            }
        });
        btnNum6= this.findViewById(R.id.NUM6);
        btnNum6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "6";
                refreshKeyword();
            }
        });
        btnNum7= this.findViewById(R.id.NUM7);
        btnNum7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "7";
                refreshKeyword();
            }
        });
        btnNum8= this.findViewById(R.id.NUM8);
        btnNum8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "8";
                refreshKeyword();
            }
        });
        btnNum9= this.findViewById(R.id.NUM9);
        btnNum9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "9";
                refreshKeyword();
            }
        });
        btnNum0= this.findViewById(R.id.NUM0);
        btnNum0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                keyword = keyword + "0";
                refreshKeyword();
            }
        });
    }

    // Shows the keyword and starts a search once typing pauses
    private void refreshKeyword() {
        searchText.setText(keyword);
        handler.removeMessages(9);
        // removeMessages drops the previous timer, so only the last key press within any 1500 ms
        // window triggers a request.
        handler.sendEmptyMessageDelayed(9, 1500);
    }

    private void showDialogWindow() {
        // The dialog's window gravity is set to CENTER before show(), so the dialog appears in the
        // middle of the screen.
        WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        loadingDialog.getWindow().setAttributes(params);
        loadingDialog.show();
    }

    /**
     * Moves back only when 1 < currentPage <= totalPage; for example, page 3 of 5 requests page 2,
     * while page 1, or the 0/0 state after a failure, does nothing.
     */
    private void movePrevPage() {
        if (!pagingEnabled) return;
        if (1 >= currentPage || totalPage < currentPage) {
            return;
        }

        handler.sendEmptyMessage(4);
        previousPage = currentPage;
        currentPage = currentPage - 1;
        requestSearchPage();
    }

    private void moveNextPage() {
        if (!pagingEnabled) return;
        // Moves forward only when totalPage > 1 and currentPage < totalPage; for example, 2/5
        // requests page 3, while 5/5 does nothing.
        if (1 >= totalPage || currentPage >= totalPage) { ///When there is only one page do not enter next page
            return;
        }

        handler.sendEmptyMessage(4);
        previousPage = currentPage;
        currentPage = currentPage + 1;
        requestSearchPage();
    }

    /**
     * Always sends page size 8, which matches the eight grid cells that onKeyDown's target
     * positions 0–7 assume; the keyword is percent-encoded with Uri.encode.
     */
    private void requestSearchPage() {
        handler.sendEmptyMessage(4);
        String paramLanguage = "";
        // The language filter is added only when AppState.mode is not 4; any locale other than en
        // or es falls to Portuguese.
        if (AppState.mode != 4) {
            if (language.equals("en")) {
                paramLanguage = "&vod_language=English";
            } else if (language.equals("es")) {
                paramLanguage = "&vod_language=Spanish";
            } else {
                paramLanguage = "&vod_language=Portuguese";
            }
        }
        // Captured per call so that onMyError removes exactly the server this attempt used. For
        // example, listId 3, keyword "AB", locale en and page 2 give baseUrl +
        // "/vods?cid=3&name=AB&vod_language=English&page=2&per_page=8".
        String baseUrl = MyApp.getInstance().randomServerUrl();
        String uri = baseUrl + "/vods?cid=" + listId + "&name=" + Uri.encode(keyword) + paramLanguage + "&page=" + currentPage + "&per_page=8";
        Logger.print("Search url - " + uri);

        // The request runs on the io scheduler, and the callbacks run on the main thread, so the
        // fields they write are never touched from two threads.
        Subscription subscription = searchApi.search(uri)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.mainThread())
                .retryWhen(new RetryWithDelay(-1))
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    public void onMyCompleted() {
                    }

                    @Override
                    public void onMyError(Throwable e) {
                        // Drop the failed server and retry with another one while any remain
                        MyApp.serverUrls.remove(baseUrl);

                        // Each failure removes its server before retrying, so MyApp.serverUrls
                        // shrinks with every attempt.
                        if (!MyApp.serverUrls.isEmpty()) {
                            requestSearchPage();
                        } else {
                            // With no server left, it shows the no_film_list toast, binds an empty
                            // eight-cell adapter and zeroes all counters, so the page info shows
                            // 0/0 and the grid no longer shows the previous page.
                            handler.sendEmptyMessage(5);
                            errorMessage = getResources().getString(R.string.no_film_list);
                            handler.sendEmptyMessage(6);
                            adapter = new VodGridAdapter(SearchActivity.this, 8);
                            currentPage = 0;
                            totalCount = 0;
                            totalPage = 0;
                            handler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onMyNext(ResponseBody args) {
                        try {
                            // The body can be read only once here; an IOException from reading it
                            // is caught below and printed.
                            String json = args.string();
                            Logger.printTagged("MySubscriber onNext:", json);

                            Gson gson = new Gson();
                            // Success is judged by a plain substring test on the raw text, not by
                            // a parsed field, so any body lacking "success" takes the empty-result
                            // path.
                            if (!json.contains("success")) {
                                handler.sendEmptyMessage(5);
                                errorMessage = getResources().getString(R.string.no_film_list);
                                handler.sendEmptyMessage(6);
                                adapter = new VodGridAdapter(SearchActivity.this, 8);
                                currentPage = 0;
                                totalCount = 0;
                                totalPage = 0;
                                handler.sendEmptyMessage(2);
                            } else {
                                programs = gson.fromJson(json, DataProgramsNew.class);
                                Log.d("uuu", "grid size=" + programs.getData().getItems().size());

                                itemList = new ArrayList<>();
                                totalPage = programs.getData().get_meta().getPageCount();
                                totalCount = programs.getData().get_meta().getTotalCount();
                                // The server's page number replaces the requested one, so later
                                // paging starts from what the server reports.
                                currentPage = programs.getData().get_meta().getCurrentPage();
                                for (int i=0; i<programs.getData().getItems().size(); ++i) {
                                    // Missing pictures become a single space, the first self link
                                    // is used as the item URL, and vod_multiple arrives as a
                                    // string and is parsed with Integer.parseInt.
                                    ImageAndText imageAndText = new ImageAndText(
                                            programs.getData().getItems().get(i).getVod_pic() == null ? " " : programs.getData().getItems().get(i).getVod_pic(),
                                            programs.getData().getItems().get(i).getVod_pic_slide() == null ? " " : programs.getData().getItems().get(i).getVod_pic_slide(),
                                            programs.getData().getItems().get(i).getVod_name(),
                                            programs.getData().getItems().get(i).get_links().getSelf().get(0),
                                            Integer.parseInt(programs.getData().getItems().get(i).getVod_multiple()),
                                            programs.getData().getItems().get(i).getVod_id(),
                                            programs.getData().getItems().get(i).getVod_cid());
                                    imageAndText.setVod_language(programs.getData().getItems().get(i).getVod_language());
                                    itemList.add(imageAndText);
                                }
                                // An empty page is posted too, so the grid and page info never keep
                                // showing the previous page.
                                adapter = new VodGridAdapter(SearchActivity.this, itemList, 0);
                                handler.sendEmptyMessage(2);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Builds text such as "2/5(<total label>:37)" from the current counters and re-registers both
     * grid listeners, so clicks resolve against the itemList that is current at that moment.
     */
    protected void updateResultInfo() {
        Log.d("HSVOD_Search", "totalPage" + totalPage);
        String strPageInfo = currentPage + "/" + totalPage + "(" + getResources().getString(R.string.total) + ":" + totalCount + ")";
        pageInfo.setText(strPageInfo);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes itemList, which is replaced together with the adapter whenever
                // a page arrives, even an empty one.
                final ImageAndText item = itemList.get(position);
                String langStr = item.getVod_language();
                // Restricted titles need confirmation first
                if(!MyApp.getInstance().adEnabled&&(langStr.toLowerCase().contains("xxx")||langStr.toLowerCase().contains("vip"))){
                    if (vipDialog!=null&&vipDialog.isShowing()){
                        vipDialog.dismiss();
                    }
                    // Confirming opens the same detail screen as the normal path, with the same
                    // extras; cancelling only dismisses the dialog.
                    vipDialog = new ConfirmDialog(SearchActivity.this, 0, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            vipDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            Log.d("HSVOD_Search", "onItemClick");
                            Bundle bd;
                            Intent intent1=new Intent();
                            // The detail activity depends only on AppState.buildVariant being 11.
                            if (AppState.buildVariant == 11) {
                                intent1.setClass(SearchActivity.this, NewVODInfoActivity.class);
                            } else {
                                intent1.setClass(SearchActivity.this, VODInfoActivity.class);
                            }
                            bd=new Bundle();
                            // The detail screen receives four string extras: url, Bgurl, id and
                            // Aid; the id and cid are converted to strings by concatenation.
                            bd.putString("url", item.getUrl());
                            bd.putString("Bgurl",item.getImageBgUrl());
                            bd.putString("id",item.getId()+"");
                            bd.putString("Aid",item.getCid()+"");
                            intent1.putExtras(bd);
                            startActivity(intent1);
                        }
                    });
                    vipDialog.show();
                    return;
                }
                Log.d("HSVOD_Search", "onItemClick");
                Bundle bd;
                Intent intent=new Intent();
                if (AppState.buildVariant == 11) {
                    intent.setClass(SearchActivity.this, NewVODInfoActivity.class);
                } else {
                    intent.setClass(SearchActivity.this, VODInfoActivity.class);
                }
                bd=new Bundle();
                bd.putString("url", item.getUrl());
                bd.putString("Bgurl",item.getImageBgUrl());
                bd.putString("id",item.getId()+"");
                bd.putString("Aid",item.getCid()+"");
                intent.putExtras(bd);
                startActivity(intent);
            }
        });
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This position is used only by onKeyDown to map edge cells between pages.
                selectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search;
    }

    @Override
    protected void initData() {
        super.initData();
        initViews();
        MyApp.getInstance().adEnabled = false;
    }

    @Override
    protected boolean usesFullscreen() {
        return false;
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up/down on the grid edges turn the page and keep the column
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (gridView.isFocused()) {
                    if (selectedPosition == 0) {
                        targetPosition = 4;
                    } else if (selectedPosition == 3) {
                        targetPosition = 7;
                    } else {
                        targetPosition = 0;
                    }
                    movePrevPage();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (gridView.isFocused()) {
                    if (selectedPosition == 4) {
                        targetPosition = 0;
                    } else if (selectedPosition == 7) {
                        targetPosition = 3;
                    } else {
                        targetPosition = 0;
                    }
                    moveNextPage();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                Intent intent=new Intent();
                intent.setClass(this, HistoryActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("is_favorite_history", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        registerNetReceiver();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // netReceiver is a final field initialized at construction, so this check always passes
        // and the unregister always runs.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
