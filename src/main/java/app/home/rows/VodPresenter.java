/*
 * Leanback presenter for vertical VOD cards built from ImageAndText items. Bind tags the card with
 * its item, pulses a loading overlay while Glide fetches the poster, and wires a click. The click
 * goes through TaskExecutor to startDetailActivity, which first notifies the optional
 * OnVodClickListener and then opens the detail activity with the item's url, id, cid, name and
 * vod_multiple. The context kept from onCreateViewHolder serves both Glide and the launch, so
 * creation must precede any bind. onUnbindViewHolder stops the pulse and hides the overlay for
 * recycling.
 */
package app.home.rows;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.VodInfoHboActivity;
import com.albevex.cloudtvpro.vod.adapterasy.ImageAndText;

import concurrent.TaskExecutor;
import top.teltalio.jhelper.enigma.b_2;

public class VodPresenter extends Presenter {

  /**
   * Taken from the first parent in onCreateViewHolder and reused for every later card and launch.
   */
  private Context context;
  private OnVodClickListener clickListener;

  /**
   * Returns this so it can be chained after construction; if it is never set, clicks only open the
   * detail screen.
   */
  public VodPresenter setClickListener(OnVodClickListener clickListener) {
    this.clickListener = clickListener;
    return this;
  }

  @Override
  public void onBindViewHolder(ViewHolder viewHolder, Object item) {
    if (item instanceof ImageAndText) {
      ImageAndText immutable = (ImageAndText) item;
      VodViewHolder vodViewHolder = (VodViewHolder) viewHolder;
      // The item travels with the card view as its tag, replacing the previous item on rebind.
      vodViewHolder.view.setTag(immutable);

      vodViewHolder.getLoadingView().setVisibility(View.VISIBLE);
      //开启加载动画
      if (vodViewHolder.loadingAnimator != null) {
        vodViewHolder.loadingAnimator.cancel();
      }
      ObjectAnimator animator = ObjectAnimator.ofFloat(vodViewHolder.getLoadingView(), "alpha", 0.3f,
          0.8f);
      int randomTime = b_2.a(0, 1000) + 1500;
      animator.setDuration(randomTime);
      animator.setRepeatMode(ValueAnimator.REVERSE);
      animator.setRepeatCount(ValueAnimator.INFINITE);
      animator.start();
      vodViewHolder.loadingAnimator = animator;

      RequestListener<Drawable> listener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
          // Failure only stops the pulse, leaving the overlay shown at its current alpha;
          // returning false keeps Glide's own failure handling.
          animator.cancel();
          return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
          // Success hides the overlay; returning false lets Glide put the drawable into the poster
          // itself.
          if (animator.isRunning()) {
            animator.cancel();
          }
          vodViewHolder.getLoadingView().setVisibility(View.GONE);
          return false;
        }
      };

      // Uses the stored context for the request; DiskCacheStrategy.ALL keeps both the fetched and
      // the transformed image on disk.
      Glide.with(context).load(immutable.getImageUrl())
          .listener(listener)
          .diskCacheStrategy(DiskCacheStrategy.ALL)//设置缓存机制
          .into(vodViewHolder.getPosterView());
      // The cid is converted once here and passed on as the "Aid" extra.
      String Aid = String.valueOf(immutable.getCid());
      vodViewHolder.getPosterView().setOnClickListener(view -> onVodClick(immutable, Aid, view));
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
    if (context == null) {
      context = viewGroup.getContext();
    }
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    View view = layoutInflater.inflate(R.layout.item_vod_vertical, viewGroup, false);
    return new VodViewHolder(view);
  }

  @Override
  public void onUnbindViewHolder(ViewHolder viewHolder) {
    VodViewHolder vodViewHolder = (VodViewHolder) viewHolder;
    // Only the loading view and its animator are reset, because bind sets nothing else that persists.
    if (vodViewHolder.loadingAnimator != null) {
      vodViewHolder.loadingAnimator.cancel();
      vodViewHolder.loadingAnimator = null;
    }
    vodViewHolder.getLoadingView().setVisibility(View.GONE);
  }

  private void startDetailActivity(View view, ImageAndText immutable, String Aid) {
    // The listener hears of the click before the activity starts, and is skipped when none was
    // set.
    if (clickListener != null) {
      clickListener.onClick(view);
    }

    Intent intent = new Intent();
    intent.setClass(context, VodInfoHboActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("url", immutable.getUrl());
    bundle.putString("id", String.valueOf(immutable.getId()));
    bundle.putString("Aid", Aid);
    bundle.putString("name", immutable.getText());
    bundle.putInt("vod_multiple",immutable.getVod_multiple());
    // NEW_TASK lets startActivity work even when the stored context is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtras(bundle);
    context.startActivity(intent);
  }

  private void onVodClick(ImageAndText immutable, String Aid, View view) {
    // The launch runs through TaskExecutor rather than inside the click callback.
    TaskExecutor.getInstance().execute(() -> startDetailActivity(view, immutable, Aid));
  }

  public interface OnVodClickListener {

    void onClick(View view);
  }

  /**
   * Holds the poster and overlay views from item_vod_vertical, plus the pulse animator that bind
   * replaces and unbind cancels.
   */
  public static class VodViewHolder extends ViewHolder {

    private final ImageView posterView;
    private final ImageView loadingView;
    private ObjectAnimator loadingAnimator;

    public VodViewHolder(View view) {
      super(view);
      posterView = view.findViewById(R.id.itemImage);
      loadingView = view.findViewById(R.id.iv_loading);
    }

    ImageView getPosterView() {
      return posterView;
    }

    public ImageView getLoadingView() {
      return loadingView;
    }
  }
}
