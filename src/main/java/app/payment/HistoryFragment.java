/*
 * Shows the titles saved in a local collection database in a paged grid of twelve cells, with a
 * history tab and a favorites tab whose index is passed straight to the database as the query
 * flag. onViewCreated calls bindListeners, which first runs initViews to bind the views, load the
 * current tab's rows into historyList and start a PageLoader on a plain Thread. The loader builds
 * a fresh adapter for the current page's slice and reaches the views only through the main-looper
 * handler, by posted runnables and numbered messages. Paging state (totalCount, pageCount,
 * pageRemainder, currentPage) is shared by the tab buttons, the paging buttons, the page dialog
 * and the loader, and loadHistory must run before any page is loaded because the loader reads
 * historyList and pageRemainder. Tapping a cell builds a detail Intent on a TaskExecutor thread,
 * either from the stored detail URL or after openDetail resolves the title from a server.
 */
package app.payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.AppState;
import app.common.ToastHelper;
import app.api2.HttpClient;
import app.binding.HistoryBinding;
import app.collection.CollectionDatabase;
import app.ui.LoadingFragment;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.NewVODInfoActivity;
import com.albevex.cloudtvpro.activity.VodInfoHboActivity;
import com.albevex.cloudtvpro.vod.adapterasy.ImageAndText;
import com.albevex.cloudtvpro.vod.adapterasy.VodGridAdapter;
import com.albevex.cloudtvpro.vod.data.DataDiversityNew;
import com.albevex.cloudtvpro.vod.data.DataFilmHistory;
import com.albevex.cloudtvpro.vod.mvod.SetPageDialog;

import concurrent.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.Request;

public class HistoryFragment extends LoadingFragment {

    /**
     * Fetched anew from CollectionDatabase.getInstance and closed after each load or clear, so
     * nothing keeps it open between uses.
     */
    private CollectionDatabase historyDao;
    /**
     * Every row of the current tab in query order; PageLoader and openItem both index into it as
     * (currentPage - 1) * 12 + cell position.
     */
    private List<DataFilmHistory> historyList;
    private VodGridAdapter adapter;

    private ProgressBar progressBar;
    private GridView gridView;
    /**
     * Number of rows in historyList after the last successful load; 0 makes the tab and page code
     * take its empty path.
     */
    private int totalCount = 0;
    /**
     * Twelve rows per page rounded up, set by loadHistory; the page dialog also uses it as its
     * maximum page.
     */
    private int pageCount = 0;
    /**
     * One-based page shown in the grid, or 0 when the tab is empty.
     */
    private int currentPage = 0;
    /**
     * Page shown before the last page change, written each time currentPage moves.
     */
    private int prevPage = 0;
    /**
     * 0 selects the history tab, 1 the favorites tab; the same value is the flag given to
     * queryCollections and deleteByFlag.
     */
    private int tabIndex = 0;
    /**
     * Rows on a partly filled last page, or 0 when the last page is full; for 25 rows it is 1, for
     * 24 rows it is 0.
     */
    private int pageRemainder = 0;

    private TextView tvTotalPage;
    private TextView tvPage;

    private AlertDialog diag;
    private TextView name;
    private TextView text;
    private Button diag_yes;
    private Button diag_no;
    private Button btnClearFavorite;
    private Button btnFavorite;
    private Button btnHistory;
    private Button btnShowLast;
    private Button btnShowNext;

    private HistoryBinding binding;

    private final String tipstext = null;
    /**
     * Set false while a PageLoader runs; the previous and next page actions do nothing until it is
     * true again.
     */
    private Boolean loadEnabled = true;
    /**
     * Grid position most recently selected, recorded by the grid's selection listener.
     */
    private int selectedPosition = 0;
    /**
     * Position the grid is scrolled to on each redraw; page changes and tab switches put it back
     * to 0.
     */
    private int gridSelection = 0;
    /**
     * True when a new adapter has been built and the next redraw must attach it to the grid
     * instead of only notifying the old one.
     */
    Boolean resetAdapter = true;

    private SetPageDialog pageDialog;

    /**
     * Message codes: 1 rebinds all views and listeners, 2 redraws the grid and page labels, 4
     * shows and 5 hides the progress bar, 6 hides the grid and shows a toast, 7 shows the grid, 8
     * resets the page labels and hides the grid. Bound to the main looper so worker threads can
     * send them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A page loader can still post after the fragment has left its activity.
            if (!isAdded()) return;
            switch (msg.what) {
                // 更新UI
                case 1:
                    bindListeners();
                    // Queued behind any messages initViews already sent, so the progress bar is
                    // hidden after those are handled.
                    handler.sendEmptyMessage(5);
                    break;
                case 2:
                    updateViews();
                    break;
                // 显示ProgressBar
                case 4:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                // 隐藏ProgressBar
                case 5:
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    try {
                        gridView.setVisibility(View.INVISIBLE);
                        ToastHelper.showToastSafe(tipstext);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        gridView.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 8:
                    try {
                        tvPage.setText("0");
                        // The page label reads 0, but the total label still shows whatever
                        // pageCount and totalCount hold at that moment.
                        String text="/" + pageCount + "(" + getResources().getString(R.string.total) + ":" + totalCount + ")";
                        tvTotalPage.setText(text);
                        gridView.setVisibility(View.INVISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * With resetAdapter set, the adapter built by the last load is attached and the flag cleared;
     * otherwise the existing adapter is notified, after being attached again when totalCount is 0
     * so an empty adapter replaces the old one. With currentPage 2, pageCount 3 and totalCount 25
     * the labels read "2" and "/3(", the total string, ":25)".
     */
    private void updateViews(){

        if (resetAdapter) {
            gridView.setAdapter(adapter);
            resetAdapter = false;
        } else {
            if (totalCount == 0) {
                gridView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        gridView.setSelection(gridSelection);

        //*********** 更新页面控制内容
        tvPage.setText(Integer.toString(currentPage));
        String text="/" + pageCount + "(" + getResources().getString(R.string.total) + ":" + totalCount + ")";
        tvTotalPage.setText(text);
    }

    public HistoryFragment() {
        // Required empty public constructor
    }

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    /**
     * The views are reached only through binding, which initViews reads to fill its view fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = HistoryBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindListeners runs initViews first, so view binding, the first database read and the
        // first page load all start from here.
        bindListeners();

    }

    /**
     * Reads all rows for flag i into a new historyList, then derives totalCount, pageCount and
     * pageRemainder: 25 rows give a remainder of 1 and 3 pages, 24 rows give 0 and 2 pages. With
     * no rows, pageCount and currentPage keep their old values, so the callers zero them. An
     * exception is only logged and leaves the counts as they were.
     */
    private void loadHistory (int i) {
        try {

            historyList = new ArrayList<>();
            historyDao = CollectionDatabase.getInstance(requireContext());

            // 获取电影收藏列表
            Cursor cursor = historyDao.queryCollections(i);
            while (cursor.moveToNext()) {
                String tid = cursor.getString(cursor.getColumnIndex("Tid"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String img_url = cursor.getString(cursor.getColumnIndex("img_url"));
                String detail_url = cursor.getString(cursor.getColumnIndex("detail_url"));
                Integer vod_multiple = cursor.getInt(cursor.getColumnIndex("vod_multiple"));
                String imgbg_url = cursor.getString(cursor.getColumnIndex("imgbg_url"));
                DataFilmHistory dataFilmHistory = new DataFilmHistory(tid, id, name, img_url, detail_url, vod_multiple);
                dataFilmHistory.setImgbg_url(imgbg_url);
                historyList.add(dataFilmHistory);
            }
            // The cursor is closed before the database it came from.
            cursor.close();
            historyDao.close();

            totalCount = historyList.size();

            // 计算总页数
            if (totalCount > 0) {
                pageRemainder = totalCount % 12;

                if (pageRemainder > 0) {
                    pageCount = (totalCount / 12) + 1;
                } else {
                    pageCount = totalCount / 12;
                }
                // Only a page of 0 is moved to 1, so a reload keeps the page already shown; the
                // tab buttons set page 1 themselves afterwards.
                if (currentPage == 0) {
                    currentPage = 1;
                }
            }
        } catch (Exception ex) {
            Log.e("HSVOD_History","GetData error! " + ex);
        }
    }

    /**
     * Binds the view fields, highlights the current tab, builds the page dialog, loads the tab's
     * rows and either starts the first page load or shows an empty adapter. Runs on every
     * bindListeners call, including handler message 1.
     */
    private void initViews() {
        // Turns the app-wide adEnabled flag off whenever this screen is set up.
        MyApp.getInstance().adEnabled = false;

        progressBar = binding.pbFavorite;
        gridView = binding.gridFavorite;

        // For the listed build variants the grid uses four columns with 10pt spacing converted to
        // pixels by AutoSizeUtils; other variants keep the spacing and columns from the layout.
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
                || AppState.buildVariant == 151
        ) {
            gridView.setNumColumns(4);
            gridView.setVerticalSpacing(AutoSizeUtils.pt2px(requireContext(), 10f));
            gridView.setHorizontalSpacing(AutoSizeUtils.pt2px(requireContext(), 10f));

        }

        btnFavorite = binding.btnFavorite;
        btnHistory = binding.btnHistory;
        // Tab 0 highlights and focuses the history button, any other value the favorites button.
        if (tabIndex == 0) {
            btnHistory.setBackgroundResource(R.drawable.select_stroke);
            btnHistory.requestFocus();
        } else {
            btnFavorite.setBackgroundResource(R.drawable.select_stroke);
            btnFavorite.requestFocus();
        }
        btnShowLast = binding.btnShowLast;
        btnShowNext = binding.btnShowNext;
        tvPage = binding.tvPage;
        btnClearFavorite = binding.btnClearFavorite;
        tvTotalPage = binding.tvTotalPage;

        pageDialog = new SetPageDialog(requireContext(), R.style.CustomDialog1);
        // 接口回调
        pageDialog.setPageListener(new SetPageDialog.PageListener() {

            @Override
            public void onPageSelected(int page) {
                // The page is not range-checked here; a page above pageCount makes PageLoader
                // return without loading anything.
                prevPage = currentPage;
                currentPage = page;

                // No loader is started for an empty tab, since it would have no rows to slice.
                if (totalCount > 0) {
                    new Thread(new PageLoader()).start();
                }
            }

            @Override
            public int getMaxPage() {
                return pageCount;
            }

            @Override
            public void onMenuKey() {

            }

        });

        // Must come before the totalCount check below, which reads the count this load sets.
        loadHistory(tabIndex);


        if (totalCount > 0) {
            new Thread(new PageLoader()).start();
        } else {
            // Empty tab: an adapter without a list is shown, then the progress bar is hidden.
            adapter = new VodGridAdapter(requireContext(), 12);
            handler.sendEmptyMessage(2);
            handler.sendEmptyMessage(5);
        }



        // gridview键盘事件监听
        binding.gridFavorite.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                event.getAction();
                return false;
            }
        });
    }
    /**
     * Moves the page dialog by setting its window gravity to 0x51 before showing it.
     */
    private void showPageDialog() {
        WindowManager.LayoutParams p = pageDialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.gravity = 0x51;
        pageDialog.getWindow().setAttributes(p);
        pageDialog.show();
    }

    /**
     * Works only when no load is running and the page is between 2 and pageCount; on page 1
     * nothing happens.
     */
    private void goToPrevPage() {
        if (loadEnabled) {
            if (currentPage <= pageCount) {
                if (currentPage > 1) {
                    // Removing any queued show request first keeps at most one such message
                    // pending.
                    handler.removeMessages(4);
                    handler.sendEmptyMessage(4);
                    prevPage = currentPage;
                    currentPage--;
                    new Thread(new PageLoader()).start();
                }
            }
        }
    }

    /**
     * Needs at least two pages and a current page below the last; with pageCount 3 and currentPage
     * 3 the call is ignored.
     */
    private void goToNextPage() {
        if (loadEnabled) {
            if (pageCount > 1) {
                if (currentPage < pageCount) {
                    handler.removeMessages(4);
                    handler.sendEmptyMessage(4);
                    prevPage = currentPage;
                    currentPage++;
                    new Thread(new PageLoader()).start();
                }
            }
        }
    }

    /**
     * Copies the current page's slice of historyList into ImageAndText items for a new adapter.
     * For 25 rows and pageRemainder 1, page 1 starts at index 0 with 12 items and page 3 starts at
     * 24 with 1 item.
     */
    class PageLoader implements Runnable {
        public PageLoader() {
        }

        @Override
        public void run() {
            try {
                handler.removeMessages(4);
                handler.sendEmptyMessage(4);

                loadEnabled = false;
                int listCount;

                // Page 3 starts at index 24; page 0 would give a negative start, but currentPage 0
                // is never below pageCount 0 so it reaches the return below.
                int fetchStartIndex = (currentPage - 1) * 12;

                if (currentPage < pageCount) {
                    listCount = 12;
                } else if (currentPage == pageCount) {
                    if (pageRemainder != 0) {
                        listCount = pageRemainder;
                    } else {
                        listCount = 12;
                    }
                } else {
                    // A page above pageCount loads nothing.
                    return;
                }

                // 抓取结果
                final List<ImageAndText> results = new ArrayList<ImageAndText>();

                // Set before the adapter is swapped, so the next redraw attaches the new adapter
                // rather than notifying the old one.
                resetAdapter = true;
                // The list starts empty; each item is added later by a runnable posted to the main
                // thread.
                adapter = new VodGridAdapter(requireActivity(), results, 12);

                for (int n = fetchStartIndex; n < fetchStartIndex + listCount; n++) {

                    // Ids and type ids are stored as strings and parsed with Integer.valueOf; a
                    // non-numeric value throws, the catch below ends the page there and items
                    // already posted stay in the list.
                    ImageAndText item = new ImageAndText(historyList.get(n).getImg_url(), historyList.get(n).getImgbg_url(), historyList.get(n).getName(), "", historyList.get(n).getVod_multiple(),
                            Integer.valueOf(historyList.get(n).getId()), Integer.valueOf(historyList.get(n).getTid()));
                    item.setImageBgUrl(historyList.get(n).getImgbg_url());
                    handler.post(() -> results.add(item));
                    // This runs on a worker thread, so the adapter's list and the views are changed
                    // through the main-thread handler rather than here.
                    handler.sendEmptyMessage(2);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Every way out, a page past pageCount and a failed page included, hides the
                // progress bar and turns paging back on.
                handler.sendEmptyMessage(5);
                loadEnabled = true;
            }
        }
    }

    /**
     * Asks a server from MyApp.randomServerUrl for the title by id, then starts the prepared
     * Intent with its name, id and the list URL for its cid and sid. A failure removes that URL
     * from MyApp.serverUrls and calls this method again, so retries stop once the list is empty,
     * when an error toast is shown and the progress bar hidden.
     */
    private void openDetail(Intent i, Bundle bundle, String vodId) {
        String urlTemp = MyApp.getInstance().randomServerUrl();
        // For vodId 42 this is the server URL followed by "/vods/42?expand=groupLinks".
        String urlTempAPI = urlTemp + "/vods/"+ vodId + "?expand=groupLinks";
        HttpClient.getInstance().asyncGet(urlTempAPI, new HttpClient.HttpCallback<DataDiversityNew>() {
            @Override
            public void onFailure2(Request r, Exception e) {
                // 当前服务器失败则换下一个重试
                MyApp.serverUrls.remove(urlTemp);
                if (!MyApp.serverUrls.isEmpty()) {
                    openDetail(i, bundle, vodId);
                    return;
                }
                e.printStackTrace();
                ToastHelper.showToastSafe("Loading Error, Please check");
                handler.sendEmptyMessage(5);
            }

            @Override
            public void onSuccess(DataDiversityNew dataDiversity) {
                // Once the fragment has left its activity the result is dropped and no activity is
                // started.
                if (!isAdded()) return;
                if (dataDiversity == null) {
                    ToastHelper.showToastSafe("Loading Error, Please check");
                    handler.sendEmptyMessage(5);
                    return;
                }

                // Built from the category id and sid in the response, not from anything stored in
                // the row.
                String urlGG = urlTemp + "/vods?cid=" + dataDiversity.getData().getVod_cid() + "&sid=" + dataDiversity.getData().getSid() + "&expand=groupLinks";

                bundle.putString("name", dataDiversity.getData().getVod_name());
                bundle.putString("id", String.valueOf(dataDiversity.getData().getSid()));
                bundle.putString("url",urlGG);
                i.putExtras(bundle);
                startActivity(i);
            }
        });
    }

    /**
     * Runs initViews first so every view field is bound before a listener is attached to it. On
     * the main thread, the zero totals written below are replaced when the redraw message from
     * initViews is handled after this method returns.
     */
    public void bindListeners() {

        initViews();

        //************************************** 按键事件
        // 监听选项卡收藏按钮按下事件
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to favorites and reloads; with rows it goes to page 1, otherwise it
                // zeroes the page counters that loadHistory leaves untouched for an empty result
                // and shows an empty adapter.
                tabIndex = 1;
                btnFavorite.setBackgroundResource(R.drawable.select_stroke);
                btnHistory.setBackgroundResource(R.drawable.history_button);

                loadHistory(tabIndex);
                if (totalCount > 0) {
                    currentPage = 1;
                    gridSelection = 0;
                    new Thread(new PageLoader()).start();
                } else {
                    currentPage = 0;
                    pageCount = 0;
                    resetAdapter = true;
                    adapter = new VodGridAdapter(requireContext(), 12);
                    handler.sendEmptyMessage(2);
                    handler.sendEmptyMessage(5);
                }
            }
        });

        //标签：历史
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the favorites tab, with flag 0 for the history rows.
                tabIndex = 0;
                btnHistory.setBackgroundResource(R.drawable.select_stroke);
                btnFavorite.setBackgroundResource(R.drawable.history_button);

                loadHistory(tabIndex);
                if (totalCount > 0) {
                    currentPage = 1;
                    gridSelection = 0;
                    new Thread(new PageLoader()).start();
                } else {
                    currentPage = 0;
                    pageCount = 0;
                    resetAdapter = true;
                    adapter = new VodGridAdapter(requireContext(), 12);
                    handler.sendEmptyMessage(2);
                    handler.sendEmptyMessage(5);
                }
            }
        });

        tvPage.setText(Integer.toString(currentPage));
        String text="/0(" + getResources().getString(R.string.total) + ":0)";
        tvTotalPage.setText(text);

        // 监听收藏【上一页】按钮
        btnShowLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new page opens at its first cell.
                gridSelection = 0;
                goToPrevPage();
            }
        });

        // 监听收藏【下一页】按钮
        btnShowNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridSelection = 0;
                goToNextPage();
            }
        });

        //改变页码键
        tvPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gridSelection = 0;
                showPageDialog();
            }
        });

        // 监听清空收藏按钮按下事件
        btnClearFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog and its buttons are built on the first click only; later clicks reuse
                // them and just show the dialog again.
                if (diag == null) {
                    diag = new AlertDialog.Builder(requireContext(), R.style.CustomDialog1).create();
                    diag.show();
                    Window wd_success = diag.getWindow();
                    wd_success.setContentView(R.layout.diag_yes_no);

                    name = (TextView) wd_success.findViewById(R.id.diag_title);
                    name.setText(R.string.clear);
                    HistoryFragment.this.text = (TextView) wd_success.findViewById(R.id.diag_text);
                    HistoryFragment.this.text.setText(getResources().getString(R.string.AreYouSureYouWantClearIt));
                    diag_yes = (Button) wd_success.findViewById(R.id.diag_yes);
                    diag_yes.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                            // Only the centre D-pad key clears, and false lets the key event go
                            // on. The redraw message is handled after this listener returns, so it
                            // sees the zeroed counters and the true resetAdapter set below it.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                                diag.dismiss();
                                historyDao = CollectionDatabase.getInstance(requireContext());
                                historyDao.deleteByFlag(tabIndex);
                                historyDao.close();
                                adapter = new VodGridAdapter(requireContext(), 12);
                                handler.sendEmptyMessage(2);
                                currentPage = 0;
                                pageCount = 0;
                                totalCount = 0;
                                resetAdapter = true;
                            }
                            return false;
                        }
                    });
                    diag_no = (Button) wd_success.findViewById(R.id.diag_no);
                    diag_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            diag.dismiss();
                        }
                    });
                }
                diag.show();
                // Focus starts on the no button, so pressing centre right after the dialog opens
                // does not clear the tab.
                diag_no.requestFocus();
                diag_no.requestFocusFromTouch();
            }
        });

        // Attaches the adapter as it is now; a load that finishes later replaces it through the
        // redraw message.
        gridView.setAdapter(adapter);
        gridView.setFocusable(true);
        gridView.requestFocus();

        //**************** 监听条目点击
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Building the Intent and any server lookup run on a TaskExecutor thread, which
                // shows the progress bar by message 4.
                TaskExecutor.getInstance().execute(() -> openItem(position));
            }

            private void openItem (int position) {
                handler.sendEmptyMessage(4);
                // Page 2, cell 3 gives list index 15.
                int tempGridPos = (currentPage - 1) * 12;
                int listIndex = tempGridPos + position;
                Intent i = new Intent();

                // The detail activity depends on AppState.enabled and the same build variant list
                // used for the grid layout.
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
                            || AppState.buildVariant == 151
                    ) {


                        i.setClass(requireContext(), VodInfoHboActivity.class);
                    } else {
                        i.setClass(requireContext(), NewVODInfoActivity.class);
                    }
                } else {
                    i.setClass(requireContext(), NewVODInfoActivity.class);
                }
                Bundle bundle = new Bundle();
                bundle.putString("Bgurl", historyList.get(listIndex).getImgbg_url());
                bundle.putString("Aid", String.valueOf(historyList.get(listIndex).getTid()));
                bundle.putInt("vod_multiple", historyList.get(listIndex).getVod_multiple());

                String urlTemp = historyList.get(listIndex).getDetail_url();
                // A missing detail URL, or one without "&sid=", is resolved through openDetail
                // when AppState.enabled is set and the variant is listed; every other row starts
                // the activity with its stored URL.
                if ((urlTemp == null || !urlTemp.contains("&sid=")) && AppState.enabled) {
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
                        openDetail(i, bundle, String.valueOf(historyList.get(listIndex).getId()));
                        return;
                    }
                }


                bundle.putString("name",historyList.get(listIndex).getName());
                bundle.putString("id", String.valueOf(historyList.get(listIndex).getId()));
                bundle.putString("url", urlTemp);
                i.putExtras(bundle);
                startActivity(i);

            }
        });

        // Keeps selectedPosition equal to the grid position currently selected.
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedPosition = i;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }


}
