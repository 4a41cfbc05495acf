/*
 * Shows the user's favorites or watch history from the local collection database as a paged grid
 * of twelve items per page, with two buttons to switch between the lists. On resume or a list
 * switch, loadHistory reads every row into historyList and works out the page counts. A
 * LoadPageTask thread then builds an adapter for currentPage and hands it to the main-thread
 * handler, which installs it through updateViews. Paging, the page-number dialog and the D-pad
 * keys change currentPage and start a new task. Clicking an item opens a detail activity, and for
 * some build variants it first asks a server for the series data, trying server URLs in turn.
 */
package com.albevex.cloudtvpro.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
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

import app.common.ToastHelper;

import app.collection.CollectionDatabase;
import app.api2.HttpClient;
import app.common.AppState;
import log.Logger;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.vod.adapterasy.ImageAndText;
import com.albevex.cloudtvpro.vod.adapterasy.VodGridAdapter;
import com.albevex.cloudtvpro.vod.data.DataDiversityNew;
import com.albevex.cloudtvpro.vod.data.DataFilmHistory;
import com.albevex.cloudtvpro.vod.mvod.SetPageDialog;
import com.albevex.cloudtvpro.vod.net.NetBroadcastReceiver;

import concurrent.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.Request;

/**
 * The fields below are shared between the main thread and LoadPageTask threads. currentPage is
 * 1-based and is 0 only when the list is empty.
 */
public class NewHistoryActivity extends BaseActivity {
	private Button lastPageButton;
	private Button nextPageButton;
	private Button clearButton;
	private TextView pageText;
	private AlertDialog clearDialog;
	private TextView diagTitleText;
	private TextView diagText;
	private Button diagYesButton;
	private Button diagNoButton;
	private GridView gridView;
	private VodGridAdapter historyAdapter;
	private ProgressBar progressBar;
	private TextView totalPageText;
	private CollectionDatabase dbHelper;
	private int totalCount = 0;
	private int pageCount = 0;
	private int currentPage = 0;
	private int previousPage = 0;
	/**
	 * 0 shows watch history and 1 shows favorites, as the two list buttons set it; the value is
	 * passed to the database as the row flag.
	 */
	private int favoriteMode = 0;
	/**
	 * Number of items on the last page, or 0 when the last page is full.
	 */
	private int lastPageSize = 0;
	private final String pendingName = null;
	/**
	 * Set to false while a LoadPageTask is building a page; prevPage and nextPage do nothing until
	 * it is true again.
	 */
	private Boolean loaded = true;
	private Button favoriteButton;
	private Button historyButton;
	/**
	 * Grid position last reported as selected; onKeyDown uses it to decide where the cursor lands
	 * on the next or previous page.
	 */
	private int selectedIndex = 0;
	/**
	 * Position updateViews selects after drawing a page; paging by button or dialog resets it to
	 * 0.
	 */
	private int selectionPosition = 0;
	private final NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();
	private List<DataFilmHistory> historyList;
	/**
	 * Starts out true because loaded does, so the first updateViews installs the adapter instead
	 * of only notifying the one already set.
	 */
	Boolean resetAdapter = loaded;
	private SetPageDialog pageDialog;

	/**
	 * Runs on the main looper, so any thread can post view work here by message code. 2 redraws
	 * the page, 4 shows the progress bar and 5 hides it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// After initData, message 5 is sent so the progress bar is hidden once setup is
				// done.
				initData();
				handler.sendEmptyMessage(5);
				break;
			case 2:
				updateViews();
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
					ToastHelper.showToastSafe(pendingName);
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
			case 8:
				try {
					// Shows an empty page count and hides the grid, using the current pageCount
					// and totalCount for the label.
					pageText.setText("0");
					String totalLabel = "/" + pageCount + "(" + getResources().getString(R.string.total) + ":" + totalCount
							+ ")";
					totalPageText.setText(totalLabel);
					gridView.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_favorite_history;
	}

	/**
	 * Binds the views and all listeners, starting in the list mode passed in the intent. The grid
	 * gets historyAdapter here, which may still be null; onResume sets the real one later.
	 */
	@Override
	public void initData() {
		if(AppState.showBgCover) {
             findViewById(R.id.bg_cover).setBackgroundColor(Color.BLACK);
        }


		this.readFavoriteFlag();
		this.initViews();
		this.favoriteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				favoriteMode = 1;
				favoriteButton.setBackgroundResource(R.drawable.select_stroke);
				historyButton.setBackgroundResource(R.drawable.history_button);
				NewHistoryActivity.this.loadHistory(favoriteMode);
				// loadHistory has just recomputed totalCount for the new mode, so this choice
				// reflects the list just switched to. A non-empty list always restarts at page 1.
				if (totalCount > 0) {
					currentPage = 1;
					selectionPosition = 0;
					(new Thread(new LoadPageTask())).start();
				} else {
					// An empty list is shown by installing a fresh empty adapter; message 2 runs
					// after this handler returns, so it sees the zeroed counters and resetAdapter
					// set.
					currentPage = 0;
					pageCount = 0;
					resetAdapter = true;
					historyAdapter = new VodGridAdapter(NewHistoryActivity.this, 12);
					handler.sendEmptyMessage(2);
					handler.sendEmptyMessage(5);
				}

			}
		});
		this.historyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				favoriteMode = 0;
				historyButton.setBackgroundResource(R.drawable.select_stroke);
				favoriteButton.setBackgroundResource(R.drawable.history_button);
				loadHistory(favoriteMode);
				if (totalCount > 0) {
					currentPage = 1;
					selectionPosition = 0;
					(new Thread(new LoadPageTask())).start();
				} else {
					currentPage = 0;
					pageCount = 0;
					resetAdapter = true;
					historyAdapter = new VodGridAdapter(NewHistoryActivity.this, 12);
					handler.sendEmptyMessage(2);
					handler.sendEmptyMessage(5);
				}

			}
		});
		// currentPage is still 0 here, so the label starts as "0" and "/0(total:0)" until the
		// first page loads.
		pageText.setText(Integer.toString(currentPage));
		String totalPageLabel = "/0(" + this.getResources().getString(R.string.total) + ":0)";
		totalPageText.setText(totalPageLabel);
		lastPageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				selectionPosition = 0;
				NewHistoryActivity.this.prevPage();
			}
		});
		nextPageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				selectionPosition = 0;
				NewHistoryActivity.this.nextPage();
			}
		});
		pageText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				selectionPosition = 0;
				NewHistoryActivity.this.showDialogAtBottom();
			}
		});
		this.clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The dialog is built once, on the first click, and then reused; later clicks only
				// show it again and move focus.
				if (clearDialog == null) {
					clearDialog = (new AlertDialog.Builder(NewHistoryActivity.this, R.style.CustomDialog1)).create();
					clearDialog.show();
					Window window = clearDialog.getWindow();
					window.setContentView(R.layout.diag_yes_no);
					diagTitleText = window.findViewById(R.id.diag_title);
					diagTitleText.setText(R.string.clear);
					diagText = window.findViewById(R.id.diag_text);
					diagText.setText(NewHistoryActivity.this.getResources().getString(R.string.AreYouSureYouWantClearIt));
					diagYesButton = window.findViewById(R.id.diag_yes);
					diagYesButton.setOnKeyListener(new View.OnKeyListener() {
						public boolean onKey(View keyView, int keyCode, KeyEvent event) {
							// 23 = D-pad center
							if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
								// Deletes every row with the current mode's flag and shows an
								// empty grid. The counters are zeroed in this same callback,
								// before message 2 is handled, so updateViews draws page 0 of 0.
								clearDialog.dismiss();
								dbHelper = CollectionDatabase.getInstance(NewHistoryActivity.this);
								dbHelper.deleteByFlag(favoriteMode);
								dbHelper.close();
								historyAdapter = new VodGridAdapter(NewHistoryActivity.this, 12);
								handler.sendEmptyMessage(2);
								currentPage = 0;
								pageCount = 0;
								totalCount = 0;
								resetAdapter = true;
							}

							// Returning false lets the key event carry on to the button's normal
							// handling after the clear.
							return false;
						}
					});
					diagNoButton = window.findViewById(R.id.diag_no);
					diagNoButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View noView) {
							clearDialog.dismiss();
						}
					});
				}

				clearDialog.show();
				// Focus goes to the No button so a stray center press does not clear the list.
				diagNoButton.requestFocus();
				diagNoButton.requestFocusFromTouch();
			}
		});
		this.gridView.setAdapter(this.historyAdapter);
		this.gridView.setFocusable(true);
		this.gridView.requestFocus();
		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Turns the page-relative grid position into an index in historyList. For example,
			// currentPage 2 and position 3 give pageStart 12 and index 15. An index outside the
			// list ends the method without opening anything.
			private void openItem(int position) {
				handler.sendEmptyMessage(4);
				final int pageStart = (currentPage - 1) * 12;
				if (pageStart + position < 0 || pageStart + position >= historyList.size()) {
					return;
				}
				Intent intent = new Intent();
				
				// Only the listed build variants, and only while AppState.enabled is set, open
				// VodInfoHboActivity; every other case opens NewVODInfoActivity.
				if(AppState.enabled) {
					 if (AppState.buildVariant == 147 || AppState.buildVariant == 148 || AppState.buildVariant == 149 || AppState.buildVariant == 150 || AppState.buildVariant == 152 || AppState.buildVariant == 154 || AppState.buildVariant == 155 || AppState.buildVariant == 156 || AppState.buildVariant == 157 || AppState.buildVariant == 158 || AppState.buildVariant == 159 || AppState.buildVariant == 160|| AppState.buildVariant == 11|| AppState.buildVariant == 111 || AppState.buildVariant == 151) {
				    	  intent.setClass(NewHistoryActivity.this, VodInfoHboActivity.class);
				        
				       }else {
						 intent.setClass(NewHistoryActivity.this, NewVODInfoActivity.class);
				       }
				}else {
					 intent.setClass(NewHistoryActivity.this, NewVODInfoActivity.class);
				}
				
				
				
				// These extras are set on both paths below, before the name, id and url are added.
				Bundle bundle = new Bundle();
				bundle.putString("Bgurl", historyList.get(pageStart + position).getImgbg_url());
				bundle.putString("Aid", String.valueOf(historyList.get(pageStart + position).getTid()));
				bundle.putInt("vod_multiple", historyList.get(pageStart + position).getVod_multiple());
				
				String detailUrl = historyList.get(pageStart + position).getDetail_url();
				
				
				// Entries saved without a series id are resolved through the server first
				if ((detailUrl == null || !detailUrl.contains("&sid=")) && (AppState.enabled && (AppState.buildVariant == 147 || AppState.buildVariant == 148 || AppState.buildVariant == 149 || AppState.buildVariant == 150 || AppState.buildVariant == 152 || AppState.buildVariant == 154 || AppState.buildVariant == 155 || AppState.buildVariant == 156 || AppState.buildVariant == 157 || AppState.buildVariant == 158 || AppState.buildVariant == 159 || AppState.buildVariant == 160 || AppState.buildVariant == 11|| AppState.buildVariant == 111 || AppState.buildVariant == 151))) {
					
					openVodDetail(intent, bundle,  String.valueOf(historyList.get(pageStart + position).getId()));
				
				} else{
					// Entries that already carry a series id in their URL open at once, with the
					// stored name, id and URL.
					bundle.putString("name", historyList.get(pageStart + position).getName());
					bundle.putString("id", String.valueOf(historyList.get(pageStart + position).getId()));
					bundle.putString("url", detailUrl);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Runs openItem through TaskExecutor instead of directly in the click callback.
				TaskExecutor.getInstance().execute(() -> openItem(position));
			}
		});
		this.gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedIndex = position;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Looks up the views, sets the grid layout for the listed variants, focuses the button of the
	 * current mode, and wires the page dialog.
	 */
	private void initViews() {

		MyApp.getInstance().adEnabled = false;

		this.progressBar = this.findViewById(R.id.favorite_pb);
		this.gridView = this.findViewById(R.id.gridView_favorite);
		// For the listed build variants the grid uses four columns and 10pt spacing; other
		// variants keep the layout's settings.
		if(AppState.enabled) {
			if (AppState.buildVariant == 147 || AppState.buildVariant == 148 || AppState.buildVariant == 149 || AppState.buildVariant == 150 || AppState.buildVariant == 152 || AppState.buildVariant == 154 || AppState.buildVariant == 155 || AppState.buildVariant == 156 || AppState.buildVariant == 157 || AppState.buildVariant == 158 || AppState.buildVariant == 159 || AppState.buildVariant == 160|| AppState.buildVariant == 11|| AppState.buildVariant == 111 || AppState.buildVariant == 151) {
	            this.gridView.setNumColumns(4);
	            gridView.setVerticalSpacing(AutoSizeUtils.pt2px(this,10));
				gridView.setHorizontalSpacing(AutoSizeUtils.pt2px(this,10));
	       	 }
	    }
		
		
		this.favoriteButton = this.findViewById(R.id.btn_favorite);
		this.historyButton = this.findViewById(R.id.btn_history);
		if (favoriteMode == 0) {
			this.historyButton.setBackgroundResource(R.drawable.select_stroke);
			this.historyButton.requestFocus();
		} else {
			this.favoriteButton.setBackgroundResource(R.drawable.select_stroke);
			this.favoriteButton.requestFocus();
		}

		this.lastPageButton = this.findViewById(R.id.show_last_favorite);
		this.nextPageButton = this.findViewById(R.id.show_next_favorite);
		this.pageText = this.findViewById(R.id.page_favorite);
		this.clearButton = this.findViewById(R.id.clear_favorite);
		this.totalPageText = this.findViewById(R.id.total_page_favorite);
		this.pageDialog = new SetPageDialog(this, R.style.CustomDialog1);
		this.pageDialog.setPageListener(new SetPageDialog.PageListener() {
			@Override
			public void onPageSelected(int page) {
				// The chosen page is stored before any check. A page past pageCount is dropped
				// later by LoadPageTask, which returns without building anything.
				previousPage = currentPage;
				currentPage = page;
				if (totalCount > 0) {
					(new Thread(new LoadPageTask())).start();
				}

			}

			@Override
			public int getMaxPage() {
				// Sets the upper bound the page dialog allows.
				return pageCount;
			}

			@Override
			public void onMenuKey() {
			}
		});
	}

	/**
	 * Registers for connectivity-change broadcasts; onResume calls this and onPause unregisters
	 * the receiver.
	 */
	private void registerNetReceiver() {
		NetBroadcastReceiver.setOnNetStatus(new NetBroadcastReceiver.OnNetStatus() {
			public Context getContext() {
				return NewHistoryActivity.this;
			}

			public void setNetStatus(int status) {
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.registerReceiver(this.netReceiver, filter);
	}

	private void readFavoriteFlag() {
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		// Sets the mode the screen opens in from the "is_favorite_history" extra.
		this.favoriteMode = extras.getInt("is_favorite_history");
	}

	private void showDialogAtBottom() {
		Window window = this.pageDialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
		attributes.gravity = 81;
		this.pageDialog.getWindow().setAttributes(attributes);
		this.pageDialog.show();
	}

	private void prevPage() {
		// Goes back one page only when no page build is running and currentPage is between 2 and
		// pageCount.
		if (loaded && currentPage <= pageCount && currentPage > 1) {
			this.handler.removeMessages(4);
			this.handler.sendEmptyMessage(4);
			this.previousPage = this.currentPage;
			--this.currentPage;
			(new Thread(new LoadPageTask())).start();
		}

	}

	private void nextPage() {
		// Goes forward one page only when no page build is running, there are at least two pages
		// and the current one is not the last. Message 4 is removed first so only one show request
		// stays queued.
		if (loaded && pageCount > 1 && currentPage < pageCount) {
			this.handler.removeMessages(4);
			this.handler.sendEmptyMessage(4);
			this.previousPage = this.currentPage;
			++this.currentPage;
			(new Thread(new LoadPageTask())).start();
		}

	}

	/**
	 * Replaces historyList with a new list on every call. LoadPageTask compares list identity to
	 * drop pages built from an older list.
	 */
	private void loadHistory(int mode) {
		try {
			this.historyList = new ArrayList();
			this.dbHelper = CollectionDatabase.getInstance(this);
			Cursor cursor = this.dbHelper.queryCollections(mode);

			while (cursor.moveToNext()) {
				String tid = cursor.getString(cursor.getColumnIndex("Tid"));
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String imgUrl = cursor.getString(cursor.getColumnIndex("img_url"));
				String detailUrl = cursor.getString(cursor.getColumnIndex("detail_url"));
				Integer vodMultiple = cursor.getInt(cursor.getColumnIndex("vod_multiple"));
				String imgbgUrl = cursor.getString(cursor.getColumnIndex("imgbg_url"));
				DataFilmHistory history = new DataFilmHistory(tid, id, name, imgUrl, detailUrl, vodMultiple);
				history.setImgbg_url(imgbgUrl);
				this.historyList.add(history);
			}

			cursor.close();
			this.dbHelper.close();
			// Page counts round up. For example, 25 items give lastPageSize 1 and pageCount 3,
			// while 24 items give lastPageSize 0 and pageCount 2.
			this.totalCount = this.historyList.size();
			if (this.totalCount > 0) {
				this.lastPageSize = this.totalCount % 12;
				if (this.lastPageSize > 0) {
					this.pageCount = this.totalCount / 12 + 1;
				} else {
					this.pageCount = this.totalCount / 12;
				}

				// currentPage is clamped into 1..pageCount, so after rows are deleted, page 4 of a
				// list that now has 3 pages becomes page 3.
				if (this.currentPage == 0) {
					this.currentPage = 1;
				} else if (this.currentPage > this.pageCount) {
					this.currentPage = this.pageCount;
				}
			} else {
				this.currentPage = 0;
				this.pageCount = 0;
			}
		} catch (Exception e) {
			// Any failure is only logged, and the fields keep whatever values were set before the
			// exception.
			Log.e("HSVOD_History", "GetData error! " + e);
		}

	}

	/**
	 * Runs on the main thread. It either installs the new adapter (resetAdapter) or notifies the
	 * current one, then selects selectionPosition and refreshes the "page/pages(total:n)" labels.
	 */
	private void updateViews() {
		if (this.resetAdapter) {
			this.gridView.setAdapter(this.historyAdapter);
			this.resetAdapter = false;
		} else {
			// With no items, the adapter is also set again so the grid drops any page it was still
			// showing.
			if (this.totalCount == 0) {
				this.gridView.setAdapter(this.historyAdapter);
			}

			this.historyAdapter.notifyDataSetChanged();
		}

		this.gridView.setSelection(this.selectionPosition);
		this.pageText.setText(Integer.toString(this.currentPage));
		String totalLabel = "/" + this.pageCount + "(" + this.getResources().getString(R.string.total) + ":"
				+ this.totalCount + ")";
		this.totalPageText.setText(totalLabel);
	}

	/**
	 * Fetches the entry from a server chosen by MyApp.randomServerUrl. It then builds the series
	 * list URL from the response's cid and sid and starts the activity with the server's name and
	 * sid.
	 */
	private void openVodDetail(final Intent intent, final Bundle bundle, final String vid) {
		final String baseUrl = MyApp.getInstance().randomServerUrl();
		final String url = baseUrl + "/vods/" + vid + "?expand=groupLinks";
		HttpClient.getInstance().asyncGet(url, new HttpClient.HttpCallback<DataDiversityNew>() {
			@Override
			public void onSuccess(DataDiversityNew response) {
				// A null response shows a toast and hides the progress bar, and no activity is
				// opened.
				if (response == null) {
					ToastHelper.showToastSafe("Loading Error, Please check");
					handler.sendEmptyMessage(5);
					return;
				}
				String url2 = baseUrl + "/vods?cid=" + response.getData().getVod_cid() + "&sid="
						+ response.getData().getSid() + "&expand=groupLinks";
				bundle.putString("name", response.getData().getVod_name());
				bundle.putString("id", String.valueOf(response.getData().getSid()));
				bundle.putString("url", url2);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			@Override
			public void onFailure2(Request request, Exception e) {
				// Retry with the next server until none is left
				MyApp.serverUrls.remove(baseUrl);

				// Each failure removes that base URL from MyApp.serverUrls and tries again. The
				// loop ends with a success, a null response, or an empty set of servers, which
				// shows the error toast.
				if (!MyApp.serverUrls.isEmpty()) {
					openVodDetail(intent, bundle, vid);
					return;
				}

				e.printStackTrace();
				ToastHelper.showToastSafe("Loading Error, Please check");
				handler.sendEmptyMessage(5);
			}
		});
	}

	@Override
	protected boolean usesFullscreen() {
		return false;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.main_frame, menu);
		return true;
	}

	/**
	 * Unregisters the receiver that onResume registers each time.
	 */
	protected void onPause() {
		if (this.netReceiver != null) {
			this.unregisterReceiver(this.netReceiver);
		}

		super.onPause();
	}

	/**
	 * Closes the database helper the activity last fetched, if any.
	 */
	protected void onDestroy() {
		if (this.dbHelper != null) {
			this.dbHelper.close();
		}

		super.onDestroy();
	}

	/**
	 * While the grid has focus, left and right on the grid change page and set the cursor position
	 * for the new page. The menu key is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.debug("HSVOD_History", Integer.toString(keyCode));
		// 21 = D-pad left, 22 = D-pad right, 82 = menu
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (!this.gridView.isFocused()) {
				return super.onKeyDown(keyCode, event);
			}

			// From position 0 the cursor lands on 5 of the previous page, and from 6 it lands on
			// 11; any other position lands on 0.
			if (this.selectedIndex == 0) {
				this.selectionPosition = 5;
			} else if (this.selectedIndex == 6) {
				this.selectionPosition = 11;
			} else {
				this.selectionPosition = 0;
			}

			this.prevPage();
			return true;
		// The menu key (82) is consumed and does nothing.
		case 82:
			return true;
		// When the grid is not focused, this case falls through to the default branch. From
		// position 11 the cursor lands on 6 of the next page; 5 and every other position land on
		// 0.
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (this.gridView.isFocused()) {
				if (this.selectedIndex == 5) {
					this.selectionPosition = 0;
				} else if (this.selectedIndex == 11) {
					this.selectionPosition = 6;
				} else {
					this.selectionPosition = 0;
				}

				this.nextPage();
				return true;
			}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Reloads the current mode's list from the database each time the activity returns to the
	 * front, so changes made in other screens show up.
	 */
	protected void onResume() {
		super.onResume();
		this.registerNetReceiver();
		this.loadHistory(this.favoriteMode);
		// The empty case uses an empty twelve-slot adapter and hides the progress bar, without
		// starting a page thread.
		if (this.totalCount > 0) {
			(new Thread(new LoadPageTask())).start();
		} else {
			this.historyAdapter = new VodGridAdapter(this, 12);
			this.handler.sendEmptyMessage(2);
			this.handler.sendEmptyMessage(5);
		}

	}

	protected void onStop() {
		super.onStop();
	}

	// Fills a new adapter with the items of the current page (12 per page)
	class LoadPageTask implements Runnable {
		LoadPageTask() {
		}

		/**
		 * Copies historyList and currentPage once, so the page is built from one consistent
		 * snapshot even if the main thread changes them meanwhile.
		 */
		public void run() {
			try {
				handler.removeMessages(4);
				handler.sendEmptyMessage(4);
				loaded = false;
				final List<DataFilmHistory> list = historyList;
				final int page = currentPage;
				int itemCount;
				// A page above pageCount builds nothing and only hides the progress bar. The last
				// page holds lastPageSize items, or 12 when it is full. For example, page 3 of 25
				// items takes 1 item, index 24.
				if (page >= pageCount) {
					if (page != pageCount) {
						handler.sendEmptyMessage(5);
						loaded = true;
						return;
					}

					if (NewHistoryActivity.this.lastPageSize != 0) {
						itemCount = lastPageSize;
					} else {
						itemCount = 12;
					}
				} else {
					itemCount = 12;
				}

				List<ImageAndText> items = new ArrayList<>();

				// The range is (page - 1) * 12 up to itemCount items; for page 2 that is indexes
				// 12 to 23. A non-numeric id or tid throws in Integer.valueOf, and the catch below
				// hides the progress bar and skips the page.
				for (int index = (page - 1) * 12; index < (page - 1) * 12 + itemCount; ++index) {
					ImageAndText item = new ImageAndText(list.get(index).getImg_url(),
							list.get(index).getImgbg_url(),
							list.get(index).getName(), "",
							list.get(index).getVod_multiple(), Integer.valueOf(list.get(index).getId()),
							Integer.valueOf(list.get(index).getTid()));
					item.setImageBgUrl(list.get(index).getImgbg_url());
					items.add(item);
				}

				final VodGridAdapter pageAdapter = new VodGridAdapter(NewHistoryActivity.this, items, 12);
				// Marks the new adapter so updateViews installs it instead of only notifying the
				// old one; a page built for a list or page that has since changed is dropped.
				handler.post(() -> {
					if (list == historyList && page == currentPage) {
						resetAdapter = true;
						historyAdapter = pageAdapter;
						updateViews();
					}
				});
				// Message 5 and loaded = true happen whether or not the posted page is later
				// dropped as stale.
				handler.sendEmptyMessage(5);
				loaded = true;
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(5);
				loaded = true;
			}

		}
	}
	
}
