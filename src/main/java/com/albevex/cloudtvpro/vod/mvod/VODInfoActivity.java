/*
 * Shows the detail page of one video-on-demand title and starts playback of a part the user picks.
 * initData binds the views, builds the API service and calls loadDetail. The fetched
 * DataDiversityNew becomes a DataFilmDetail, and handler message 1 fills the page with either a
 * single play button or a row of ten episode buttons that pages through the parts. A play choice
 * reads the stored play time from CollectionDatabase. If the stored token expiry has passed, it
 * refreshes the token first; otherwise it shows the resume dialog or fetches a play URL, and that
 * result launches PlayerActivity for a result. partIndex, currentPage and playTime are shared by
 * the click, focus, resume and result handlers, and the handler turns network outcomes into
 * spinner, dialog and page changes.
 */
package com.albevex.cloudtvpro.vod.mvod;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.AppConfig;
import app.common.Prefs;
import app.common.ToastHelper;
import app.collection.CollectionDatabase;
import app.net.MySubscriber;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.vod.data.DataDiversityNew;
import com.albevex.cloudtvpro.vod.data.DataFilmDetail;
import com.albevex.cloudtvpro.vod.data.DataFilmLink;
import com.albevex.cloudtvpro.vod.data.DataPlayUrl;
import com.albevex.cloudtvpro.vod.net.NetBroadcastReceiver;
import com.albevex.cloudtvpro.vod.net.single.token.GetToken;
import com.albevex.cloudtvpro.vod.net.single.token.Token;

import device.util.PlaybackIndex;

import threading.MainScheduler;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;

import dialog.ConfirmDialog;

import log.Logger;

import subscription.SubscriptionHolder;

import image.ImageLoader;
import com.bumptech.glide.load.model.GlideUrl;

import api.ApiClient;
import app.net.RetryWithDelay;
import api.SearchApi;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.schedulers.Schedulers;

public class VODInfoActivity extends BaseActivity {

    /**
     * This is a constant false, so the stroke background branches in setupSeriesPage,
     * setupMoviePage and refreshPageButtons do not run; it also gives needsScroll its first value.
     */
    private final Boolean useStrokeBackground = false;  // Set to true to use stroked number drawable

    private String url;
    private String filmName;
    private String filmId;
    /**
     * bindViews replaces this with the "Aid" extra; together with filmId it is the key for every
     * CollectionDatabase lookup and save in this class.
     */
    private String aid = "1";
    /**
     * Static, so its value is shared by every instance of this activity; refreshPageButtons sets
     * it to the button slot of partIndex, partIndex % 10.
     */
    static private int focusedIndex = 0;
    /**
     * Set by handler message 4 and cleared by message 5; while it is true, the movie play button
     * ignores clicks, so one play request cannot be sent twice.
     */
    private boolean playPending = false;
    /**
     * Compile-time constants, so they can serve as case labels in the handler's switch.
     */
    private final int codeOne = 1, codeTwo = 2, codeThree = 3;
    /**
     * Zero-based index into the first group's item list; its page is partIndex / 10 and its button
     * slot is partIndex % 10, so part 23 is slot 3 on page 2.
     */
    private int partIndex;
    /**
     * totalParts is the number of episode links for a series, or the movie flag value 1 for a
     * movie; lastPage is (totalParts - 1) / 10, computed in refreshPageButtons.
     */
    private int currentButton = 0, currentPage = 0, totalParts = 0, lastPage = 0;
    /**
     * Becomes true once the page has been filled, so onResume restarts auto scrolling only after
     * content is present.
     */
    private Boolean needsScroll = useStrokeBackground;
    private Boolean favorite;
    /**
     * Playback position in milliseconds, as formatTime divides it by 1000; it is read from the
     * database per part and passed to the player and to the resume dialog.
     */
    private int playTime;
    /**
     * Comes from the "vod_multiple" extra; when it is above 0, onResume reloads the stored time of
     * partIndex into the time label.
     */
    private int vodMultiple;
    /**
     * Holds every network subscription started here, so onDestroy can cancel them all together.
     */
    private final SubscriptionHolder subscriptions = new SubscriptionHolder();
    private final NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();
    private ApiClient apiBuilder;
    private SearchApi apiService;
    private DataDiversityNew diversityData;
    private DataFilmDetail filmDetail;
    private Formatter timeFormatter;
    private StringBuilder timeBuilder;

    private LinearLayout vodInfoLayout, buttonLayout;
    private ProgressBar progressBar;

    private TextView nameView, mainActorLabel, directorsLabel, styleLabel,
                     areaLabel, yearLabel, infoLabel, infoView, gotoTimeView;
    private TextView nameLabel, mainActorView, directorsView, styleView,
                     areaView, yearView;
    private AutoScrollView autoScrollView;
    private ImageView posterImage;

    private Button playButton, favoriteButton;
    private Button frwPageButton, nextPageButton;
    private Button set1Button, set2Button, set3Button, set4Button, set5Button;
    private Button set6Button, set7Button, set8Button, set9Button, set10Button;
    private ArrayList<Button> setButtons;

    private CollectionDatabase favoriteDb;
    private ReplayDialog resumeDialog;

    /**
     * populateViews clears this for short descriptions; the handler and onResume start auto
     * scrolling only while it is true.
     */
    private Boolean scrollable = true;

    private AlertDialog errorDialog;
    private TextView errorTitleView;
    private TextView errorTextView;
    private Button errorConfirmButton;

    /**
     * Created on the thread that builds the activity, so messages posted from network callbacks
     * and from TokenRefreshTask are handled on that thread, where views may be touched. Codes: 1
     * page data ready, 3 show the resume dialog, 4 play started, 5 URL received, 6 failure.
     */
    private final Handler handler = new Handler() {
         @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
		        // Sent once the detail has loaded, directly or after the restricted-content dialog
		        // is confirmed; it makes the page visible before filling it.
		        case codeOne:
                    vodInfoLayout.setVisibility(View.VISIBLE);
                    populateViews();

                    // Starts the description scroll only when it is not already running and
                    // populateViews left the text marked as long enough.
                    if ((!(autoScrollView.isScrolling()))&&(scrollable)) {
                        autoScrollView.setScrolled(true);
                    }

                    needsScroll = true;
                    progressBar.setVisibility(View.INVISIBLE);
                    favoriteButton.setVisibility(View.VISIBLE);
                    break;
                // Posted by TokenRefreshTask after a token refresh when a stored position exists,
                // so the dialog is shown from the handler's thread rather than from the refresh
                // callback.
                case codeThree:
                    showResumeDialog();
                    break;
                case 4:     // Begin playing
                    playPending = true;
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 5:     // Player has a URL: stop loading.
                    playPending = false;
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                case 6:     // Load failed
                    progressBar.setVisibility(View.INVISIBLE);
                    // When the activity is finishing or the paused flag is set, nothing more
                    // happens after the spinner is hidden, so no dialog is opened on a window that
                    // is going away.
                    if ((isFinishing())||(paused))
                        return;
                    // The error dialog and its key listener are built on the first failure only;
                    // later failures reuse them and just call show again.
                    if (errorDialog==null) {
                        errorDialog = new AlertDialog.Builder(VODInfoActivity.this, R.style.CustomDialog1).create();
                        // show runs before the window content is replaced, because an AlertDialog
                        // installs its own content when it is first shown, and that would
                        // overwrite a layout set earlier.
                        errorDialog.show();
                        Window window = errorDialog.getWindow();
                        window.setContentView(R.layout.network_error);

                        errorTitleView = (TextView)window.findViewById(R.id.net_diag_title);
                        errorTitleView.setText("Download error");

                        errorTextView = (TextView)window.findViewById(R.id.net_diag_text);
                        errorTextView.setText("Please download it again");

                        errorConfirmButton = (Button)window.findViewById(R.id.net_diag_comfirm);
                        errorConfirmButton.setText(R.string.confirm);
                        // Any key dismisses the dialog. The centre key also shows the spinner and
                        // retries loadDetail, returning false so the button still handles the key;
                        // every other key is consumed.
                        errorConfirmButton.setOnKeyListener(new View.OnKeyListener() {
                           @Override
                           public boolean onKey(View v, int keyCode, KeyEvent event) {
                               errorDialog.dismiss();
                               if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) { //确定
                                   progressBar.setVisibility(View.VISIBLE);
                                   loadDetail();
                                   return false;
                               } else {
                                   return true;
                               }
                           }
                        });
                    }
                    errorDialog.show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Confirmation shown before restricted titles when ads are disabled; loadDetail dismisses and
     * replaces it on every successful load.
     */
    ConfirmDialog vipDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.vodinfo;
    }

    @Override
    protected void initData() {
        super.initData();
        bindViews();

        // Each new activity picks its server from MyApp.randomServerUrl, so later requests from
        // this page all go to that one server.
        apiBuilder = new ApiClient(MyApp.getInstance().randomServerUrl(), ApiClient.defaultPath);
        apiService = apiBuilder.create(SearchApi.class);
        loadDetail();
    }

    @Override
    protected boolean usesFullscreen() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                int p_index = data.getIntExtra("return",partIndex);
                int p_time = data.getIntExtra("return_time",0);
                Logger.trace("part:" + p_index + "  total_parts_loaded:" + totalParts + "p_time:" + p_time);
                partIndex = p_index;
                if (p_index < totalParts) {
                    playTime = p_time;
                    fetchPlayUrlWithToken(diversityData.getData().getGroupLinks().getItems().get(0).getItems().get(partIndex).get_links().getSelf().getHref());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the subscriptions stops pending responses from reaching views of a destroyed
        // activity; removing handler messages drops any queued page or error updates.
        super.onDestroy();
        subscriptions.clear();
        if(favoriteDb!=null)
            favoriteDb.close();

        if(null!=handler){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        switch (keyCode) {
            case (KeyEvent.KEYCODE_BOOKMARK):
                toggleFavorite();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onPause() {
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
        super.onPause();
        if(null!=handler){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        registerNetReceiver();
        if ((needsScroll)&&(!(autoScrollView.isScrolling()))&&(scrollable)) {
            autoScrollView.setScrolled(true);
        }

        favoriteDb = CollectionDatabase.getInstance(VODInfoActivity.this);

        favorite = favoriteDb.isCollected(aid, filmId); // 判断是否收藏
        if (favorite)
            favoriteButton.setText(R.string.cancel_favorite);
        else
            favoriteButton.setText(R.string.favorite);

        if(vodMultiple > 0) {
            playTime = favoriteDb.getPlayTime(aid, filmId, partIndex);
            gotoTimeView.setText(formatTime(playTime));
        }

        favoriteDb.close();

        // On return to a series page (movie flag not 1) with the paused flag set, moves the time
        // label back under the button of partIndex.
        if (paused && (filmDetail!=null) && (filmDetail.getMovieFlag()!=1)) {
            if (buttonLayout.getChildCount() > (partIndex % 10) + 1) {
                int[] location = new int[2];
                // Child index comes from partIndex % 10 + 1; partIndex 13 picks child 4. The
                // guard requires at least cur + 1 children.
                int cur = partIndex % 10 + 1;
                View button = buttonLayout.getChildAt(cur);

                button.getLocationOnScreen(location);
                int width = buttonLayout.getChildAt(1).getWidth();
                Logger.info("zzzzzzzzz222 " + location[0] + " - " + location[1] + " - " + width + " - " + partIndex + " - " + button.getPaddingLeft() + " - " + 10 * MyApp.getInstance().scaleY);
                // The label's x offset is the button's screen x plus its left padding plus scaleY:
                // a button at x 400 with padding 10 and scaleY 1.5 puts the label at 411.5,
                // animated over 500 ms.
                ObjectAnimator textAnim = ObjectAnimator.ofFloat(gotoTimeView, "translationX", location[0] + button.getPaddingLeft() + 1 * MyApp.getInstance().scaleY);
                textAnim.setDuration(500);
                textAnim.start();
            }
        }

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (autoScrollView.isScrolling()) {
            autoScrollView.setScrolled(false);
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Binds every view and reads the intent extras that loadDetail and the database lookups depend
     * on. It also creates the resume dialog once, so later plays reuse it.
     */
    private void bindViews() {
        vodInfoLayout = (LinearLayout) findViewById(R.id.ll_vod_info);

        progressBar = (ProgressBar) findViewById(R.id.pb_info);

        nameView = (TextView) findViewById(R.id.name);
        mainActorView = (TextView) findViewById(R.id.mainActor);
        directorsView = (TextView) findViewById(R.id.directors);
        styleView = (TextView) findViewById(R.id.style);
        areaView = (TextView) findViewById(R.id.area);
        yearView = (TextView) findViewById(R.id.year);
        infoView = (TextView) findViewById(R.id.info);
        autoScrollView = (AutoScrollView) findViewById(R.id.auto_scrollview);

        nameLabel = (TextView) findViewById(R.id.name_);
        mainActorLabel = (TextView) findViewById(R.id.mainActor_);
        directorsLabel = (TextView) findViewById(R.id.directors_);
        styleLabel = (TextView) findViewById(R.id.style_);
        areaLabel = (TextView) findViewById(R.id.area_);
        yearLabel = (TextView) findViewById(R.id.year_);
        infoLabel = (TextView) findViewById(R.id.info_);
        posterImage = (ImageView) findViewById(R.id.image);

        playButton = (Button) findViewById(R.id.play_select);
        favoriteButton = (Button) findViewById(R.id.favorite_ornot);
        frwPageButton = (Button) findViewById(R.id.frw_page);

        set1Button = (Button) findViewById(R.id.set_1);
        set2Button = (Button) findViewById(R.id.set_2);
        set3Button = (Button) findViewById(R.id.set_3);
        set4Button = (Button) findViewById(R.id.set_4);
        set5Button = (Button) findViewById(R.id.set_5);
        set6Button = (Button) findViewById(R.id.set_6);
        set7Button = (Button) findViewById(R.id.set_7);
        set8Button = (Button) findViewById(R.id.set_8);
        set9Button = (Button) findViewById(R.id.set_9);
        set10Button = (Button) findViewById(R.id.set_10);
        nextPageButton = (Button) findViewById(R.id.next_page);

        // List order is slot order: the button at index i is given tag i later, and its part is i
        // + currentPage * 10.
        setButtons = new ArrayList<Button>();
        setButtons.add(set1Button);
        setButtons.add(set2Button);
        setButtons.add(set3Button);
        setButtons.add(set4Button);
        setButtons.add(set5Button);
        setButtons.add(set6Button);
        setButtons.add(set7Button);
        setButtons.add(set8Button);
        setButtons.add(set9Button);
        setButtons.add(set10Button);

        buttonLayout = (LinearLayout) findViewById(R.id.layout_button);
        gotoTimeView = (TextView) findViewById(R.id.goto_time);

        // One Formatter writes into this shared builder; formatTime clears the builder before each
        // use.
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

        playPending = false;

        // get intent data
        url = getIntent().getExtras().getString("url", "");
        filmId = getIntent().getExtras().getString("id");
        aid = getIntent().getExtras().getString("Aid");
        vodMultiple = getIntent().getExtras().getInt("vod_multiple");

        resumeDialog = new ReplayDialog(VODInfoActivity.this, R.style.CustomDialog1);
        // Both choices show the spinner and fetch the URL of partIndex. true uses
        // fetchPlayUrlWithToken, which starts the player at playTime; false uses fetchPlayUrl,
        // which starts it at 0. getPosition gives the dialog the stored playTime.
        resumeDialog.setPlayListener(new ReplayDialog.PlayStateListener() {
            @Override
            public void onChoice(boolean replay) {
                if(replay) {
                    handler.sendEmptyMessage(4);
                    fetchPlayUrlWithToken(diversityData.getData().getGroupLinks().getItems().get(0).getItems().get(partIndex).get_links().getSelf().getHref());
                } else {
                    handler.sendEmptyMessage(4);
                    fetchPlayUrl(diversityData.getData().getGroupLinks().getItems().get(0).getItems().get(partIndex).get_links().getSelf().getHref());
                }
            }

            @Override
            public int getPosition() {
                return playTime;
            }
        });
    }

    /**
     * Hands NetBroadcastReceiver a static callback that supplies this activity as context;
     * setNetStatus is empty, so connectivity changes do not alter this page. The receiver listens
     * for CONNECTIVITY_ACTION broadcasts.
     */
    private void registerNetReceiver() {
        NetBroadcastReceiver.setOnNetStatus(new NetBroadcastReceiver.OnNetStatus() {
            @Override
            public Context getContext() {
                return VODInfoActivity.this;
            }

            @Override
            public void setNetStatus(int netType) {
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, filter);
    }

    /**
     * Requests the detail for the intent URL on an io thread and handles the result on the main
     * scheduler, with RetryWithDelay(-1) applied before errors reach the subscriber. Success
     * stores the data, builds filmDetail and, possibly after the confirm dialog, posts message 1;
     * an error posts message 6.
     */
    private void loadDetail() {
        String detail_url = url;
        Logger.debug("HSVOD_Info", "url:" + detail_url);
        Subscription subscription = apiService.getDetail(detail_url)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.mainThread())
                .retryWhen(new RetryWithDelay(-1))
                .subscribe(new MySubscriber<DataDiversityNew>() {
                    @Override
                    public void onMyNext(DataDiversityNew data) {
                        diversityData = data;
                        filmDetail = buildFilmDetail(diversityData,url);

                        String vod_language = data.getData().getVod_language();
                        // Restricted titles, whose language contains "xxx" or "vip", need
                        // confirmation only when MyApp.adEnabled is false. Cancel closes the
                        // activity; confirm shows the page.
                        if(!MyApp.getInstance().adEnabled && (vod_language.toLowerCase().contains("xxx")||vod_language.toLowerCase().contains("vip"))) {
                            // A dialog left from an earlier load is dismissed before it is
                            // replaced, so at most one is on screen.
                            if(vipDialog != null && vipDialog.isShowing()){
                                vipDialog.dismiss();
                            }

                            vipDialog = new ConfirmDialog(VODInfoActivity.this, 0, new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onCancel() {
                                    vipDialog.dismiss();
                                    finish();
                                }

                                @Override
                                public void onConfirm() {
                                    handler.sendEmptyMessage(1);
                                }
                            });
                            vipDialog.show();
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                    @Override
                    public void onMyError(Throwable ex) {
                        handler.sendEmptyMessageDelayed(6, 0);
                    }
                    @Override
                    public void onMyCompleted() {}
                });
        // Registered so onDestroy can cancel the request if the activity closes before it answers.
        subscriptions.add(subscription);
    }

    /**
     * Builds the page model, defaulting to a movie (vod_multiple 0, movie flag 1). Only when the
     * first group has at least one item and getVod_multiple is "1" does it become a series: one
     * link per item, named by its episode number, with both URLs set to the item's self href. For
     * example, 12 items with "1" give 12 links and movie flag 0, so populateViews uses
     * setupSeriesPage with totalParts 12.
     */
    private DataFilmDetail buildFilmDetail(DataDiversityNew data, String url) {
        List<DataFilmLink> linkList = new ArrayList<DataFilmLink>();
        DataFilmDetail detail = new DataFilmDetail(data.getData().getVod_name(),data.getData().getVod_pic(),data.getData().getVod_pic_slide(), data.getData().getVod_actor(), data.getData().getVod_type(),
                data.getData().getVod_area(), data.getData().getVod_director(), data.getData().getVod_content(), "", url, String.valueOf(data.getData().getVod_year()), String.valueOf(data.getData().getVod_id()), String.valueOf(data.getData().getVod_cid()),0);

        detail.setVod_multiple(0);
        detail.setMovieFlag(1);
        // Assumes at least one link group; only the first group's items are ever used, here and in
        // every play request.
        int episodes = data.getData().getGroupLinks().getItems().get(0).getItems().size();

        if((episodes > 0)&&(data.getData().getVod_multiple().equals("1"))) { // 分集
            for (int i = 0; i < episodes; i++)
                linkList.add(new DataFilmLink(String.valueOf(data.getData().getGroupLinks().getItems().get(0).getItems().get(i).getEpisode()), data.getData().getGroupLinks().getItems().get(0).getItems().get(i).get_links().getSelf().getHref(),data.getData().getGroupLinks().getItems().get(0).getItems().get(i).get_links().getSelf().getHref()));

                detail.setDataFilmLinkList(linkList);
                detail.setVod_multiple(1);
                detail.setMovieFlag(0);
        }
        return detail;
    }

    /**
     * Appends the stored "Token" value directly to p_url, with no separator, then requests the
     * play URL. On success it hides the spinner and starts the player at time 0; partIndex is read
     * when the response arrives, not when the request is sent.
     */
    private void fetchPlayUrl(String p_url) {
        String play_url = p_url + Prefs.getString(getApplicationContext(), "Token", null );

        Logger.debug("HSVOD_Info", "url:" + p_url);
        Subscription subscription = apiService.getPlayUrl(play_url)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.mainThread())
                .retryWhen(new RetryWithDelay(-1))
                .subscribe(new MySubscriber<DataPlayUrl>() {
                    @Override
                    public void onMyNext(DataPlayUrl data) {
                        handler.sendEmptyMessage(5);
                        startPlayer(partIndex, data.getData().getUrl(), 0);
                    }
                    @Override
                    public void onMyError(Throwable ex) {
                        handler.sendEmptyMessageDelayed(6, 0);
                    }
                    @Override
                    public void onMyCompleted() {}
                });
        subscriptions.add(subscription);
    }

    /**
     * Adds the stored token as an "&access-token=" parameter, so p_url must already carry a query
     * string. Unlike fetchPlayUrl, the player is started at the stored playTime.
     */
    private void fetchPlayUrlWithToken(String p_url) {
        String play_url = p_url + "&access-token=" + Prefs.getString(getApplicationContext(), "Token", null );

        Logger.debug("HSVOD_Info", "url:" + p_url);
        Subscription subscription = apiService.getPlayUrl(play_url)
                .subscribeOn(Schedulers.io())
                .observeOn(MainScheduler.mainThread())
                .retryWhen(new RetryWithDelay(-1))
                .subscribe(new MySubscriber<DataPlayUrl>() {
                    @Override
                    public void onMyNext(DataPlayUrl data) {
                        handler.sendEmptyMessage(5);
                        startPlayer(partIndex, data.getData().getUrl(), playTime);
                    }
                    @Override
                    public void onMyError(Throwable ex) {
                        handler.sendEmptyMessageDelayed(6, 0);
                    }
                    @Override
                    public void onMyCompleted() {}
                });
        subscriptions.add(subscription);
    }

    /**
     * Fills the text fields, then loads the poster and builds either the movie or the series
     * controls. Any exception inside is logged and ends the method, leaving the rest of the page
     * as it was.
     */
    private void populateViews() {  // Populate Views
        try {
            filmName = filmDetail.getName();
            nameView.setText(filmName);
            mainActorView.setText(filmDetail.getAct());
            directorsView.setText(filmDetail.getDirector());
            styleView.setText(filmDetail.getType());
            areaView.setText(filmDetail.getArea());
            yearView.setText(filmDetail.getYear());

            // A description under 220 characters, such as one of 150, turns auto scrolling off; a
            // null or longer text leaves scrollable true.
            if(filmDetail.getInfo() != null && filmDetail.getInfo().length() < 220)
                scrollable = false;

            infoView.setText(filmDetail.getInfo());

            nameLabel.setText(R.string.name);
            mainActorLabel.setText(R.string.main_actor);
            directorsLabel.setText(R.string.director);
            styleLabel.setText(R.string.type);
            areaLabel.setText(R.string.area);
            yearLabel.setText(R.string.year);
            infoLabel.setText(R.string.info);

            if (!TextUtils.isEmpty(filmDetail.getImg())) {
                // Runs only when a poster URL exists. onResourceReady starts an 800 ms fade from
                // transparent to opaque on the poster and returns false, so Glide still sets the
                // image itself; dontAnimate removes Glide's own transition, so only this fade
                // plays. The placeholder shows until the image arrives.
                ImageLoader.with(MyApp.getInstance().getApplicationContext())
                        .load(TextUtils.isEmpty(filmDetail.getImg())
                                ? "null-error" : new GlideUrl(filmDetail.getImg()))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e,
                                              Object model,
                                              Target<Drawable> target,
                                              boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource,
                                              Object model,
                                              Target<Drawable> target,
                                              DataSource dataSource,
                                              boolean isFirstResource) {
                                Logger.info("ZZZZ -" + (isFirstResource ? "true" : "false"));
                                Animation animation = new AlphaAnimation(0.0F, 1.0F);
                                animation.setDuration(800L);
                                posterImage.startAnimation(animation);
                                return false;
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.whos1)
                        .dontAnimate()
                        .into(posterImage);

            }

            if (filmDetail.getMovieFlag() == 1) { // 电影
                setupMoviePage();
            } else { // 剧集或其他
                setupSeriesPage();
            }
        } catch (Exception e) {
            Log.d("HSVOD_Info", "get VODinfo error=" + e);
            e.printStackTrace();
        }
    }

    /**
     * Turns the play button into a non-focusable "total:N" label and reads both the favourite
     * state and the last played part from the database, which puts partIndex on its page. It then
     * wires the favourite, page and episode buttons and places the time label under the button of
     * partIndex.
     */
    private void setupSeriesPage() {
        totalParts = filmDetail.getDataFilmLinkList().size();
        String s = getResources().getString(R.string.total) + ":"+ totalParts;
        playButton.setTextSize(TypedValue.COMPLEX_UNIT_PT, 23);
        playButton.setTextColor(getResources().getColorStateList(R.color.white));
        playButton.setFocusable(false);
        favoriteDb = CollectionDatabase.getInstance(VODInfoActivity.this);
        favorite = favoriteDb.isCollected(aid, filmId);  // 判断是否收藏
        // The stored part decides which page and slot refreshPageButtons shows first.
        partIndex = favoriteDb.getPlayPart(aid, filmId);
        if (partIndex != -1)
            s = getResources().getString(R.string.total) + ":" + totalParts;
        playButton.setText(s);
        favoriteDb.close();

        if (favorite)
            favoriteButton.setText(R.string.cancel_favorite);
        else
            favoriteButton.setText(R.string.favorite);

        favoriteButton.setTextSize(TypedValue.COMPLEX_UNIT_PT, 23);

        // Whether to delete or save is decided from the button's current text, not from the
        // favorite field; the label is then set from a fresh database read.
        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteDb = CollectionDatabase.getInstance(VODInfoActivity.this);
                if (favoriteButton.getText().equals(getResources().getString(R.string.cancel_favorite)))
                    favoriteDb.deleteCollection(aid, filmId);
                else
                    favoriteDb.saveCollection(aid,filmId,1,filmDetail);

                favorite = favoriteDb.isCollected(aid, filmId);
                favoriteDb.close();

                if (favorite)
                    favoriteButton.setText(R.string.cancel_favorite);
                else
                    favoriteButton.setText(R.string.favorite);
            }
        });

        if (useStrokeBackground)
            favoriteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_stroke_num));

        // Runs before the focus listeners below are attached, so the focus it requests does not
        // reload the play time; the code after the button loop sets the time label instead.
        refreshPageButtons();

        final int sbuttons_count = setButtons.size();
        // Going back always shows all ten buttons, because every earlier page is full: with 25
        // parts, moving from page 2 to page 1 shows parts 10 to 19. Reaching page 0 disables this
        // button and moves focus to next.
        frwPageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage > 0) {
                    if(!nextPageButton.isFocusable())
                    {
                        nextPageButton.setFocusable(true);
                        nextPageButton.setTextColor(getResources().getColor(R.color.button_text));
                    }
                    currentPage = currentPage - 1;
                    for (int i = 0; i < sbuttons_count; i++) {
                        setButtons.get(i).setVisibility(View.VISIBLE);
                        setButtons.get(i).setText(filmDetail.getDataFilmLinkList().get(currentPage * 10 + i).getName());
                        setButtons.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PT, 20);
                    }

                    if (currentPage == 0) {
                        frwPageButton.setTextColor(getResources().getColor(R.color.black));
                        frwPageButton.setFocusable(false);
                        nextPageButton.requestFocus();
                    }

                    // The marker moves only when partIndex lies on the current page, from
                    // currentPage * 10 to currentPage * 10 + 9; otherwise the time text is cleared.
                    if ((partIndex >= currentPage*10) && (partIndex < currentPage*10 + 10)) {
                        // Child index is partIndex % 10 + 1, so the guard needs at least that many
                        // plus one children before reading the button's screen position.
                        if (buttonLayout.getChildCount() > (partIndex % 10) + 1) {
                            int[] location = new int[2];
                            int cur = partIndex % 10 + 1;
                            int width = buttonLayout.getChildAt(1).getWidth();
                            View button = buttonLayout.getChildAt(cur);
                            button.getLocationOnScreen(location);
                            Logger.info("zzzzzzzzz2223 " + location[0] + " - " + location[1] + " - " + width + " - " + partIndex);
                            ObjectAnimator textAnim = ObjectAnimator.ofFloat(gotoTimeView, "translationX", location[0] + button.getPaddingLeft() + 1 * MyApp.getInstance().scaleY);
                            textAnim.setDuration(500);
                            textAnim.start();
                        }
                    } else {
                        gotoTimeView.setText("");
                    }
                }
            }
        });

        nextPageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Advances only if the next page has at least one part: with 20 parts, page 0 goes
                // to page 1 because 11 <= 20, but page 1 stays because 21 > 20.
                if ((currentPage < totalParts / 10) && (((currentPage + 1) * 10 + 1) <= totalParts)) {
                    if(!frwPageButton.isFocusable())
                    {
                        frwPageButton.setTextColor(getResources().getColor(R.color.button_text));
                        frwPageButton.setFocusable(true);
                    }
                    currentPage = currentPage + 1;

                    // On a partial last page, slots past the final part are blanked and hidden:
                    // with 25 parts, page 2 shows parts 20 to 24 in slots 0 to 4 and hides slots 5
                    // to 9.
                    for (int i = 0; i < sbuttons_count; i++) {
                        if ((currentPage * 10 + i + 1) <= totalParts) {
                            setButtons.get(i).setVisibility(View.VISIBLE);
                            setButtons.get(i).setText(filmDetail.getDataFilmLinkList().get(currentPage * 10 + i).getName());
                            setButtons.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PT, 20);
                        } else {
                            setButtons.get(i).setText(" ");
                            setButtons.get(i).setVisibility(View.INVISIBLE);
                        }
                    }

                    // totalParts / 10 is the last page when the count is not a multiple of ten,
                    // for example page 2 for 25 parts; this button is then disabled and focus
                    // moves to frw.
                    if (currentPage == (totalParts / 10)) {
                        nextPageButton.setTextColor(getResources().getColor(R.color.black));
                        nextPageButton.setFocusable(false);
                        frwPageButton.requestFocus();
                    }

                    // When the count is a multiple of ten, the last page is one lower, for example
                    // page 1 for 20 parts, which the previous check would miss.
                    if (((totalParts % 10) == 0) && (currentPage == (totalParts / 10) - 1)) {
                        nextPageButton.setTextColor(getResources().getColor(R.color.black));
                        nextPageButton.setFocusable(false);
                        frwPageButton.requestFocus();
                    }

                    if ((partIndex >= currentPage*10) && (partIndex < currentPage*10 + 10)) {
                        if (buttonLayout.getChildCount() > (partIndex % 10) + 1) {
                            int[] location = new int[2];
                            int cur = partIndex % 10 + 1;
                            int width = buttonLayout.getChildAt(1).getWidth();
                            View button = buttonLayout.getChildAt(cur);
                            button.getLocationOnScreen(location);
                            Logger.info("zzzzzzzzz2223 " + location[0] + " - " + location[1] + " - " + width + " - " + partIndex);
                            ObjectAnimator textAnim = ObjectAnimator.ofFloat(gotoTimeView, "translationX", location[0] + button.getPaddingLeft() + 1 * MyApp.getInstance().scaleY);
                            textAnim.setDuration(500);
                            textAnim.start();
                        }
                    } else {
                        gotoTimeView.setText("");
                    }


                }
            }
        });

        // Each button is tagged with its slot 0 to 9; every listener turns the tag into a part
        // number by adding currentPage * 10.
        for (int i = 0; i < sbuttons_count; i++) {
            setButtons.get(i).setTag(i);
            // Loads the part's stored time, then compares the "Token_expire" seconds value with
            // the current time in seconds. A missing value defaults to "0", which always counts as
            // expired, so a token refresh runs first on a new thread. Otherwise a stored time
            // opens the resume dialog, and zero starts playback from the beginning.
            setButtons.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentButton = (Integer) v.getTag();//按钮是（currentButton+10*currentPage）
                    partIndex = currentButton + currentPage * 10;

                    // get stored play time
                    favoriteDb = CollectionDatabase.getInstance(VODInfoActivity.this);
                    playTime = favoriteDb.getPlayTime(aid, filmId, partIndex);
                    favoriteDb.close();

                    String tk = Prefs.getString(MyApp.getInstance(), "Token_expire" ,"0");
                    long tr = System.currentTimeMillis() / 1000;
                    if(Long.parseLong(tk) - tr  < 0) {
                        new Thread(new TokenRefreshTask(playTime)).start();
                    } else {
                        if (playTime != 0) {
                            showResumeDialog();
                        } else {
                            handler.sendEmptyMessage(4);
                            fetchPlayUrl(diversityData.getData().getGroupLinks().getItems().get(0).getItems().get(partIndex).get_links().getSelf().getHref());
                        }
                    }
                }
            });

            // Consumes a right press on the button of the final part, so focus cannot move into
            // the blank slots: with 23 parts, slot 2 on page 2 gives 3 + 20 = 23.
            setButtons.get(i).setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        currentButton = (Integer) v.getTag();//按钮是（currentButton+10*currentPage）
                        Log.d("HSVOD_Info", "cur_btns_button:" + currentButton + " cur_btns_line:" + currentPage + " total_parts_loaded:" + totalParts);
                        if ((currentButton + 1) + currentPage * 10 == totalParts)
                            return true;
                    }
                    return false;
                }
            });

            // Gaining focus makes that button's part current, loads its stored time into the label
            // and slides the label under the button over 500 ms, using the same offset as the
            // other placements.
            setButtons.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View arg0, boolean arg1) {
                    if (arg1){
                        currentButton = (Integer)arg0.getTag();//按钮是（currentButton+10*currentPage）
                        partIndex = currentButton + currentPage*10;

                        // get stored play time
                        favoriteDb = CollectionDatabase.getInstance(VODInfoActivity.this);
                        playTime = favoriteDb.getPlayTime(aid, filmId, partIndex);
                        favoriteDb.close();

                        gotoTimeView.setText(formatTime(playTime));
                        Logger.trace("v.getX():" + gotoTimeView.getX()
                                + " - " + gotoTimeView.getTextSize());

                        int[] location = new int[2];
                        arg0.getLocationOnScreen(location);
                        int width = buttonLayout.getChildAt(1).getWidth();

                        Logger.info("zzzzzzzzz222 " + location[0] + " - " + location[1] + " - " + width + " - " + partIndex + " - " + arg0.getPaddingLeft() + " - " + 10 * MyApp.getInstance().scaleY);
                        ObjectAnimator textAnim = ObjectAnimator.ofFloat(gotoTimeView, "translationX", 
                                location[0] + arg0.getPaddingLeft() + 1 * MyApp.getInstance().scaleY);
                        textAnim.setDuration(500);
                        textAnim.start();
                    }
                }
            });
        }

        buttonLayout.setBackgroundResource(R.drawable.vodinfo_sun_stroke);

        // Shows the stored time of the part chosen from the database before any button has taken
        // focus.
        favoriteDb = CollectionDatabase.getInstance(VODInfoActivity.this);
        playTime = favoriteDb.getPlayTime(aid, filmId, partIndex);
        favoriteDb.close();
        gotoTimeView.setText(formatTime(playTime));
        Logger.info("part:" + partIndex);

        // Buttons have no screen position until layout, so the label is placed after the first
        // layout pass and the listener then removes itself. With partIndex -1, Java's remainder
        // gives -1, so cur is 0 and child 0 is used.
        buttonLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (buttonLayout.getChildCount() > (partIndex % 10) + 1) {
                int[] location = new int[2];
                int cur = partIndex % 10 + 1;
                View button = buttonLayout.getChildAt(cur);
                button.getLocationOnScreen(location);
                int width = buttonLayout.getChildAt(1).getWidth();
                Logger.info("zzzzzzzzz222 " + location[0] + " - " + location[1] + " - " + width + " - " + partIndex + " - " + button.getPaddingLeft() + " - " + 10 * MyApp.getInstance().scaleY);
                ObjectAnimator textAnim = ObjectAnimator.ofFloat(gotoTimeView, "translationX", location[0] + button.getPaddingLeft() + 1 * MyApp.getInstance().scaleY);
                textAnim.setDuration(500);
                textAnim.start();
            }
            buttonLayout.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * A movie plays partIndex of the first group, which is 0 unless the player has returned
     * another part. totalParts becomes the movie flag, 1, so startPlayer does not reject it. The
     * episode row is made invisible, which keeps its space in the layout.
     */
    private void setupMoviePage(){
        int movieFlag = filmDetail.getMovieFlag();
        totalParts = movieFlag;

        playButton.setText(R.string.play);
        playButton.setFocusable(true);
        playButton.requestFocus();
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks between message 4 and message 5, so only one play request is in
                // flight at a time.
                if(playPending) {
                    return;
                }

                favoriteDb = CollectionDatabase.getInstance(VODInfoActivity.this);
                playTime = favoriteDb.getPlayTime(aid, filmId, partIndex);
                favoriteDb.close();

                String tk = Prefs.getString(MyApp.getInstance(), "Token_expire" ,"0");
                long tr = System.currentTimeMillis() / 1000;
                // Same expiry rule as the episode buttons: the stored expiry in seconds minus the
                // current time in seconds below zero means the token is refreshed first.
                if(Long.parseLong(tk) - tr < 0) {
                    new Thread(new TokenRefreshTask(playTime)).start();
                } else {
                    if (playTime != 0) {
                        showResumeDialog();
                    } else {
                        handler.sendEmptyMessage(4);
                        fetchPlayUrl(diversityData.getData().getGroupLinks().getItems().get(0).getItems().get(partIndex).get_links().getSelf().getHref());
                    }
                }
            }
        });

        favoriteDb = CollectionDatabase.getInstance(this);
        favorite = favoriteDb.isCollected(aid, filmId);  // 判断是否收藏
        favoriteDb.close();

        if (favorite)
            favoriteButton.setText(R.string.cancel_favorite);
        else
            favoriteButton.setText(R.string.favorite);

        favoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });

        if (useStrokeBackground) {
            playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_stroke_num));
            favoriteButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_stroke_num));
        }
        buttonLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Refreshes the token on its own thread, then continues the same play decision as the click
     * handlers. On error or exception the failure message 6 is posted.
     */
    class TokenRefreshTask implements Runnable {
            int time;

            public TokenRefreshTask(int p_time) {
                time = p_time;
            }

            @Override
            public void run() {
                // On success, a stored position is handed to the handler as message 3 so the
                // resume dialog opens on its thread; a zero position requests the URL directly,
                // and its subscription delivers results on the main scheduler. Both failure
                // callbacks post message 6.
                new GetToken(3).Get(new GetToken.SuccErrCB(){
                    @Override
                    public void onSuccess(Token token) {
                        Log.d("uuu", "onSuccess time:" + playTime);
                        if (playTime != 0) {
                            handler.sendEmptyMessage(3);
                        } else {
                            fetchPlayUrl(diversityData.getData().getGroupLinks().getItems().get(0).getItems().get(partIndex).get_links().getSelf().getHref());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        handler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onException(String errmsg) {
                        handler.sendEmptyMessage(6);
                    }
                });
            }
     }

    private void refreshPageButtons() { // load page of episodes and focus the button of partIndex
        Log.d("HSVOD_Info", "total_parts_loaded:" + totalParts);
        frwPageButton.setTextColor(getResources().getColor(R.color.button_text));
        frwPageButton.setFocusable(true);
        nextPageButton.setTextColor(getResources().getColor(R.color.button_text));
        nextPageButton.setFocusable(true);
        int sbuttons_count = setButtons.size();

        // Resets every slot to visible white text before the page fill below blanks the unused
        // ones.
        for(int i=0;i<sbuttons_count;i++) {
            setButtons.get(i).setVisibility(View.VISIBLE);
            setButtons.get(i).setTextColor(Color.WHITE);
        }

        currentPage = 0;
        focusedIndex = 0;

        // A part of 0 or below keeps page 0 and slot 0; otherwise part 23 gives page 2 and slot 3.
        if (partIndex > 0) {
            focusedIndex = partIndex % 10;
            currentPage = partIndex / 10;
        }

        for(int i = 0; i < sbuttons_count; i++) {
            if (useStrokeBackground)
                setButtons.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.button_stroke_num));

            // A slot shows a part only when its one-based number, currentPage * 10 + i + 1, is
            // within totalParts; the slot of partIndex requests focus.
            if((currentPage * 10 + i + 1) <= totalParts) {
                if (focusedIndex == i)
                    setButtons.get(i).requestFocus();

                setButtons.get(i).setVisibility(View.VISIBLE);
                setButtons.get(i).setText(filmDetail.getDataFilmLinkList().get(currentPage * 10 + i).getName());
                setButtons.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PT, 20);
            } else {
                setButtons.get(i).setText(" ");
                setButtons.get(i).setVisibility(View.INVISIBLE);
            }
        }

        // With 23 parts the last page is 2, with 20 parts it is 1, and with 10 parts it is 0.
        lastPage = (totalParts - 1) / 10;

        // On page 1 or later only next can be disabled, and only on the last page. On page 0 prev
        // is disabled, and next too when there is a single page.
        if(currentPage >= 1) {
            if(currentPage == lastPage) {
                nextPageButton.setTextColor(getResources().getColor(R.color.black));
                nextPageButton.setFocusable(false);
            }
        } else {
            if(currentPage == 0) {
                frwPageButton.setTextColor(getResources().getColor(R.color.black));
                frwPageButton.setFocusable(false);
                if(lastPage == 0) {
                    nextPageButton.setTextColor(getResources().getColor(R.color.black));
                    nextPageButton.setFocusable(false);
                }
            }
        }
    }

    private String formatTime(int timeMs) {  // Format time as HH:MM:SS from milliseconds
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   =  totalSeconds / 3600;

        // The formatter appends to the shared builder, so it is emptied first; without this each
        // result would contain all earlier ones. For example, 3725000 ms is 3725 s, giving
        // 01:02:05; hours do not wrap at 24.
        timeBuilder.setLength(0);
        return timeFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    private void showResumeDialog() { // Show resume dialog
        // Centers the dialog window before showing it; the dialog's listener, set in bindViews,
        // continues playback with or without the stored position.
        android.view.WindowManager.LayoutParams params = resumeDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;

        resumeDialog.getWindow().setAttributes(params);

        resumeDialog.show();
    }

    /**
     * Used by the bookmark key and by the movie favourite button. The button text decides between
     * delete and save, and the label is then set from a fresh database read, so it matches the
     * stored state.
     */
    private void toggleFavorite() {
        favoriteDb = CollectionDatabase.getInstance(VODInfoActivity.this);

        if (favoriteButton.getText().equals(getResources().getString(R.string.cancel_favorite)))
            favoriteDb.deleteCollection(aid, filmId);
        else
            favoriteDb.saveCollection(aid,filmId,1,filmDetail);

        favorite = favoriteDb.isCollected(this.aid, this.filmId);
        favoriteDb.close();

        if (favorite)
            favoriteButton.setText(R.string.cancel_favorite);
        else
            favoriteButton.setText(R.string.favorite);
    }

    protected void startPlayer(int i_index,String p_url, int time) {
        // Nothing to play when totalParts is 0; a toast is shown instead of launching the player.
        if (totalParts == 0) {
            ToastHelper.showToastSafe(R.string.no_film_list);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(VODInfoActivity.this, PlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("time",time);
        bundle.putInt("part",i_index);

        // The "isadult" extra is set from the language alone, whatever MyApp.adEnabled is, unlike
        // the dialog check in loadDetail.
        String vod_language = diversityData.getData().getVod_language();
        if(vod_language.toLowerCase().contains("xxx")||vod_language.toLowerCase().contains("vip")) {
            intent.putExtra("isadult", true);
        }

        // The resolved URL reaches the player only through filmDetail in the static
        // AppConfig.filmDetail; the intent itself carries just time, part and the adult flag.
        // Request code 0 is what onActivityResult waits for.
        p_url = PlaybackIndex.resolve(p_url);
        filmDetail.setUrl(p_url);
        AppConfig.filmDetail = filmDetail;
        intent.putExtras(bundle);
        startActivityForResult(intent,0);
    }
}
