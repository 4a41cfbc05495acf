/*
 * Leanback presenter for episode cards. For a DataFilmLink, bind fills an EpisodeViewHolder with a
 * Glide poster under a pulsing loading overlay, a title, and a watch-progress bar read from
 * CollectionDatabase; a HomeVodItemBean gets only a slide image. The context captured in
 * onCreateViewHolder is reused for the database and for launching playback, so a holder must be
 * created before any bind. Focusing a poster or clicking the detail button writes the shared
 * PlaybackIndex.currentEpisodeIndex. Clicking the poster starts NewPlayerActivity through
 * TaskExecutor. onUnbindViewHolder hides the progress, watch icon and overlay so recycled holders
 * start blank.
 */
package app.home.rows;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.NewPlayerActivity;
import com.albevex.cloudtvpro.bean.HomeVodItemBean;
import com.albevex.cloudtvpro.vod.data.DataFilmLink;

import app.collection.CollectionDatabase;
import concurrent.TaskExecutor;
import app.common.AppConfig;
import device.util.PlaybackIndex;
import top.teltalio.jhelper.enigma.b_2;

public class EpisodePresenter extends Presenter {

  /**
   * Taken from the first parent passed to onCreateViewHolder and kept for every later bind,
   * database lookup and activity start.
   */
  private Context context;
  private String vodId;
  private OnEpisodeClickListener episodeClickListener;
  private String vodName;

  public EpisodePresenter(String vodId, String vodName, OnEpisodeClickListener listener) {
    this.vodId = vodId;
    this.vodName = vodName;
    this.episodeClickListener = listener;
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, Object item) {
    if (item instanceof DataFilmLink) {
      DataFilmLink link = (DataFilmLink) item;
      EpisodeViewHolder episodeViewHolder = (EpisodeViewHolder) viewHolder;

      // The overlay is shown again on every bind, since an unbind or a finished load may have
      // hidden it.
      episodeViewHolder.getLoadingView().setVisibility(View.VISIBLE);
      // A recycled holder may still carry the pulse from its last bind; cancelling it stops two
      // animators from driving the same alpha.
      if (episodeViewHolder.loadingAnimator != null) {
        episodeViewHolder.loadingAnimator.cancel();
      }
      //开启加载动画
      ObjectAnimator animator = ObjectAnimator.ofFloat(episodeViewHolder.getLoadingView(), "alpha",
          0.3f, 0.8f);
      int randomTime = b_2.a(0, 1000) + 1500;
      animator.setDuration(randomTime);
      animator.setRepeatMode(ValueAnimator.REVERSE);
      // Alpha swings 0.3 → 0.8 → 0.3 until cancelled by load completion, failure, rebind or unbind.
      animator.setRepeatCount(ValueAnimator.INFINITE);
      episodeViewHolder.loadingAnimator = animator;
      animator.start();

      // Loads via MyApp.getInstance() rather than the stored context; DiskCacheStrategy.ALL keeps
      // both the fetched and the transformed image on disk.
      Glide.with(MyApp.getInstance())
          .load(link.getPic())
          .diskCacheStrategy(DiskCacheStrategy.ALL)//设置缓存机制
          .listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
              // Failure only stops the pulse, leaving the overlay shown at its current alpha;
              // returning false keeps Glide's own failure handling.
              animator.cancel();
              return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
              // Returning false below lets Glide set the drawable on the poster itself, while this
              // listener only hides the overlay.
              if (animator.isRunning()) {
                animator.cancel();
              }
              episodeViewHolder.getLoadingView().setVisibility(View.GONE);
              return false;
            }
          })
          .into(episodeViewHolder.getPosterView());

      episodeViewHolder.getTitleView().setText(link.getTitle());
      // 获取播放记录
      int episodeIndex = link.getEpisode() - 1;
      // One database instance per bind, closed right after a single lookup keyed by the shared
      // PlaybackIndex.currentVodId and the zero-based index, e.g. episode 3 looks up index 2.
      CollectionDatabase database = new CollectionDatabase(context);
      String currentEpisodeRecord = database.getCurrentEpisodeRecord(PlaybackIndex.currentVodId,
          episodeIndex);
      database.close();

      // 如果有记录，则显示记录
      int viewProgress = 0;
      int totalProgress = 0;
      // A null or empty record leaves both values at 0, which keeps the bar hidden below.
      if (!TextUtils.isEmpty(currentEpisodeRecord)) {
        // 记录以`/`分隔,第一个是当前播放位置，第二个是总时长
        viewProgress = Integer.parseInt(currentEpisodeRecord.split("/")[0]);
        totalProgress = Integer.parseInt(currentEpisodeRecord.split("/")[1]);
      }

      // 如果有完成度,则显示完成度
      if (viewProgress > 0 && totalProgress > 0) {
        // Integer percentage, e.g. a record of "1200/3600" gives 1200 * 100 / 3600 = 33.
        episodeViewHolder.getProgressBar().setProgress(viewProgress * 100 / totalProgress);
        episodeViewHolder.getProgressBar().setVisibility(View.VISIBLE);
        episodeViewHolder.getWatchIcon().setVisibility(View.VISIBLE);
      }

      // The detail button records the episode and passes the link to the constructor's listener;
      // it does not start playback.
      episodeViewHolder.getDetailButton().setOnClickListener(view -> {
        onEpisodeClick(episodeIndex, link, view);
      });

      // The boolean is the focus state: gaining focus marks this episode as current and reveals
      // the detail button, while losing focus changes nothing.
      episodeViewHolder.getPosterView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean isVisible) {
          if (isVisible) {
            PlaybackIndex.currentEpisodeIndex = episodeIndex;
            episodeViewHolder.getDetailButton().setVisibility(View.VISIBLE);
          }
        }
      });

      // Copied because viewProgress is reassigned above and a lambda can only capture effectively
      // final locals; playback resumes here, or at 0 without a record.
      int finalViewProgress = viewProgress;
      episodeViewHolder.getPosterView()
          .setOnClickListener(view -> schedulePlay(link, finalViewProgress, view));
    }else if (item instanceof HomeVodItemBean){
      // Slide items get only a poster, with no overlay pulse, title, progress or click handling.
      HomeVodItemBean link = (HomeVodItemBean) item;
      EpisodeViewHolder episodeViewHolder = (EpisodeViewHolder) viewHolder;
      Glide.with(MyApp.getInstance())
          .load(link.getVod_pic_slide())
          .diskCacheStrategy(DiskCacheStrategy.ALL)//设置缓存机制
          .into(episodeViewHolder.getPosterView());

    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
    if (context == null) {
      context = viewGroup.getContext();
    }
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    View view = layoutInflater.inflate(R.layout.episode_item, viewGroup, false);
    return new EpisodeViewHolder(view);
  }

  @Override
  public void onUnbindViewHolder(ViewHolder viewHolder) {
    EpisodeViewHolder holder = (EpisodeViewHolder) viewHolder;
    // Bind only ever shows these views, so hiding them here keeps a recycled holder from showing
    // another episode's progress.
    holder.getProgressBar().setVisibility(View.GONE);
    holder.getWatchIcon().setVisibility(View.GONE);
    holder.getLoadingView().setVisibility(View.GONE);
    // Cancelling stops the infinite pulse, and clearing the field means the next bind has nothing
    // old to cancel.
    if (holder.loadingAnimator != null) {
      holder.loadingAnimator.cancel();
      holder.loadingAnimator = null;
    }
  }

  private void onEpisodeClick(int episodeIndex, DataFilmLink link, View view) {
    // Set before the callback so the listener can read which episode was chosen.
    PlaybackIndex.currentEpisodeIndex = episodeIndex;
    episodeClickListener.onClick(link);
  }

  /**
   * Title, resume position ("time") and zero-based episode ("part") go in the bundle, while the
   * URL and background go into the shared AppConfig.filmDetail rather than the intent.
   */
  private void startPlayer(DataFilmLink link, int viewProgress) {
    Intent intent = new Intent();
    intent.setClass(context, NewPlayerActivity.class);

    Bundle bundle = new Bundle();
    bundle.putString("title", link.getTitle());
    // 播放进度
    bundle.putInt("time", viewProgress);
    // 播放记录，int类型
    bundle.putInt("part", link.getEpisode() - 1);
    // 赋值url
    AppConfig.filmDetail.setUrl(link.getUrl());
    // The background is replaced only when the link has a picture; otherwise filmDetail keeps
    // whatever it already held.
    if (!TextUtils.isEmpty(link.getPic())) {
      AppConfig.filmDetail.setBackgroudImg(link.getPic());
    }

    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  private void schedulePlay(DataFilmLink link, int viewProgress, View view) {
    // The launch is handed to TaskExecutor instead of running inside the click callback.
    TaskExecutor.getInstance().execute(() -> startPlayer(link, viewProgress));
  }

  public interface OnEpisodeClickListener {

    void onClick(DataFilmLink link);
  }

  /**
   * Holds the episode_item views, looked up once at creation. loadingAnimator is the only mutable
   * field, replaced or cancelled by bind and unbind.
   */
  public static class EpisodeViewHolder extends ViewHolder {

    private final ImageView posterView;
    private final TextView titleView;
    private final ImageView watchIcon;
    private final ProgressBar progressBar;
    private final Button detailButton;
    private final ImageView loadingView;
    private ObjectAnimator loadingAnimator;

    public EpisodeViewHolder(View view) {
      super(view);
      posterView = view.findViewById(R.id.itemImage);
      titleView = view.findViewById(R.id.itemText);
      watchIcon = view.findViewById(R.id.itemWatch);
      progressBar = view.findViewById(R.id.itemBar);
      detailButton = view.findViewById(R.id.vodInfo_btn_episode_detail);
      loadingView = view.findViewById(R.id.iv_loading);
    }

    ImageView getPosterView() {
      return posterView;
    }

    TextView getTitleView() {
      return titleView;
    }

    ImageView getWatchIcon() {
      return watchIcon;
    }

    public ProgressBar getProgressBar() {
      return progressBar;
    }

    public Button getDetailButton() {
      return detailButton;
    }

    public ImageView getLoadingView() {
      return loadingView;
    }

  }

}
