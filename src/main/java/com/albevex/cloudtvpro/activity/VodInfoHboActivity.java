/*
 * Shows the detail page for one title whose season data comes from the "url" extra, lets the user
 * pick a season and episode, toggle a favorite, see resume progress and start NewPlayerActivity.
 * Work starts in onCreate, moves to TaskExecutor to read the extras and fetch the season JSON,
 * then posts handler messages back to the main looper, where bindDetailViews fills the views and
 * loadSeasonsAsync fetches the recommendation row. seasonBean holds every season, and episodeIndex
 * picks one; buildDiversityData and buildFilmDetail turn that season into diversityData and
 * filmDetail. The static PlaybackIndex.episode, part and count and AppConfig.filmDetail carry the
 * current choice to other screens. Event-bus messages from the player refresh progress or start
 * the next part, and categoryId "1" selects the single-title path while other values use seasons.
 */
package com.albevex.cloudtvpro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.bean.VodSeasonBean;
import com.albevex.cloudtvpro.tv.base.BaseActivity;
import com.albevex.cloudtvpro.vod.adapterasy.ImageAndText;
import com.albevex.cloudtvpro.vod.data.DataDiversityNew;
import com.albevex.cloudtvpro.vod.data.DataFilmDetail;
import com.albevex.cloudtvpro.vod.data.DataFilmLink;
import com.albevex.cloudtvpro.vod.data.DataProgramsNew;
import com.google.gson.Gson;

import app.common.AppConfig;
import app.common.AppState;
import app.common.ToastHelper;


import app.collection.CollectionDatabase;

import app.binding.HboInfoBinding;

import app.dialog.VodInfoDialog;

import concurrent.TaskExecutor;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import app.api2.HttpClient;

import okhttp3.Request;

import device.util.PlaybackIndex;

import app.home.rows.EpisodePresenter;
import app.home.rows.SeasonPresenter;
import app.home.rows.VodPresenter;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.request.target.Target;

import top.teltalio.eventbus.EventBus;
import top.teltalio.eventbus.Subscriber;
import top.teltalio.eventbus.bean.EventBean;

import app.version.AppVersion;

public class VodInfoHboActivity extends BaseActivity {
    //新版电影详情页面

    private String tag = "VodInfoExoActivity";
    /**
     * Reassigned in several methods, sometimes through getInstance and sometimes through new
     * CollectionDatabase; toggleFavorite, refreshFavoriteState and updateProgressBar close it once
     * they are done.
     */
    private CollectionDatabase favoriteStore;

    /**
     * Inflated in onCreate and used for every view except the background ImageView, which
     * bindDetailViews looks up with findViewById.
     */
    private HboInfoBinding binding;
    /**
     * Bound to the main looper, so background tasks and HTTP callbacks can post UI work to it;
     * every case is handled in handleHandlerMessage.
     */
    private Handler handler;
    /**
     * Built lazily on the first data error and then reused, so several failures show one dialog
     * and not a stack of them.
     */
    private AlertDialog errorDialog;
    /**
     * readIntentExtras replaces the "1" default for categoryId with the "Aid" extra, which is null
     * when the extra is absent; "1".equals(null) is false, so such a page follows the season path.
     * The url field is shadowed by a local in fetchSeasonList and by a parameter in
     * buildFilmDetail.
     */
    private String vodId, categoryId = "1", vodName, url;
    /**
     * Starting position passed to the player as "time"; updateProgressBar loads it from the stored
     * "played/total" record, the dialog's onPlay sets it, and reset paths set it to 0.
     */
    private int resumeTime;
    /**
     * Response of fetchSeasonFromUrl, with one item per season; it stays null until that request
     * succeeds, and setupSeasonTabs and updateProgressBar return early while it is null.
     */
    private VodSeasonBean seasonBean;
    /**
     * Filled by fetchSeasonList with other titles of the same category, excluding this page's url,
     * and handed to the recommendation row by msgSetupAdapter.
     */
    private ArrayList<ImageAndText> episodeItems = new ArrayList<>();
    /**
     * Builds the recommendation row from episodeItems.
     */
    private static final int msgSetupAdapter = 112;
    /**
     * Binds the detail views; msgLoadDetail + 5, which is 6, is the case that shows the data-error
     * dialog.
     */
    private static final int msgLoadDetail = 1;
    private static final int msgReserved2 = 2;

    /**
     * Closes the activity.
     */
    private static final int msgFinish = 3;

    /**
     * Redraws the resume progress and, outside category "1", rebuilds the season tabs;
     * msgRefreshProgress + 47, which is 51, reaches the case that hides the loading bar.
     */
    private static final int msgRefreshProgress = 4;
    /**
     * Zero-based position of the shown season in seasonBean's items; starts from the stored play
     * season, changes on season-tab selection and is copied to PlaybackIndex.episode.
     */
    private int episodeIndex = 0;
    /**
     * Episode passed to VodInfoDialog; an episode click sets it, and a click on the introduction
     * text sets it to null.
     */
    private DataFilmLink selectedLink;
    // 是否全屏播放
    private boolean isFullscreen = false;
    /**
     * Boxed and null until refreshFavoriteState runs at the end of bindDetailViews; the favorite
     * focus and click handlers unbox it, and they are registered in that same main-thread call, so
     * no event reaches them first.
     */
    private Boolean isFavorite;

    @Override
    protected boolean usesFullscreen() {
        return false;
    }

    /**
     * Rebuilt by buildFilmDetail whenever the season changes or playback restarts at part 0; the
     * same object is also saved with favorites and set as AppConfig.filmDetail before the player
     * starts.
     */
    private DataFilmDetail filmDetail;
    /**
     * One season item copied out of seasonBean by buildDiversityData; startPlayback reads the tmdb
     * id, area, language and group links from it.
     */
    private DataDiversityNew diversityData;

    /**
     * Request code 1 with RESULT_OK expects a "returned_data" string; when it contains "finish", a
     * refresh of the progress is queued one second later. The new thread only posts the message,
     * so the refresh itself still runs on the main looper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String returnedData = data.getStringExtra("returned_data");
                Log.d(tag, "returnedData:" + returnedData);
                if (returnedData.contains("finish")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessageDelayed(msgRefreshProgress, 1000);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * The order matters: the binding is set as content first, the handler exists before any
     * background work starts, and the EventBus registration comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = HboInfoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // 画面スリープを無効にする
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initLocalHandler();
        prepareLayout();
        // Must follow initLocalHandler, because the fetch it starts reports back only through
        // handler.
        readIntentInBackground();
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering here pairs with the register call in onCreate, so a destroyed page stops
     * receiving player events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches on the event's message string; strings that match none of the four branches are
     * ignored.
     */
    @Subscriber
    public void onEventMainThread(EventBean<?> eventBean) {
        if ("finishPlay".equals(eventBean.getMessage())) {
            // 41 shows the loading bar at once, the progress refresh runs after 500 ms and 51
            // hides the bar after 1000 ms, so the spinner covers the refresh.
            handler.sendEmptyMessage(41);
            handler.sendEmptyMessageDelayed(msgRefreshProgress, 500);
            handler.sendEmptyMessageDelayed(51, 1000);
        }else if ("return".equals(eventBean.getMessage())) {
            // The player sends the part index as an Integer in the event data; it becomes the part
            // that startPlayback plays.
            PlaybackIndex.part = (Integer) eventBean.getData();
            if (PlaybackIndex.part == 0){
              //如果从0开始播放需要重新构建集合数据
                diversityData = buildDiversityData(PlaybackIndex.episode);
                filmDetail = buildFilmDetail(diversityData, url);
            }
            // The next part starts from its beginning, not from the resume time of the part that
            // just ended.
            resumeTime = 0;
            startPlayback();
        }else if ("showGoToPlayLoading".equals(eventBean.getMessage())) {
            handler.sendEmptyMessage(41);
        }else if ("hideGoToPlayLoading".equals(eventBean.getMessage())) {
            handler.sendEmptyMessage(51);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void readIntentInBackground() {
        // readIntentExtras runs on TaskExecutor and, when it is done, queues fetchSeasonFromUrl as
        // a second task.
        TaskExecutor.getInstance().execute(this::readIntentExtras);
    }

    private void fetchSeasonInBackground() {
        TaskExecutor.getInstance().execute(this::fetchSeasonFromUrl);
    }

    private void initLocalHandler() {
        // Messages go to handleHandlerMessage on the main thread whatever thread sent them.
        this.handler = new Handler(Looper.getMainLooper(), this::handleHandlerMessage);
    }

    private void prepareLayout() {

    }

    private void readIntentExtras() {
        // The activity must be started with an extras bundle; a null bundle would make the
        // following reads throw.
        Bundle bundle = getIntent().getExtras();
        // Defaults to an empty string, and fetchSeasonFromUrl then does nothing, so the page stays
        // empty with no error dialog; the other keys return null when absent.
        url = bundle.getString("url", "");
        vodId = bundle.getString("id");
        categoryId = bundle.getString("Aid");
        vodName = bundle.getString("name");
        fetchSeasonInBackground();
    }

    private void fetchSeasonFromUrl() {
        // Both callbacks touch the UI only by posting handler messages.
        if (!TextUtils.isEmpty(url)) {
            HttpClient.getInstance()
                    .asyncGet(url, new HttpClient.HttpCallback<VodSeasonBean>() {
                        @Override
                        public void onFailure2(Request request, Exception e) {
                            e.printStackTrace();
                            ToastHelper.showToastSafe("Abnormal data acquisition");
                            // msgLoadDetail + 5 is 6, the error-dialog case, and the toast is
                            // shown before it.
                            handler.sendEmptyMessage(msgLoadDetail + 5);
                        }

                        @Override
                        public void onSuccess(VodSeasonBean response) {
                            seasonBean = response;
                            favoriteStore = CollectionDatabase.getInstance(VodInfoHboActivity.this);
                            // The stored season index for this categoryId and vodId selects the
                            // seasonBean item, so it has to be a valid position in items for
                            // buildDiversityData.
                            episodeIndex = favoriteStore.getPlaySeason(categoryId, vodId);
                            // Publishing the season here lets setupSeasonTabs, updateProgressBar
                            // and startPlayback all read the same index.
                            PlaybackIndex.episode = episodeIndex;
                            diversityData = buildDiversityData(episodeIndex);
                            filmDetail = buildFilmDetail(diversityData, url);
                            handler.sendEmptyMessage(msgLoadDetail);
                        }
                    });
        }
    }

    /**
     * Each case returns false except the early exit from the error case, so the Handler's own
     * handleMessage also runs after this callback.
     */
    private boolean handleHandlerMessage(Message msg) {
        switch (msg.what) {
            case msgFinish:
                finish();
                break;
            case msgRefreshProgress:
                updateProgressBar();
                // Category "1" has no seasons, so only the progress is redrawn for it.
                if (!"1".equals(categoryId)) {
                    setupSeasonTabs();
                }
                break;
            case msgSetupAdapter:
                // The recommendation presenter's click handler finishes this page.
                VodPresenter presenter_ = new VodPresenter().setClickListener(v -> onCloseClicked(v));
                ArrayObjectAdapter listRowAdapter_ = new ArrayObjectAdapter(presenter_);
                ItemBridgeAdapter mAdapter_ = new ItemBridgeAdapter(listRowAdapter_);
                binding.vodInfoTabviewRecommend.setAdapter(mAdapter_);
                // The whole list goes in at position 0 of a fresh adapter, so each message
                // rebuilds the row from episodeItems as it is at that moment.
                listRowAdapter_.addAll(0, episodeItems);

                break;
            case msgLoadDetail:
                bindDetailViews();
                // msgRefreshProgress + 47 is 51, which hides the loading bar once the details are
                // bound.
                handler.sendEmptyMessage(msgRefreshProgress + 47);
                break;
            case msgLoadDetail + 5:
                // A dialog is not shown for an activity that is finishing or destroyed; returning
                // true ends the callback at once.
                if (isFinishing() || isDestroyed()) return true;
                try {
                    // 显示错误弹窗
                    if (errorDialog == null) {
                        errorDialog = new AlertDialog.Builder(this, R.style.CustomDialog1)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        finish();
                                    }
                                })
                                .create();
                        // 显示弹窗
                        errorDialog.show();
                        // The custom layout is set after show(), because AlertDialog fills its
                        // window with its own content when it is first shown; setting it
                        // afterwards replaces that content.
                        Window window = errorDialog.getWindow();
                        window.setContentView(R.layout.network_error);

                        TextView title = (TextView) window.findViewById(R.id.net_diag_title);
                        title.setText("Data error");
                        TextView text = (TextView) window.findViewById(R.id.net_diag_text);
                        text.setText("Please try entering again");

                        // Confirm both dismisses the dialog and closes the page, so the user has
                        // to open the title again.
                        Button btnConfirm = (Button) window.findViewById(R.id.net_diag_comfirm);
                        btnConfirm.setText(R.string.Confirm);
                        btnConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                errorDialog.dismiss();
                                finish();
                            }
                        });
                    }
                    // 显示弹窗
                    errorDialog.show();
                } catch (Exception exception) {
                    // Any failure while building or showing the dialog is only printed, and the
                    // page stays as it is.
                    exception.printStackTrace();
                }
                break;
            case 41:
                // 41 shows the loading bar and 51 hides it; these values come from the event
                // handler and from msgRefreshProgress + 47.
                binding.vodInfoProgressBar.setVisibility(View.VISIBLE);
                break;
            case 51:
                binding.vodInfoProgressBar.setVisibility(View.INVISIBLE);
                break;
        }
        return false;
    }

    /**
     * 点击推荐项后关闭页面
     */
    private void onCloseClicked(View v) {
        // The clicked view is not used.
        finish();
    }

    /**
     * 处理收藏按钮焦点变化
     */
    private void onFavoriteFocusChanged(View v, boolean hasFocus) {
        // Focus and favorite state together pick one of four icons, and the text label is visible
        // only while the button has focus.
        if (hasFocus) {
            if (isFavorite) {
                binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_in_favority);
            } else {
                binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_add);
            }
            binding.vodTvFavorite.setVisibility(View.VISIBLE);
        } else {
            if (isFavorite) {
                binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_in_favority_unfocus);
            } else {
                binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_add_unfocus);
            }
            binding.vodTvFavorite.setVisibility(View.GONE);
        }
    }

    /**
     * 处理「收藏」；如果已被收藏，点击后取消收藏；相反则添加
     */
    private void onFavoriteClicked(View v) {
        // Delegates to toggleFavorite, which both writes the store and updates the icon.
        toggleFavorite();
    }

    /**
     * Copies the season item at index ep into a new DataDiversityNew bean; seasonBean must be
     * loaded and ep must lie in 0 to size − 1, or get throws IndexOutOfBoundsException.
     */
    private DataDiversityNew buildDiversityData(int ep) {
        DataDiversityNew dataDiversityNew = new DataDiversityNew();
        DataDiversityNew.DataBean dataBean = new DataDiversityNew.DataBean();
        // Side effect: every call republishes the number of seasons in PlaybackIndex.count.
        PlaybackIndex.count = (seasonBean.getData().getItems().size());
        dataBean.setVod_id(seasonBean.getData().getItems().get(ep).getVod_id());
        dataBean.setVod_cid(seasonBean.getData().getItems().get(ep).getVod_cid());
        dataBean.setVod_pic_slide(seasonBean.getData().getItems().get(ep).getVod_pic_slide());
        // The name comes from the intent extra, not from the season item, so every season shows
        // the same title.
        dataBean.setVod_name(vodName);
        dataBean.setVod_actor(seasonBean.getData().getItems().get(ep).getVod_actor());
        dataBean.setVod_director(seasonBean.getData().getItems().get(ep).getVod_director());
        dataBean.setVod_type(seasonBean.getData().getItems().get(ep).getVod_type());
        dataBean.setVod_area(seasonBean.getData().getItems().get(ep).getVod_language());
        dataBean.setVod_language(seasonBean.getData().getItems().get(ep).getVod_language());
        dataBean.setVod_year(seasonBean.getData().getItems().get(ep).getVod_year());
        dataBean.setVod_length(seasonBean.getData().getItems().get(ep).getVod_length());
        dataBean.setVod_pic(seasonBean.getData().getItems().get(ep).getVod_pic());
        dataBean.setVod_director(seasonBean.getData().getItems().get(ep).getVod_director());
        dataBean.setVod_content(seasonBean.getData().getItems().get(ep).getVod_content());
        dataBean.setVod_total(seasonBean.getData().getItems().get(ep).getVod_total());
        dataBean.setVod_multiple(seasonBean.getData().getItems().get(ep).getVod_multiple());
        dataBean.setSid(seasonBean.getData().getItems().get(ep).getSid());
        dataBean.setVod_logo(seasonBean.getData().getItems().get(ep).getVod_logo());
        dataBean.setVod_tmdb_rating(seasonBean.getData().getItems().get(ep).getVod_tmdb_rating());
        dataBean.setVod_tmdb_rating_5based(
                seasonBean.getData().getItems().get(ep).getVod_tmdb_rating_5based());
        dataBean.setTmdb_id(seasonBean.getData().getItems().get(ep).getTmdb_id());
        VodSeasonBean.DataBean.ItemsBean.GroupLinksBean groupLinksBean =
                seasonBean.getData().getItems().get(ep).getGroupLinks();
        // The two GroupLinksBean classes are unrelated types, so a Gson round trip serializes one
        // and parses the JSON into the other; fields whose JSON names match carry over, and the
        // rest keep their defaults.
        String json2 = new Gson().toJson(groupLinksBean);// 转成json
        DataDiversityNew.DataBean.GroupLinksBean groupLinksBean1 =
                new Gson().fromJson(json2, DataDiversityNew.DataBean.GroupLinksBean.class);
        dataBean.setGroupLinks(groupLinksBean1);
        dataDiversityNew.setData(dataBean);
        return dataDiversityNew;
    }

    /**
     * 处理「切换播放列表」显示内容
     */
    private void setupEpisodeTabs() {
        // 更新集索引
        PlaybackIndex.episode = episodeIndex;

        // The episode links that buildFilmDetail made for the current season; only the
        // multi-episode branch there sets this list.
        List<DataFilmLink> listEpisode = filmDetail.getDataFilmLinkList();

        // A click on an episode remembers its link and opens VodInfoDialog for it.
        ArrayObjectAdapter listRowAdapterTab2 = new ArrayObjectAdapter(new EpisodePresenter("", filmDetail.getType(), new EpisodePresenter.OnEpisodeClickListener() {
            @Override
            public void onClick(DataFilmLink link) {
                selectedLink = link;
                showPlaylistDialog();
            }
        }));
        ItemBridgeAdapter mAdapterTab2 = new ItemBridgeAdapter(listRowAdapterTab2);
        binding.vodInfoTabviewEpisode.setAdapter(mAdapterTab2);
        listRowAdapterTab2.addAll(0, listEpisode);

        binding.vodInfoTabviewEpisode.setTabView(binding.vodInfoTabviewSeason);
        // setupEpisodeTabs runs on each season selection, and each run adds this listener and the
        // next one to the same row again; both set the same state, so the extra copies only repeat
        // that work.
        binding.vodInfoTabviewEpisode.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                // The selection can report a null child, for example while the adapter is being
                // replaced, so nothing is touched then.
                if (child == null) {
                    return;
                }
                View others = child.itemView.findViewById(R.id.tv_main_title);
                if (others != null) {
                    others.setActivated(true);
                }
                Button btn_episode_detail = (Button) child.itemView.findViewById(R.id.vodInfo_btn_episode_detail);
                if (btn_episode_detail != null) {
                    btn_episode_detail.setBackgroundResource(R.drawable.selector_vod_info_btn);
                    btn_episode_detail.setText(getString(R.string.episode_details));
                }
            }
        });
        // Other screens read the current season's detail from AppConfig.filmDetail.
        AppConfig.filmDetail = filmDetail;
        binding.vodInfoTabviewEpisode.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (child == null) {
                    return;
                }
                View others = child.itemView.findViewById(R.id.tv_main_title);
                if (others != null) {
                    others.setActivated(true);
                }
                Button btn_episode_detail = (Button) child.itemView.findViewById(R.id.vodInfo_btn_episode_detail);
                if (btn_episode_detail != null) {
                    btn_episode_detail.setVisibility(View.VISIBLE);
                }
            }
        });

        // Focus moves to the episode row only when it is visible, so a hidden row does not steal
        // focus.
        if (binding.vodInfoTabviewEpisode.getVisibility() == View.VISIBLE) {
            binding.vodInfoTabviewEpisode.requestFocus();
        }
        //恢复播放焦点
        favoriteStore = new CollectionDatabase(this);
        // If the shown season is the one last played, the row selects the stored part; otherwise
        // it selects PlaybackIndex.part. For example, with a stored season 2 and part 5, showing
        // season 2 selects position 5.
        int episode = favoriteStore.getPlaySeason(categoryId, vodId);
        if (PlaybackIndex.episode == episode) {
            int part = favoriteStore.getPlayPart(categoryId, vodId);
            binding.vodInfoTabviewEpisode.setSelectedPosition(part);
        } else {
            binding.vodInfoTabviewEpisode.setSelectedPosition(PlaybackIndex.part);
        }
    }

    /**
     * 【電影 or テレビ番組】ウオッチリストの追加/削除
     */
    private void toggleFavorite() {
        // The store is opened for this call and closed at the end of the method.
        favoriteStore = CollectionDatabase.getInstance(this);
        // The store is written first and the field flipped last, so the icon, the text and
        // isFavorite agree after each click.
        if (isFavorite) {
            favoriteStore.deleteCollection(categoryId, vodId);
            binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_add);
            binding.vodTvFavorite.setText(getResources().getString(R.string.favorite));
        } else {
            favoriteStore.saveCollection(categoryId, vodId, 1, filmDetail);
            binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_in_favority);
            binding.vodTvFavorite.setText(getResources().getString(R.string.cancel_favorite));
        }
        isFavorite = !isFavorite;
        favoriteStore.close();
    }

    /**
     * 初始化剧集集合数据
     */
    private void fetchSeasonList() {
        // Picks a random server from MyApp; on failure that URL is removed from MyApp.serverUrls
        // and the request is retried while any remain, so with three servers and two failures the
        // third try goes to the last one.
        final String serverUrl = MyApp.getInstance().randomServerUrl();
        // The local url shadows the field: it asks for the first page of 30 titles of this
        // category.
        String url =
                serverUrl + "/vods-season?cid=" + categoryId + "&per-page=30&page=1";

        HttpClient.getInstance()
                .asyncGet(url, new HttpClient.HttpCallback<String>() {
                    @Override
                    public void onFailure2(Request request, Exception e) {
                        MyApp.serverUrls.remove(serverUrl);
                        if (!MyApp.serverUrls.isEmpty()) {
                            loadSeasonsAsync();
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        // Only responses containing "success" are parsed; any other body is
                        // dropped without an error or a retry.
                        if (response.contains("success")) {
                            DataProgramsNew category =
                                    gson.fromJson(response, DataProgramsNew.class);
                            for (int i = 0; i < category.getData().getItems().size(); i++) {
                                String img, pic_l, nameStr, url;
                                // A missing poster or slide image becomes a single space, so
                                // ImageAndText never gets a null picture.
                                if (category.getData().getItems().get(i).getVod_pic() == null) {
                                    img = " ";
                                } else {
                                    img = category.getData().getItems().get(i).getVod_pic();
                                }

                                if (category.getData().getItems().get(i).getVod_pic_slide() == null) {
                                    pic_l = " ";
                                } else {
                                    pic_l = category.getData().getItems().get(i).getVod_pic_slide();
                                }
                                nameStr = category.getData().getItems().get(i).getVod_name();
                                // The item's first self link is its default address and the value
                                // compared with this page's url.
                                url = category.getData().getItems().get(i).get_links().getSelf().get(0);

                                // When AppState.enabled is set and buildVariant is one of the
                                // listed values, the first season URL replaces the self link.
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
                                        url = category.getData().getItems().get(i).get_links().getSeason_url().get(0);
                                    }
                                }
                                // VodInfoHboActivity.this.url reaches the field past the local
                                // variable, so the title already open here is left out of the
                                // recommendations.
                                if (VodInfoHboActivity.this.url.equals(url)) {
                                    continue;
                                }
                                // vod_multiple arrives as a string, and parseInt throws
                                // NumberFormatException if it is not numeric.
                                int vodMultiple = Integer.parseInt(category.getData().getItems().get(i).getVod_multiple());
                                int vod_id = category.getData().getItems().get(i).getVod_id();
                                int vod_cid = category.getData().getItems().get(i).getVod_cid();
                                ImageAndText imageAndText;
                                imageAndText =
                                        new ImageAndText(img, pic_l, nameStr, url, vodMultiple, vod_id, vod_cid);

                                episodeItems.add(imageAndText);
                            }
                            // The adapter is built on the main thread through the handler once
                            // every item has been added.
                            handler.sendEmptyMessage(msgSetupAdapter);
                        }
                    }
                });
    }

    private void loadSeasonsAsync() {
        // Runs fetchSeasonList on TaskExecutor; the failure path calls this again for each retry.
        TaskExecutor.getInstance().execute(this::fetchSeasonList);
    }

    /**
     * 処理「切換播放列表」显示内容
     */
    private void setupSeasonTabs() {
        // Returns while the season data is still loading; msgRefreshProgress calls this again
        // later.
        if (seasonBean == null) {
            return;
        }
        List<String> listSeason = new ArrayList<>();
        // One label per season, numbered from 1; three items give "1", "2" and "3", and if reading
        // the items throws, a single "1" is shown.
        try {
            int count = seasonBean.getData().getItems().size();
            for (int i = 0; i < count; i++) {
                listSeason.add(String.valueOf(i + 1));
            }
        } catch (Exception e) {
            listSeason.add("1");
            e.printStackTrace();
        }

        ArrayObjectAdapter listRowAdapterTab2 =
                new ArrayObjectAdapter(new SeasonPresenter());
        ItemBridgeAdapter mAdapterTab2 = new ItemBridgeAdapter(listRowAdapterTab2);
        binding.vodInfoTabviewSeason.setAdapter(mAdapterTab2);
        listRowAdapterTab2.addAll(0, listSeason);
        // The stored or current season is preselected, so the row opens on the season the episode
        // list shows.
        binding.vodInfoTabviewSeason.setSelectedPosition(PlaybackIndex.episode);
        binding.vodInfoTabviewSeason.setTabView(binding.vodInfoBtnEpisode);

        // 切换剧集集合
        binding.vodInfoTabviewSeason.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                // A null child means nothing is selected, so the highlight and the data stay as
                // they are.
                if (child == null) {
                    return;
                }
                // Every visible title is cleared before the selected one is marked, so one season
                // is highlighted at a time; views scrolled out of sight are not touched.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View title = parent.getChildAt(i).findViewById(R.id.tv_main_title);
                    if (title != null) {
                        title.setActivated(false);
                    }
                }
                View others = child.itemView.findViewById(R.id.tv_main_title);
                if (others != null) {
                    others.setActivated(true);
                }
                // 变更剧集集合
                binding.vodInfoTabviewSeason.setSelectedPosition(position);
                // 根据集索引获取新的详情数据
                episodeIndex = position;
                // Changing season rebuilds diversityData and filmDetail from seasonBean and then
                // the episode row, so the episodes always belong to the highlighted season.
                diversityData = buildDiversityData(episodeIndex);
                filmDetail = buildFilmDetail(diversityData, url);
                // 处理剧集列表
                setupEpisodeTabs();
            }
        });

        // 重新设置焦点
        if (!isFullscreen) {
            // In the small layout, focus returns to the Watch button after the tabs are rebuilt.
            binding.vodInfoLlWatch.requestFocus();
        }
    }

    /**
     * 设定电影信息
     */
    private void bindDetailViews() {
        // The background is loaded only while the activity is not finishing; the binding below
        // still runs.
        if (!isFinishing()) {
            ImageView bg = (ImageView) findViewById(R.id.vodInfo_iv_vodBackground);
            // An empty image URL is swapped for a string that cannot load, so the error drawable
            // R.drawable.background is shown instead.
            ImageLoader.with(this)
                    .load(TextUtils.isEmpty(filmDetail.getBackgroudImg()) ? "null-error" : filmDetail.getBackgroudImg())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The image fades in over 800 ms once it is ready; returning false
                            // lets the loader set the drawable itself.
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                            alphaAnimation.setDuration(800);
                            bg.startAnimation(alphaAnimation);
                            return false;
                        }
                    })
                    .error(R.drawable.background)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(bg);
        }
        // Replaced by a new detail that holds only TID and AID; setupEpisodeTabs and startPlayback
        // later store the full filmDetail there.
        AppConfig.filmDetail = new DataFilmDetail();
        AppConfig.filmDetail.setTID(categoryId);
        AppConfig.filmDetail.setAID(vodId);

        binding.vodInfoTvName.setText(vodName);

        // Logo
        if (TextUtils.isEmpty(filmDetail.getLogo())) {
            binding.vodInfoIvLogo.setVisibility(View.GONE);
            binding.vodInfoTvName.setVisibility(View.VISIBLE);
        } else {
            String logoUrl = filmDetail.getLogo();
            binding.vodInfoIvLogo.setVisibility(View.VISIBLE);
            binding.vodInfoTvName.setVisibility(View.VISIBLE);

            // Returning here skips all the binding below, including listeners and focus, for a
            // page that is already closing.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            ImageLoader.with(this)
                    .load(logoUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // A failed logo hides the logo view, and a loaded logo hides the name,
                            // so one of the two remains visible.
                            binding.vodInfoIvLogo.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            binding.vodInfoTvName.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate().into(binding.vodInfoIvLogo);
        }

        // 键值对:分类
        String type = filmDetail.getType();
        // Commas become three spaces, so "Action,Drama" shows as "Action   Drama".
        type = TextUtils.isEmpty(type) ? "" : type.replace(",", "   ");
        binding.vodInfoTvType.setText(type);

        if (TextUtils.isEmpty(filmDetail.getInfo())) {
            binding.vodInfoTvIntroduceContent.setText("Introduce");
        } else {
            binding.vodInfoTvIntroduceContent.setText(filmDetail.getInfo());
        }
        // Clicking the introduction opens the dialog with no selected episode.
        binding.vodInfoTvIntroduceContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedLink = null;
                showPlaylistDialog();
            }
        });
        binding.vodInfoTvIntroduceContent.setVisibility(View.VISIBLE);

        // Category "2" builds the season tabs at once; other non-"1" categories get them from
        // msgRefreshProgress.
        if ("2".equals(categoryId)) {
            binding.vodInfoBtnEpisode.setVisibility(View.VISIBLE);
            setupSeasonTabs();
        }

        // 评分
        String rating = TextUtils.isEmpty(filmDetail.getRating()) ? "0.0" : filmDetail.getRating();
        binding.vodInfoRbRating.setVisibility(View.VISIBLE);
        // The rating is halved for the bar, so "7.4" gives 3.7; an empty rating gives 0.
        binding.vodInfoRbRating.setRating(Float.parseFloat(rating) / 2);

        // 键值对:时长(电影)/季数(连续剧);
        String vod_length = "";
        // For category "1", an empty, "null" or "0" length leaves the field blank, "1:45" becomes
        // "1h45min" and any other value is shown as is.
        if ("1".equals(categoryId)) {
            if (!TextUtils.isEmpty(filmDetail.getVod_length())) {
                if ("null".equals(filmDetail.getVod_length())) {
                } else {
                    if ("0".equals(filmDetail.getVod_length())) {

                    } else {
                        if (filmDetail.getVod_length().contains(":")) {
                            vod_length = filmDetail.getVod_length().replace(":", "h");
                            vod_length = vod_length + "min";
                        } else {
                            vod_length = filmDetail.getVod_length();
                        }
                    }
                }
            }

        } else {
            // Other categories show the season total, so 3 gives "3 Season".
            vod_length = filmDetail.getVod_total() + " Season";
        }
        // Catches a length that is the literal string "null", including what the concatenation
        // above produces from a null value.
        vod_length = "null".equals(vod_length) ? "" : vod_length;
        // 键值对:上映年份/分区/时长
        binding.vodInfoTvInfo1.setText(filmDetail.getYear() + "    " + filmDetail.getArea() + "    " + vod_length);
        binding.vodInfoLl.setVisibility(View.VISIBLE);
        binding.vodInfoTvOther.setVisibility(View.VISIBLE);

        // 设定；相似电影；
        binding.vodInfoBtnRecommand.setVisibility(View.VISIBLE);

        // 图标:播放按钮
        // 标题:播放按钮

        binding.vodInfoLlWatch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Focusing Watch while the panel is expanded slides it back to the small layout.
            @Override
            public void onFocusChange(View view, boolean focused) {
                Log.d(tag, "vodInfoLlBtn onFocusChange:" + focused);
                if (focused) {
                    binding.vodTvWatch.setTextColor(getResources().getColor(R.color.black));
                    binding.vodImgWatch.setImageResource(R.drawable.ic_right_arrow);
                    // 如果在全屏播放，则切换成剧情页面
                    if (isFullscreen) {
                        animatePlayerShrink();
                    }
                } else {
                    binding.vodTvWatch.setTextColor(getResources().getColor(R.color.white));
                    binding.vodImgWatch.setImageResource(R.drawable.ic_right_arrow_unfocus);
                }
            }
        });

        binding.vodInfoLlWatch.setOnClickListener(new View.OnClickListener() {
            // Plays with the current resumeTime, which updateProgressBar loaded from the stored
            // record.
            @Override
            public void onClick(View view) {
                startPlayback();
            }
        });

        // 图标:重置按钮
        // 标题:重置按钮

        binding.vodInfoLlReset.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    binding.vodImgReset.setImageResource(R.drawable.ic_reset_play);
                    binding.vodTvReset.setVisibility(View.VISIBLE);
                } else {
                    binding.vodImgReset.setImageResource(R.drawable.ic_reset_play_unfocus);
                    binding.vodTvReset.setVisibility(View.GONE);
                }
            }
        });

        binding.vodInfoLlReset.setOnClickListener(new View.OnClickListener() {
            // Reset clears resumeTime before playing, so playback starts from the beginning.
            @Override
            public void onClick(View view) {
                resumeTime = 0;
                startPlayback();
            }
        });
        // 图标:收藏按钮；
        // 标题:收藏按钮
        binding.vodInfoLlFavorite.setOnFocusChangeListener((v, hasFocus) -> onFavoriteFocusChanged(v, hasFocus));
        binding.vodInfoLlFavorite.setOnClickListener(v -> onFavoriteClicked(v));

        // 「相似剧集」按钮

        // 处理焦点变化事件
        binding.vodInfoBtnRecommand.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Focusing this button expands the panel if needed and shows the recommendation row in
            // place of the season and episode area.
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    // 如果是小窗口播放，则放大为全屏
                    if (!isFullscreen) {
                        expandPlayer();
                    }
                    // 变更为选择「推荐」
                    binding.vodInfoTabviewRecommend.setVisibility(View.VISIBLE);
                    binding.vodInfoLlSeasonEpisode.setVisibility(View.GONE);
                }
            }
        });


        // 「集数|季数」按钮

        // 处理焦点变化事件
        binding.vodInfoBtnEpisode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Mirror of the recommendation listener: it expands the panel and shows the season and
            // episode area in place of the recommendation row.
            @Override
            public void onFocusChange(View view, boolean focused) {
                Log.d(tag, "vodInfoBtnRecommand onFocusChange:" + focused);
                if (focused) {
                    // 如果是小窗口播放，则放大为全屏
                    if (!isFullscreen) {
                        expandPlayer();
                    }
                    // 变更为选择「剧集」
                    binding.vodInfoTabviewRecommend.setVisibility(View.GONE);
                    binding.vodInfoLlSeasonEpisode.setVisibility(View.VISIBLE);
                }
            }
        });

        // The recommendation fetch starts only after the details are bound, so this page's url is
        // known when items are filtered.
        loadSeasonsAsync();


        // 以收藏建置实例
        refreshFavoriteState();
        // 以带来的资料显示进度
        updateProgressBar();

        // Requested last, so it overrides the focus that setupSeasonTabs or setupEpisodeTabs may
        // have set during this call.
        binding.vodInfoTvIntroduceContent.requestFocus();
    }

    /**
     * Reads whether the title is collected, closes the store, then draws the unfocused icon and
     * the matching label; it runs after bindDetailViews and whenever the dialog closes.
     */
    private void refreshFavoriteState() {
        // 以收藏建置实例
        favoriteStore = CollectionDatabase.getInstance(this);

        // 判断是否已经收藏
        isFavorite = favoriteStore.isCollected(categoryId, vodId);
        favoriteStore.close();
        if (isFavorite) {
            binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_in_favority_unfocus);
            binding.vodTvFavorite.setText(getResources().getString(R.string.cancel_favorite));
        } else {
            binding.vodImgFavorite.setImageResource(R.drawable.ic_vod_add_unfocus);
            binding.vodTvFavorite.setText(getResources().getString(R.string.favorite));
        }
    }

    /**
     * 显示列表弹窗
     */
    private void showPlaylistDialog() {
        // The dialog gets the current detail and the selected episode (or null); its callbacks
        // refresh the favorite state when it closes, play from a given time, or reset to 0.
        VodInfoDialog vodInfoDialog = new VodInfoDialog(this, filmDetail, selectedLink, new VodInfoDialog.VodInfoListener() {
            @Override
            public void onDismissed() {
                // 重新获取收藏信息
                refreshFavoriteState();
            }

            @Override
            public void onPlay(int resumeTime) {
                VodInfoHboActivity.this.resumeTime = resumeTime;
                startPlayback();
            }

            @Override
            public void onReset() {
                resumeTime = 0;
                startPlayback();
            }
        });
        vodInfoDialog.show();
    }


    /**
     * 更新播放进度
     */
    private void updateProgressBar() {
        // Does nothing until the season data has loaded.
        if (seasonBean == null) {
            return;
        }
        // A new store instance for this call, closed at the end of the method whichever branch
        // runs.
        favoriteStore = new CollectionDatabase(this);
        // The reset button and progress appear only if any current play record exists.
        if (!TextUtils.isEmpty(favoriteStore.getCurrentPlayRecord())) {
            int totalTime = 0;
            binding.vodInfoLlReset.setVisibility(View.VISIBLE);
            if ("1".equals(categoryId)) {
                binding.vodTvWatch.setText(R.string.resume);
                binding.vodBarWatch.setVisibility(View.VISIBLE);
                // Category "1" reads the record for season 0 and part 0 as "played/total";
                // "1200/3600" gives resumeTime 1200 and progress 1200 × 100 / 3600 = 33.
                String currentEpisodeRecord = favoriteStore.getCurrentEpisodeRecord(0, 0);
                if (!TextUtils.isEmpty(currentEpisodeRecord)) {
                    resumeTime = Integer.parseInt(currentEpisodeRecord.split("/")[0]);
                    totalTime = Integer.parseInt(currentEpisodeRecord.split("/")[1]);
                }

                // A total of 0 leaves the bar unchanged and avoids dividing by zero.
                if (totalTime > 0) {
                    int progress = resumeTime * 100 / totalTime;
                    binding.vodBarWatch.setProgress(progress);
                }
            } else {
                // For seasons the stored part replaces PlaybackIndex.part, and both numbers are
                // shown one-based: season index 0 and part 4 give 1 and 5 before
                // AppVersion.padNumber pads them to width 2.
                PlaybackIndex.part = favoriteStore.getPlayPart(categoryId, vodId);
                int ep = PlaybackIndex.episode + 1;
                int part = PlaybackIndex.part + 1;
                String currentEpisodeRecord =
                        favoriteStore.getCurrentEpisodeRecord(PlaybackIndex.episode, PlaybackIndex.part);

                binding.vodTvWatch.setText(
                        "S" + AppVersion.padNumber(String.valueOf(ep), 2, true) + "E" + AppVersion.padNumber(
                                String.valueOf(part), 2, true));

                if (!TextUtils.isEmpty(currentEpisodeRecord)) {
                    resumeTime = Integer.parseInt(currentEpisodeRecord.split("/")[0]);
                    totalTime = Integer.parseInt(currentEpisodeRecord.split("/")[1]);
                }
                // On this path the bar appears only when a total exists; the category "1" path
                // shows it whenever a record exists.
                if (totalTime > 0) {
                    binding.vodBarWatch.setVisibility(View.VISIBLE);
                    int progress = resumeTime * 100 / totalTime;
                    binding.vodBarWatch.setProgress(progress);
                }
            }
        }

        favoriteStore.close();
    }

    /**
     * Slides the scroll view down to the loading bar's screen Y over 500 ms, then, at the end,
     * lays it out aligned to that bar's top with a −100 pt margin and hides both lists;
     * isFullscreen becomes false at once, before the animation ends.
     */
    private void animatePlayerShrink() {
        int[] a = new int[2];
        binding.vodInfoProgressBar.getLocationOnScreen(a);
        Log.d(tag, "location:" + a[1]);
        Animation translateAnimation = new TranslateAnimation(0, 0, 0, a[1]);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                RelativeLayout.LayoutParams neededParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                neededParams.addRule(RelativeLayout.ALIGN_TOP, binding.vodInfoProgressBar.getId());
                neededParams.topMargin = AutoSizeUtils.pt2px(VodInfoHboActivity.this, -100);
                binding.vodInfoSv.setLayoutParams(neededParams);
                binding.vodInfoTabviewRecommend.setVisibility(View.GONE);
                binding.vodInfoLlSeasonEpisode.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= 23) {
                    // The background image is hidden only on API level 23 and above, and
                    // expandPlayer shows it again under the same check.
                    binding.vodInfoIvBackground.setVisibility(View.GONE);
                }
                binding.vodInfoSvLl.setVisibility(View.VISIBLE);

                int[] a = new int[2];
                binding.vodInfoProgressBar.getLocationOnScreen(a);
                Log.d(tag, "location:" + a[1]);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        binding.vodInfoSv.startAnimation(translateAnimation);

        isFullscreen = false;
    }

    /**
     * 点击播放按钮跳转到播放器界面
     */
    private void startPlayback() {
        // Both branches send the time, a subtitlePath of "tmdb-season-part" and the URL through
        // AppConfig.filmDetail, then start the player through AppVersion.launchPlayer.
        int time;
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        time = resumeTime;
        //调用播放器播放
        final String tmdb_id = diversityData.getData().getTmdb_id();
        if ("1".equals(categoryId)) {
            String vod_area = diversityData.getData().getVod_area();
            // The adult flag is set when the area contains "xxx" or "vip" in any letter case.
            if (!TextUtils.isEmpty(vod_area) && (vod_area.toLowerCase().contains("xxx") || vod_area.toLowerCase().contains("vip"))) {
                intent.putExtra("isadult", true);
            }
            intent.setClass(this, NewPlayerActivity.class);
            bundle.putInt("time", time);
            // Single titles always use season 0 and part 0, so tmdb id 123 gives "123-0-0".
            bundle.putString("subtitlePath", tmdb_id + "-0-0");
            // AppConfig.filmDetail and this page's filmDetail are the same object, so setUrl also
            // changes filmDetail here.
            AppConfig.filmDetail = filmDetail;
            AppConfig.filmDetail.setUrl(
                    diversityData.getData().getGroupLinks().getItems().get(0).getItems().get(0).get_links().getSelf().getHref());
            intent.putExtras(bundle);
            AppVersion.launchPlayer(this, intent, tmdb_id, 0, 0);
        } else {
            // PlaybackIndex.part must be a valid position in the current season's link list.
            DataFilmLink dataFilmLink = filmDetail.getDataFilmLinkList().get(PlaybackIndex.part);
            String vod_language = diversityData.getData().getVod_language();
            if (!TextUtils.isEmpty(vod_language)) {
                if (vod_language.toLowerCase().contains("xxx") || vod_language.toLowerCase().contains("vip")) {
                    intent.putExtra("isadult", true);
                }
            }
            intent.setClass(this, NewPlayerActivity.class);
            bundle.putString("title", dataFilmLink.getTitle());
            bundle.putInt("time", time);
            bundle.putInt("part", PlaybackIndex.part);
            // The season and part are passed one-based: tmdb id 123, episode 0 and part 2 give
            // "123-1-3".
            bundle.putString("subtitlePath", tmdb_id + "-" + (PlaybackIndex.episode + 1) + "-" + (PlaybackIndex.part + 1));
            AppConfig.filmDetail = filmDetail;
            AppConfig.filmDetail.setUrl(dataFilmLink.getUrl());
            intent.putExtras(bundle);
            AppVersion.launchPlayer(this, intent, tmdb_id, PlaybackIndex.episode + 1, PlaybackIndex.part + 1);
        }
    }

    /**
     * 展开播放区
     */
    private void expandPlayer() {
        // New MATCH_PARENT params drop the ALIGN_TOP rule and the negative margin that
        // animatePlayerShrink sets, so the two methods undo each other.
        RelativeLayout.LayoutParams neededParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        binding.vodInfoSv.setLayoutParams(neededParams);
        binding.vodInfoSvLl.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= 23) {
            binding.vodInfoIvBackground.setVisibility(View.VISIBLE);
        }
        int[] a = new int[2];
        binding.vodInfoProgressBar.getLocationOnScreen(a);
        // Slides from the loading bar's Y back up to 0 over 500 ms, the reverse of the shrink
        // animation.
        Animation translateAnimation = new TranslateAnimation(0, 0, a[1], 0);
        translateAnimation.setDuration(500);
        binding.vodInfoSv.startAnimation(translateAnimation);

        isFullscreen = true;
    }


    /**
     * 创建FilmDetail
     */
    private DataFilmDetail buildFilmDetail(
            DataDiversityNew dataDiversity
            , String url) {
        // Filled only when the season has several episodes; otherwise no link list is set.
        List<DataFilmLink> link = new ArrayList<>();
        DataFilmDetail dataFilmDetail = new DataFilmDetail(vodName, dataDiversity.getData().getVod_pic(),
                dataDiversity.getData().getVod_pic_slide(), dataDiversity.getData().getVod_actor(),
                dataDiversity.getData().getVod_type(), dataDiversity.getData().getVod_area(),
                dataDiversity.getData().getVod_director(), dataDiversity.getData().getVod_content(),
                "", url, String.valueOf(dataDiversity.getData().getVod_year()), vodId, categoryId
                , 0);
        // Copies the extra fields the constructor does not take; String.valueOf turns a null
        // rating or length into the text "null", which bindDetailViews handles for the length.
        dataFilmDetail.setSid(dataDiversity.getData().getSid());
        dataFilmDetail.setPoster(dataDiversity.getData().getVod_pic());
        dataFilmDetail.setLogo(dataDiversity.getData().getVod_logo());
        dataFilmDetail.setRating(String.valueOf(dataDiversity.getData().getVod_tmdb_rating()));
        dataFilmDetail.setVod_length(String.valueOf(dataDiversity.getData().getVod_length()));
        dataFilmDetail.setVod_total(dataDiversity.getData().getVod_total());

        int length;
        try {
            // Episodes are read from the first group only; any failure on this chain, such as
            // missing groups, gives −1.
            length = dataDiversity.getData().getGroupLinks().getItems().get(0).getItems().size();
        } catch (Exception e) {
            // A delay of 0 still queues the error dialog behind the current message, and the
            // method goes on to build a single-title detail.
            handler.sendEmptyMessageDelayed(msgLoadDetail + 5, 0);
            e.printStackTrace();
            length = -1;
        }

        // Episodes are built only when at least one exists and vod_multiple is "1"; otherwise the
        // detail is marked with vod_multiple 0 and movieFlag 1.
        if (length > 0 && dataDiversity.getData().getVod_multiple().equals("1")) {
            // Each link item becomes one DataFilmLink in order, so eight items give eight entries
            // and list position j matches part j.
            for (int j = 0; j < length; j++) {
                int episode = dataDiversity.getData().getGroupLinks().getItems().get(0).getItems().get(j).getEpisode();
                String pic = dataDiversity.getData().getGroupLinks().getItems().get(0).getItems().get(j).getPic();
                String plot = dataDiversity.getData().getGroupLinks().getItems().get(0).getItems().get(j).getPlot();
                String title = dataDiversity.getData().getGroupLinks().getItems().get(0).getItems().get(j).getTitle();
                String href = dataDiversity.getData().getGroupLinks().getItems().get(0).getItems().get(j).get_links().getSelf().getHref();
                DataFilmLink itemsBean = new DataFilmLink(episode, vodName, href, title, pic, plot);
                link.add(itemsBean);
            }
            dataFilmDetail.setDataFilmLinkList(link);
            dataFilmDetail.setVod_multiple(1);
            dataFilmDetail.setMovieFlag(0);
        } else {
            dataFilmDetail.setVod_multiple(0);
            dataFilmDetail.setMovieFlag(1);
        }
        return dataFilmDetail;
    }
}
