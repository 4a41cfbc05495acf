/*
 * Shows saved VOD entries from CollectionDatabase in a grid of 12 per page, switching between two
 * record sets by favoriteMode (1 for the favourite button, 0 for the history button). Each resume
 * reloads the rows with loadHistory and computes page counts. It then either starts LoadPageTask
 * on a worker thread, which builds the current page's items and a new VodGridAdapter, or installs
 * an empty adapter. Views change only through handler messages: 2 redraws the grid and page
 * labels, and 4 and 5 show and hide the progress bar. Pages change through the previous/next
 * buttons, left/right D-pad keys while the grid has focus, and a page-picker dialog; clicking a
 * cell opens an info activity for that entry.
 */
package com.albevex.cloudtvpro.vod.mvod;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.collection.CollectionDatabase;
import app.common.AppState;
import app.common.ToastHelper;
import log.Logger;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.NewVODInfoActivity;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.vod.adapterasy.ImageAndText;
import com.albevex.cloudtvpro.vod.adapterasy.VodGridAdapter;
import com.albevex.cloudtvpro.vod.data.DataFilmHistory;
import com.albevex.cloudtvpro.vod.net.NetBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Page state in these fields is written both on the main thread and by LoadPageTask worker
 * threads, and the handler carries results back to the main thread.
 */
public class HistoryActivity extends BaseActivity {
    private ProgressBar progressBar;
    private GridView gridView;
    private VodGridAdapter adapter;
    private Button favoriteButton;
    private Button historyButton;
    private Button lastPageButton;
    private Button nextPageButton;
    private TextView pageText;
    private Button clearButton;
    private TextView totalPageText;
    private SetPageDialog dialog;
    /**
     * Every row loaded by loadHistory, in query order; page p covers indices (p-1)*12 up to
     * (p-1)*12+11.
     */
    private List<DataFilmHistory> films;
    private int totalCount = 0;
    private int pageCount = 0;
    /**
     * One-based page number, or 0 when there are no rows.
     */
    private int currentPage = 0;
    private int previousPage = 0;
    private int favoriteMode = 0;
    /**
     * Row count on the last page, as totalCount % 12; 0 means the last page is full.
     */
    private int lastPageSize = 0;
    private final String pendingUrl = null;
    /**
     * Set to false while LoadPageTask runs; goToPreviousPage and goToNextPage return early until
     * it is true again.
     */
    private Boolean canPage = true;
    /**
     * Position of the selected cell within the current page (0 to 11), as reported by the grid's
     * selection listener; onKeyDown reads it.
     */
    private int selectedColumn = 0;
    /**
     * Cell that updateView selects after each redraw.
     */
    private int selectPosition = 0;
    private final NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();
    /**
     * When true, updateView sets the current adapter on the grid instead of just notifying the one
     * already set.
     */
    Boolean resetAdapter = true;
    private CollectionDatabase database;
    private AlertDialog confirmDialog;
    private TextView diagTitle;
    private TextView diagText;
    private Button yesButton;
    private Button noButton;
    /**
     * Built with no Looper argument, so it is bound to the thread that creates the activity;
     * worker threads post to it rather than touching views.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Re-runs initData, then queues 5 to hide the progress bar.
                    initData();
                    handler.sendEmptyMessage(5);
                    break;
                case 2:
                    updateView();
                    break;
                case 4:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    try {
                        gridView.setVisibility(View.INVISIBLE);
                        String noDataMsg = pendingUrl;
                        ToastHelper.showToastSafe(noDataMsg);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        gridView.setVisibility(View.VISIBLE);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                case 8:
                    try {
                        // Shows page 0 with the current page and row counts, and hides the grid.
                        pageText.setText(Integer.toString(0));
                        String allPage = "/" + pageCount + "("
                                + getResources().getString(R.string.total) + ":"
                                + totalCount + ")";
                        totalPageText.setText(allPage);
                        gridView.setVisibility(View.INVISIBLE);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the main thread for message 2. The else branch also re-sets the adapter when
     * totalCount is 0, which covers an empty adapter built without setting resetAdapter. With
     * pageCount 3 and totalCount 25, the label reads "/3(" plus the total string plus ":25)".
     */
    private void updateView() {
        if (resetAdapter) {
            gridView.setAdapter(adapter);
            resetAdapter = false;
        } else {
            if (totalCount == 0) {
                gridView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        gridView.setSelection(selectPosition);
        pageText.setText(Integer.toString(currentPage));
        String allPage = "/" + pageCount + "("
                + getResources().getString(R.string.total) + ":" + totalCount
                + ")";
        totalPageText.setText(allPage);
    }

    /**
     * 加载数据
     *
     * @param flag 标志 当flag为1时，加载收藏表数据显示, flag为0时，加载历史表数据显示
     */
    private void loadHistory(int flag) {
        try {
            // A fresh list on each call, so switching flags drops the rows of the other set.
            films = new ArrayList<DataFilmHistory>();
            database = CollectionDatabase.getInstance(this);
            Cursor cursor = database.queryCollections(flag);
            while (cursor.moveToNext()) {
                String Tid = cursor.getString(cursor.getColumnIndex("Tid"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String image = cursor.getString(cursor
                        .getColumnIndex("img_url"));
                String detailUrl = cursor.getString(cursor
                        .getColumnIndex("detail_url"));
                Integer vodMultiple = cursor.getInt(cursor
                        .getColumnIndex("vod_multiple"));
                DataFilmHistory film = new DataFilmHistory(Tid, id, name,
                        image, detailUrl, vodMultiple.intValue());
                films.add(film);
            }
            // The cursor and database are closed right after reading; later uses fetch the
            // database again through getInstance.
            cursor.close();
            database.close();
            totalCount = films.size();
            // With 25 rows: lastPageSize 1 and pageCount 3. With 24 rows: lastPageSize 0 and
            // pageCount 2. With no rows, pageCount and currentPage are left as they were, so
            // callers reset them.
            if (totalCount > 0) {
                lastPageSize = totalCount % 12;
                if (lastPageSize > 0) {
                    pageCount = totalCount / 12 + 1;
                } else {
                    pageCount = totalCount / 12;
                }
                // A nonzero page is kept, so a resume reloads the page already being viewed;
                // LoadPageTask clamps it if rows have gone.
                if (currentPage == 0) {
                    currentPage = 1;
                }
            }
        } catch (Exception e) {
            // If the query throws, films may be partial and totalCount may still hold the previous
            // count.
            Log.e("HSVOD_History", "GetData error! " + e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_history;
    }

    private void readIntentArgs() {
        // Needs the launching intent to carry extras; getExtras() returns null without them, and
        // this line would then throw.
        favoriteMode = getIntent().getExtras().getInt("is_favorite_history");
    }

    private void initViews() {
        // Sets an app-wide flag on the MyApp instance, so the change outlasts this activity.
        MyApp.getInstance().adEnabled = false;
        progressBar = findViewById(R.id.favorite_pb);
        gridView = findViewById(R.id.gridView_favorite);
        favoriteButton = findViewById(R.id.btn_favorite);
        historyButton = findViewById(R.id.btn_history);
        // The highlight and focus follow the mode read from the intent, which is why
        // readIntentArgs must run first.
        if (favoriteMode == 0) {
            historyButton.setBackgroundResource(R.drawable.select_stroke);
            historyButton.requestFocus();
        } else {
            favoriteButton.setBackgroundResource(R.drawable.select_stroke);
            favoriteButton.requestFocus();
        }
        lastPageButton = findViewById(R.id.show_last_favorite);
        nextPageButton = findViewById(R.id.show_next_favorite);
        pageText = findViewById(R.id.page_favorite);
        clearButton = findViewById(R.id.clear_favorite);
        totalPageText = findViewById(R.id.total_page_favorite);
        dialog = new SetPageDialog(this, R.style.CustomDialog1);
        // getMaxPage bounds the picker to pageCount. onPageSelected does not check canPage, and a
        // page number above pageCount is clamped in LoadPageTask.
        dialog.setPageListener(new SetPageDialog.PageListener() {

            @Override
            public int getMaxPage() {
                return pageCount;
            }

            @Override
            public void onPageSelected(int index) {
                previousPage = currentPage;
                currentPage = index;
                if (totalCount > 0) {
                    new Thread(new LoadPageTask()).start();
                }
            }

            @Override
            public void onMenuKey() {
            }
        });
    }

    private void registerNetReceiver() {
        // The callback is set through a static setter on NetBroadcastReceiver; status changes are
        // ignored and only the activity is handed over as context.
        NetBroadcastReceiver.setOnNetStatus(new NetBroadcastReceiver.OnNetStatus() {
            @Override
            public void setNetStatus(int status) {
            }

            @Override
            public Context getContext() {
                return HistoryActivity.this;
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, intentFilter);
    }

    /**
     * readIntentArgs runs before initViews because the initial button highlight depends on
     * favoriteMode.
     */
    @Override
    public void initData() {
        readIntentArgs();
        initViews();
        // Switches to flag 1 and reloads. With rows, it shows page 1 from the first cell; without
        // rows, it installs an empty 12-slot adapter and resets the counts before redrawing. The
        // history button below does the same with flag 0.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                favoriteMode = 1;
                favoriteButton.setBackgroundResource(R.drawable.select_stroke);
                historyButton.setBackgroundResource(R.drawable.history_button);
                loadHistory(favoriteMode);
                if (totalCount > 0) {
                    currentPage = 1;
                    selectPosition = 0;
                    new Thread(new LoadPageTask()).start();
                } else {
                    currentPage = 0;
                    pageCount = 0;
                    resetAdapter = true;
                    adapter = new VodGridAdapter(HistoryActivity.this, 12);
                    handler.sendEmptyMessage(2);
                    handler.sendEmptyMessage(5);
                }
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                favoriteMode = 0;
                historyButton.setBackgroundResource(R.drawable.select_stroke);
                favoriteButton.setBackgroundResource(R.drawable.history_button);
                loadHistory(favoriteMode);
                if (totalCount > 0) {
                    currentPage = 1;
                    selectPosition = 0;
                    new Thread(new LoadPageTask()).start();
                } else {
                    currentPage = 0;
                    pageCount = 0;
                    resetAdapter = true;
                    adapter = new VodGridAdapter(HistoryActivity.this, 12);
                    handler.sendEmptyMessage(2);
                    handler.sendEmptyMessage(5);
                }
            }
        });
        // Labels start as "/0(" plus the total string plus ":0)" until the first redraw fills in
        // real counts.
        pageText.setText(Integer.toString(currentPage));
        String allPage = "/0" + "("
                + getResources().getString(R.string.total) + ":0)";
        totalPageText.setText(allPage);
        lastPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Paging by button always puts the selection on the first cell of the new page.
                selectPosition = 0;
                goToPreviousPage();
            }
        });
        nextPageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectPosition = 0;
                goToNextPage();
            }
        });
        pageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectPosition = 0;
                showPageSelector();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog and its views are built once, on the first press, and then reused;
                // later presses only show it again.
                if (confirmDialog == null) {
                    confirmDialog = new AlertDialog.Builder(
                            HistoryActivity.this, R.style.CustomDialog1)
                            .create();
                    confirmDialog.show();
                    Window window = confirmDialog.getWindow();
                    window.setContentView(R.layout.diag_yes_no);
                    diagTitle = window.findViewById(R.id.diag_title);
                    diagTitle.setText(R.string.auth_error);
                    diagText = window.findViewById(R.id.diag_text);
                    diagText.setText(getResources().getString(
                            R.string.AreYouSureYouWantClearIt));
                    yesButton = window.findViewById(R.id.diag_yes);
                    yesButton.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                            // Deletion is tied to the D-pad centre key through a key listener, not
                            // to a click; returning false lets the key event go on to the view.
                            if (arg1 == KeyEvent.KEYCODE_DPAD_CENTER) {
                                confirmDialog.dismiss();
                                database = CollectionDatabase
                                        .getInstance(HistoryActivity.this);
                                // Removes every row for the current flag. The counts are reset on
                                // this (main) thread before message 2 is handled, so the redraw
                                // sees resetAdapter true and totalCount 0, and shows page 0 of 0.
                                database.deleteByFlag(favoriteMode);
                                database.close();
                                adapter = new VodGridAdapter(
                                        HistoryActivity.this, 12);
                                handler.sendEmptyMessage(2);
                                currentPage = 0;
                                pageCount = 0;
                                totalCount = 0;
                                resetAdapter = true;
                            }
                            return false;
                        }
                    });
                    noButton = window.findViewById(R.id.diag_no);
                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            confirmDialog.dismiss();
                        }
                    });
                }
                confirmDialog.show();
                // Focus starts on the No button each time the dialog opens.
                noButton.requestFocus();
                noButton.requestFocusFromTouch();
            }
        });
        gridView.setAdapter(adapter);
        gridView.setFocusable(true);
        gridView.requestFocus();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View Vi, int location,
                                    long arg3) {
                Log.d("HSVOD_History", "onItemClick");
                // Maps a cell to its row: page 2, cell 3 gives index 15. Indices outside films are
                // ignored, which covers currentPage 0.
                int index = (currentPage - 1) * 12 + location;
                if (index < 0 || index >= films.size()) {
                    return;
                }
                Intent intent = new Intent();
                // build variant 11 opens the newer info page
                if (AppState.buildVariant == 11) {
                    intent.setClass(HistoryActivity.this,
                            NewVODInfoActivity.class);
                } else {
                    intent.setClass(HistoryActivity.this,
                            VODInfoActivity.class);
                }
                Bundle bundle = new Bundle();
                Logger.log("uuu", "www=" + films.get(index).getDetail_url() + ", id=" + films.get(index).getId() + ",aid=" + films.get(index).getTid() + ", vod_multiple:" + films.get(index).getVod_multiple());
                // These keys and the int extra below are what the info activity receives for the
                // chosen entry.
                bundle.putString("url", films.get(index).getDetail_url());
                bundle.putString("Bgurl", films.get(index).getImgbg_url());
                bundle.putString("id", String.valueOf(films.get(index).getId()));
                bundle.putString("Aid", String.valueOf(films.get(index).getTid()));
                bundle.putInt("vod_multiple", films.get(index).getVod_multiple());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                selectedColumn = arg2;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Runs on a worker thread. It clamps the page, works out how many rows the page holds, and
     * builds an ImageAndText item for each. It then swaps in a new adapter and posts 2 to redraw
     * and 5 to hide the progress bar.
     */
    class LoadPageTask implements Runnable {
        @Override
        public void run() {
            try {
                handler.removeMessages(4);
                handler.sendEmptyMessage(4);
                canPage = false;
                int itemNumber = 12; // the number of items in one page.
                // If rows dropped from 25 to 13 while page 3 was shown, pageCount becomes 2 and
                // the page becomes 2.
                if (currentPage > pageCount) {
                    currentPage = pageCount;
                }
                // On a partial last page only the remainder is read: 25 rows on page 3 gives
                // itemNumber 1 and a single pass with i = 24.
                if (currentPage == pageCount) {
                    if (lastPageSize != 0) {
                        itemNumber = lastPageSize;
                    }
                }
                List<ImageAndText> items = new ArrayList<ImageAndText>();
                for (int i = (currentPage - 1) * 12; i < (currentPage - 1) * 12
                        + itemNumber; i++) {

                    // The id and Tid strings go through Integer.parseInt; a non-numeric value
                    // throws NumberFormatException and ends the page build in the catch below.
                    items.add(new ImageAndText(films.get(i)
                            .getImg_url(), films.get(i)
                            .getImgbg_url(), films.get(i)
                            .getName(), "", films.get(i)
                            .getVod_multiple(), Integer.parseInt(films.get(i)
                            .getId()), Integer.parseInt(films.get(i)
                            .getTid())));
                }
                // The flag makes updateView set the new adapter on the grid; notifying the old
                // adapter would not show the new items.
                resetAdapter = true;
                adapter = new VodGridAdapter(HistoryActivity.this, items, VodGridAdapter.DisplayMode.HISTORY);
                handler.sendEmptyMessage(2);

                handler.sendEmptyMessage(5);
                canPage = true;
            } catch (Exception e) {
                // On failure, paging is re-enabled and the progress bar hidden, but no redraw is
                // posted, so the previous page stays on screen.
                e.printStackTrace();
                canPage = true;
                handler.sendEmptyMessage(5);
            }
        }
    }

    /**
     * Moves the page dialog to the bottom centre of the screen before showing it.
     */
    private void showPageSelector() {
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                .getAttributes();
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Does nothing while a page is loading, on page 1, or when there are no rows (currentPage 0).
     * Otherwise it shows the progress bar at once and loads the page before.
     */
    private void goToPreviousPage() {
        if (!canPage) {
            return;
        }
        if ((currentPage > pageCount) || (currentPage <= 1)) {
            return;
        }
        handler.removeMessages(4);
        handler.sendEmptyMessage(4);
        previousPage = currentPage;
        currentPage--;
        new Thread(new LoadPageTask()).start();
    }

    private void goToNextPage() {
        if (!canPage) {
            return;
        }
        // pageCount <= 1 covers both the empty case and a single page.
        if ((pageCount <= 1) || (currentPage >= pageCount)) {
            return;
        }
        handler.removeMessages(4);
        handler.sendEmptyMessage(4);
        previousPage = currentPage;
        currentPage++;
        new Thread(new LoadPageTask()).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log("HSVOD_History", Integer.toString(keyCode));
        switch (keyCode) {
            // When the grid has focus, cell 0 lands on cell 5 of the previous page, cell 6 on cell
            // 11, and any other cell on 0. The key is consumed even when no page change happens.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (gridView.isFocused()) {
                    if (selectedColumn == 0) {
                        selectPosition = 5;
                    } else if (selectedColumn == 6) {
                        selectPosition = 11;
                    } else {
                        selectPosition = 0;
                    }
                    goToPreviousPage();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            // Cell 5 lands on cell 0 of the next page, cell 11 on cell 6, and any other cell on 0.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (gridView.isFocused()) {
                    if (selectedColumn == 5) {
                        selectPosition = 0;
                    } else if (selectedColumn == 11) {
                        selectPosition = 6;
                    } else {
                        selectPosition = 0;
                    }
                    goToNextPage();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            // The menu key is consumed here and does nothing.
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_frame, menu);
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Balances registerReceiver in registerNetReceiver, which runs on every resume.
        if (netReceiver != null)
            unregisterReceiver(netReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes the database only if one was obtained during this activity's life.
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    /**
     * Reloads on every return to this screen, so entries changed elsewhere show up, and the
     * current page is kept when rows remain.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerNetReceiver();
        loadHistory(favoriteMode);
        if (totalCount > 0) {
            new Thread(new LoadPageTask()).start();
        } else {
            // resetAdapter is not set in this branch; updateView still sets the empty adapter on
            // the grid because totalCount is 0.
            currentPage = 0;
            pageCount = 0;
            adapter = new VodGridAdapter(HistoryActivity.this, 12);
            handler.sendEmptyMessage(2);
            handler.sendEmptyMessage(5);
        }
    }

    @Override
    protected boolean usesFullscreen() {
        return false;
    }
}
