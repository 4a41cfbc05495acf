/*
 * Renders video tiles in a Leanback row on the home screen, along with special tiles for more
 * videos, history, favorites and empty slots, and opens the matching screen on click.
 * onBindViewHolder picks a branch by getVod_name. "More_Vod", "History_Vod" and "Favorite_Vod"
 * load a fixed icon and a click action, names containing "Empty_" hide the tile, and all other
 * names load the poster from getVod_pic_slide behind a pulsing loading view. For those regular
 * tiles, the bind also reads CollectionDatabase to show a watched marker and a progress bar, and
 * outside cid "1" it appends the season and episode to the bean's name. A click runs openVodDetail
 * on TaskExecutor, which either launches VodInfoHboActivity directly or first fetches season data
 * through loadSeasonAndLaunch, moving on to other entries in MyApp.serverUrls when a request
 * fails.
 */
package app.home.rows;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.common.AppConfig;
import app.common.ToastHelper;
import app.collection.CollectionDatabase;
import app.api2.HttpClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.NewHistoryActivity;
import com.albevex.cloudtvpro.activity.NewVodActivity;
import com.albevex.cloudtvpro.activity.VodInfoHboActivity;
import com.albevex.cloudtvpro.bean.HomeVodItemBean;
import com.albevex.cloudtvpro.vod.data.DataDiversityNew;

import concurrent.TaskExecutor;

import com.bumptech.glide.load.DataSource;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.Request;

import com.bumptech.glide.request.target.Target;

import top.teltalio.jhelper.enigma.b_2;

public class VodRecordPresenter extends Presenter {
    /**
     * Optional callback that receives focus changes of regular video tiles and a call before each
     * detail launch; when it is null, both are skipped.
     */
    private OnVodRecordListener listener;
    /**
     * Cached from the first parent in onCreateViewHolder and used afterwards by every bind, Glide
     * request, database open and launch.
     */
    private Context context;

    public VodRecordPresenter setListener(OnVodRecordListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnVodRecordListener {
        void onItemFocus(View view, boolean hasFocus, HomeVodItemBean itemsBean);

        void onClick(View view);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {

        if (context == null) {
            context = viewGroup.getContext();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_vod_record, viewGroup, false);
        return new VodRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object o) {
        // Special tiles are matched by exact name before the "Empty_" substring test, so those
        // three names never become spacers.
        if (o instanceof HomeVodItemBean) {
            HomeVodItemBean homeVodItemBean = (HomeVodItemBean) o;
            VodRecordViewHolder holder = (VodRecordViewHolder) viewHolder;
            holder.view.setTag(homeVodItemBean);
            holder.getImage().setVisibility(View.VISIBLE);

            // "More_Vod" shows a fixed add icon and opens the category list; it sets no focus
            // listener and no loading pulse.
            if ("More_Vod".equals(homeVodItemBean.getVod_name())) {
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_home_add);
                options = options.transform(new RoundedCorners(AutoSizeUtils.pt2px(context, 8)));
                Glide.with(context)
                        .load(R.drawable.ic_home_add)
                        .apply(options)
                        .into(holder.getImage());

                holder.getImage().setOnClickListener((view) -> {
                    TaskExecutor.getInstance().execute(() -> openVodCategory(homeVodItemBean));
                });

                return;
            }

            // The history and favorites tiles differ only in their icon and in the flag that
            // openHistory passes.
            if ("History_Vod".equals(homeVodItemBean.getVod_name()) || "Favorite_Vod".equals(homeVodItemBean.getVod_name())) {

                int pic = R.drawable.ic_home_history;

                if ("History_Vod".equals(homeVodItemBean.getVod_name())) {
                    pic = R.drawable.ic_home_history;
                } else {
                    pic = R.drawable.ic_home_favorite;
                }

                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(pic);
                options = options.transform(new RoundedCorners(AutoSizeUtils.pt2px(context, 8)));
                Glide.with(context)
                        .load(pic)
                        .apply(options)
                        .into(holder.getImage());

                String finalTitle = homeVodItemBean.getVod_name();
                holder.getImage().setOnClickListener((view) -> {
                    TaskExecutor.getInstance().execute(() -> openHistory(finalTitle));
                });

                return;
            }
            //占位符
            if (homeVodItemBean.getVod_name().contains("Empty_")) {
                // Spacer tile: invisible so it keeps its slot, and unfocusable so navigation skips
                // it; unbind restores focusability.
                holder.getImage().setFocusable(false);
                holder.getImage().setImageDrawable(null);
                holder.getImage().setVisibility(View.INVISIBLE);
                return;
            }

            // getVod_cid is turned into text because the database lookups and the detail intent
            // both take it as a string; "1" selects the single-record branch below.
            String cid = String.valueOf(homeVodItemBean.getVod_cid());

            //显示加载动画
            holder.getLoading().setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.getLoading(), "alpha", 0.3f, 0.8f);
            // Same pulse as the entry tiles: alpha 0.3 to 0.8, 1500 ms plus b_2.a(0, 1000) per
            // half cycle, running until it is cancelled.
            int duration = b_2.a(0, 1000) + 1500;
            animator.setDuration(duration);
            //重复的模式
            animator.setRepeatMode(ObjectAnimator.REVERSE);//反向执行
            //重复的次数
            animator.setRepeatCount(ObjectAnimator.INFINITE);//无限循环
            //开始执行
            animator.start();
            holder.loadingAnimator = animator;

            //加载海报
            //Glide加载圆角图片
            RequestOptions options = new RequestOptions();
            // This poster comes from getVod_pic_slide rather than a resource, and
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk for
            // later binds.
            options = options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options = options.transform(new RoundedCorners(AutoSizeUtils.pt2px(context, 8)));
            ObjectAnimator finalAnimator = animator;
            Glide
                    .with(this.context)
                    .load(homeVodItemBean.getVod_pic_slide())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            finalAnimator.cancel();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Both outcomes end the pulse, but only a successful load hides the
                            // loading view. After a failure it stays until unbind hides it.
                            if (finalAnimator.isRunning()) {
                                finalAnimator.cancel();
                            }
                            holder.getLoading().setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.getImage());

            // cid is captured at bind time and passed on to the detail launch.
            holder.getImage().setOnClickListener((view) -> onVodClick(cid, homeVodItemBean, view));

            holder.getImage().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (listener != null) {
                        listener.onItemFocus(v, hasFocus, homeVodItemBean);
                    }
                }
            });


            // A database helper is opened for each bind of a regular tile and closed at the end of
            // this branch; the early-return tiles never open one.
            CollectionDatabase collectionDb = new CollectionDatabase(context);

            // A non-empty play record for this cid and vod id turns on the watched marker and the
            // progress bar; without a record, both stay hidden as unbind left them.
            if (!TextUtils.isEmpty(collectionDb.getPlayRecord(cid, String.valueOf(homeVodItemBean.getVod_id())))) {

                holder.getWatchIcon().setVisibility(View.VISIBLE);
                holder.getProgressBar().setVisibility(View.VISIBLE);

                if ("1".equals(cid)) {
                    // For cid "1", progress is read for season 0, part 0.
                    String playTime = collectionDb.getEpisodeRecord(cid, String.valueOf(homeVodItemBean.getVod_id()), 0, 0);
                    int currentTime = 0;
                    int totalTime = 0;

                    if (!TextUtils.isEmpty(playTime)) {
                        // The record is expected as "current/total"; a value without a "/" or with
                        // non-numeric parts throws here.
                        currentTime = Integer.parseInt(playTime.split("/")[0]);
                        totalTime = Integer.parseInt(playTime.split("/")[1]);
                    }

                    if (totalTime > 0) {
                        // Integer percentage: "300/1200" gives 300 * 100 / 1200 = 25. A total of 0
                        // leaves the bar at whatever progress it already had, because unbind only
                        // hides the bar.
                        int progress = currentTime * 100 / totalTime;
                        holder.getProgressBar().setProgress(progress);
                    }

                } else {
                    // Other cids first look up the stored season and part, then read progress for
                    // that episode; both are zero-based, as the +1 in the label shows.
                    int playSeason = collectionDb.getPlaySeason(cid, String.valueOf(homeVodItemBean.getVod_id()));
                    int playPart = collectionDb.getPlayPart(cid, String.valueOf(homeVodItemBean.getVod_id()));

                    String playTime = collectionDb.getEpisodeRecord(cid, String.valueOf(homeVodItemBean.getVod_id()), playSeason, playPart);
                    int currentTime = 0;
                    int totalTime = 0;

                    if (!TextUtils.isEmpty(playTime)) {
                        currentTime = Integer.parseInt(playTime.split("/")[0]);
                        totalTime = Integer.parseInt(playTime.split("/")[1]);
                    }

                    if (totalTime > 0) {
                        int progress = currentTime * 100 / totalTime;
                        holder.getProgressBar().setProgress(progress);
                    }

                    String s = "S";
                    String e = "E";

                    // Pads to two digits: playSeason 1 and playPart 8 give "S02E09", while
                    // playSeason 9 gives "S10".
                    if (playSeason + 1 < 10) {
                        s = "S0";
                    }

                    if (playPart + 1 < 10) {
                        e = "E0";
                    }

                    // The bean itself is renamed. The regex first strips an earlier " - SxxEyy"
                    // suffix, so rebinding the same bean turns "Show - S01E02" into "Show -
                    // S02E09" instead of stacking suffixes.
                    homeVodItemBean.setVod_name(homeVodItemBean.getVod_name().replaceFirst(" - S\\d+E\\d+$", "") + " - " + s + (playSeason + 1) + e + (playPart + 1));
                }
            }

            collectionDb.close();
        }
    }

    /**
     * Click handler; the detail work, including any network fetch, is handed to TaskExecutor.
     */
    private void onVodClick(String cid, HomeVodItemBean homeVodItemBean, View view) {
        TaskExecutor.getInstance().execute(() -> openVodDetail(view, cid, homeVodItemBean));
    }

    /**
     * Notifies the listener before anything else, then builds the detail intent. getVod_multiple
     * must hold an integer string, or parseInt throws.
     */
    private void openVodDetail(View view, String cid, HomeVodItemBean homeVodItemBean) {
        if (listener != null) {
            listener.onClick(view);
        }

        Intent intent = new Intent();
        intent.setClass(context, VodInfoHboActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Aid", cid);
        bundle.putInt("vod_multiple", Integer.parseInt(homeVodItemBean.getVod_multiple()));

        String seasonUrl = homeVodItemBean.get_links().getSeason_url();

        // A season URL without "&sid=" is not passed on; loadSeasonAndLaunch builds one from the
        // server response instead. Otherwise the bean's own name, id and link go straight to
        // VodInfoHboActivity.
        if (!seasonUrl.contains("&sid=")) {
            loadSeasonAndLaunch(intent, bundle, String.valueOf(homeVodItemBean.getVod_id()));
        } else {
            bundle.putString("name", homeVodItemBean.getVod_name());
            bundle.putString("id", String.valueOf(homeVodItemBean.getVod_id()));
            bundle.putString("url", seasonUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Fetches the video from one server and launches the detail screen with a season URL built
     * from the response. intent and bundle already carry "Aid" and "vod_multiple", and the same
     * objects are reused unchanged on every retry.
     */
    private void loadSeasonAndLaunch(Intent intent, Bundle bundle, String vodId) {
        // baseUrl is captured so that a failure removes exactly the server that was tried and a
        // success builds its URL on that same server.
        String baseUrl = MyApp.getInstance().randomServerUrl();
        String seasonUrl = baseUrl + "/vods/" + vodId + "?expand=groupLinks";
        HttpClient.getInstance().asyncGet(seasonUrl, new HttpClient.HttpCallback<DataDiversityNew>() {
            @Override
            public void onFailure2(Request request, Exception e) {
                // Each failure drops the tried server from the shared MyApp.serverUrls list and
                // calls this method again; the error toast appears only once the list is empty.
                MyApp.serverUrls.remove(baseUrl);
                if (MyApp.serverUrls.isEmpty()) {
                    e.printStackTrace();
                    ToastHelper.showToastSafe("Loading Error, Please check");
                } else {
                    // 换下一个服务器重试
                    loadSeasonAndLaunch(intent, bundle, vodId);
                }
            }

            @Override
            public void onSuccess(DataDiversityNew ddn) {
                // A null result shows the same toast and launches nothing.
                if (ddn == null) {
                    ToastHelper.showToastSafe("Loading Error, Please check");
                    return;
                }
                // For example, cid 2 and sid 15 give baseUrl +
                // "/vods?cid=2&sid=15&expand=groupLinks". The "id" extra is the sid from the
                // response, not the vod id used for the request.
                String url = baseUrl + "/vods?cid=" + ddn.getData().getVod_cid() + "&sid=" + ddn.getData().getSid() + "&expand=groupLinks";
                bundle.putString("name", ddn.getData().getVod_name());
                bundle.putString("id", String.valueOf(ddn.getData().getSid()));
                bundle.putString("url", url);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    private void openHistory(String finalTitle) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.setClass(context, NewHistoryActivity.class);
        // "History_Vod" passes 0; any other title, which here can only be "Favorite_Vod", passes
        // 1.
        bundle.putInt("is_favorite_history", "History_Vod".equals(finalTitle) ? 0 : 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void openVodCategory(HomeVodItemBean homeVodItemBean) {
        // Sets the static playlistVersion to cid minus one, so cid 2 gives 1, the value the Series
        // entry tile also sets; "jumpCategory" carries getVod_type.
        AppConfig.playlistVersion = homeVodItemBean.getVod_cid() - 1;
        Intent intent = new Intent(context, NewVodActivity.class);
        intent.putExtra("jumpCategory", homeVodItemBean.getVod_type());
        context.startActivity(intent);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Clears what a bind may have left: focusability removed by a spacer, the click and focus
        // listeners, the watched marker and progress bar, the poster and the pulse. The image
        // keeps its visibility because bind sets it visible again, and the progress value is
        // hidden but not reset.
        VodRecordViewHolder holder = (VodRecordViewHolder) viewHolder;
        holder.getImage().setFocusable(true);
        holder.getImage().setOnClickListener(null);
        holder.getImage().setOnFocusChangeListener(null);
        holder.getWatchIcon().setVisibility(View.GONE);
        holder.getProgressBar().setVisibility(View.GONE);
        holder.getImage().setImageDrawable(null);
        if (holder.loadingAnimator != null) {
            holder.loadingAnimator.cancel();
            holder.loadingAnimator = null;
        }
        holder.getLoading().setVisibility(View.GONE);
    }

    /**
     * 影视卡片
     */
    public static class VodRecordViewHolder extends Presenter.ViewHolder {

        /**
         * Each view is looked up once per inflated card and reused across binds.
         */
        private final TextView title;
        private final ImageView image;
        private final ImageView watchIcon;
        private final ProgressBar progressBar;
        private final ImageView loading;
        /**
         * Set by bind for regular video tiles; unbind cancels it and clears it to null.
         */
        private ObjectAnimator loadingAnimator;

        public VodRecordViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.itemImage);
            title = view.findViewById(R.id.itemText);
            watchIcon = view.findViewById(R.id.itemWatch);
            progressBar = view.findViewById(R.id.itemBar);
            loading = view.findViewById(R.id.iv_loading);
        }

        public final ImageView getImage() {
            return image;
        }

        public final ImageView getWatchIcon() {
            return watchIcon;
        }

        public final ProgressBar getProgressBar() {
            return progressBar;
        }

        public final ImageView getLoading() {
            return loading;
        }
    }
}
