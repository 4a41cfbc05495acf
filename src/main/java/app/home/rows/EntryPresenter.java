/*
 * Renders the home screen's category entry tiles in a Leanback row and sends a click on each tile
 * to the matching screen. onCreateViewHolder inflates the card and caches the parent's Context,
 * which every later bind, drawable lookup, Glide load and activity launch reuses. onBindViewHolder
 * reads an ItemsBean and hides tiles whose name contains "Empty_". For every other tile it starts
 * a pulsing loading view, loads the category artwork through Glide and wires the click and focus
 * listeners. The animator is kept on the holder so the next bind or onUnbindViewHolder can cancel
 * it, and unbind undoes the focus, listener and visibility changes that bind makes.
 */
package app.home.rows;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.EntryActivity;
import com.albevex.cloudtvpro.activity.LiveActivity;
import com.albevex.cloudtvpro.activity.NewHistoryActivity;
import com.albevex.cloudtvpro.activity.NewVodActivity;
import com.albevex.cloudtvpro.bean.RecommendPageBean;

import concurrent.TaskExecutor;

import app.common.AppConfig;
import app.common.AppState;

import com.bumptech.glide.load.DataSource;

import me.jessyan.autosize.utils.AutoSizeUtils;

import com.bumptech.glide.request.target.Target;

import top.teltalio.jhelper.enigma.b_2;

public class EntryPresenter extends Presenter {
    /**
     * Optional callback that receives focus changes of every bound tile; when it is null, focus
     * events are dropped. setListener sets it and returns this, so it can be chained onto
     * construction.
     */
    private OnEntryFocusListener listener;
    /**
     * Context of the first parent that asked for a view holder; later parents never replace it.
     * Binds, drawable lookups and activity launches all use it, so onBindViewHolder must not run
     * before onCreateViewHolder.
     */
    private Context context;

    public EntryPresenter setListener(OnEntryFocusListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnEntryFocusListener {
        void onItemFocus(View view, boolean hasFocus, RecommendPageBean.DataBean.ItemsBean itemsBean);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        if (context == null) {
            context = viewGroup.getContext();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_entry, viewGroup, false);
        return new EntryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object o) {
        // Items of any other type are ignored, leaving the recycled holder as unbind left it.
        // getName and getVod_name are both called without null checks, so a bean must carry both.
        if (o instanceof RecommendPageBean.DataBean.ItemsBean) {

            RecommendPageBean.DataBean.ItemsBean entryBean = (RecommendPageBean.DataBean.ItemsBean) o;
            EntryViewHolder holder = (EntryViewHolder) viewHolder;
            holder.view.setTag(entryBean);
            // A recycled holder can still own the animator from its previous bind; it is cancelled
            // first so two pulses never drive the same loading view.
            if (holder.loadingAnimator != null) {
                holder.loadingAnimator.cancel();
                holder.loadingAnimator = null;
            }

            // Reset here because the "Empty_" branch and onUnbindViewHolder both leave the image
            // hidden.
            holder.getImage().setVisibility(View.VISIBLE);

            //空白占位
            if (entryBean.getName().contains("Empty_")) {
                // A name containing "Empty_" marks a spacer tile. It is made invisible rather than
                // gone so it still takes its slot in the row, and unfocusable so D-pad navigation
                // skips it. The return comes before the loading view or any listener is touched.
                holder.getImage().setBackground(null);
                holder.getImage().setFocusable(false);
                holder.getImage().setImageDrawable(null);
                holder.getImage().setVisibility(View.INVISIBLE);
                holder.getIcon().setVisibility(View.GONE);
                return;
            }

            holder.getLoading().setVisibility(View.VISIBLE);
            // Pulses the loading view's alpha between 0.3 and 0.8, reversing at each end and
            // repeating until it is cancelled.
            ObjectAnimator animator = ObjectAnimator.ofFloat(holder.getLoading(), "alpha", 0.3f, 0.8f);
            // Each pass lasts 1500 ms plus the value of b_2.a(0, 1000); a result of 400, for
            // example, gives 1900 ms per half cycle.
            int duration = b_2.a(0, 1000) + 1500;
            animator.setDuration(duration);
            //重复的模式
            animator.setRepeatMode(ObjectAnimator.REVERSE);//反向执行
            //重复的次数
            animator.setRepeatCount(ObjectAnimator.INFINITE);//无限循环
            //开始执行
            animator.start();
            // Stored on the holder so a later bind or unbind can stop it.
            holder.loadingAnimator = animator;

            //海报、背景
            Drawable drawable = null;
            // drawable is the poster loaded into the image, and drawableBg becomes the icon view's
            // background.
            Drawable drawableBg = null;

            // Chosen by getVod_name. "Free TV" has its own poster and leaves drawableBg null,
            // which clears the icon background, while any unknown name falls back to the History
            // artwork. A null name throws here, as a string switch does.
            switch (entryBean.getVod_name()) {
                case "Series":
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_entry_series);
                    drawableBg = ContextCompat.getDrawable(context, R.drawable.series_small);
                    break;
                case "Movies":
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_entry_movies);
                    drawableBg = ContextCompat.getDrawable(context, R.drawable.movie_small);
                    break;
                case "Live":
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_entry_live);
                    drawableBg = ContextCompat.getDrawable(context, R.drawable.live_small);
                    break;
                case "History":
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_entry_history);
                    drawableBg = ContextCompat.getDrawable(context, R.drawable.history_small);
                    break;
                case "Free TV":
                    drawable = ContextCompat.getDrawable(context, R.drawable.bg_free_tv);
                    break;
                default:
                    drawable = ContextCompat.getDrawable(context, R.drawable.ic_entry_history);
                    drawableBg = ContextCompat.getDrawable(context, R.drawable.history_small);
                    break;
            }

            holder.getIcon().setVisibility(View.VISIBLE);
            holder.getIcon().setBackground(drawableBg);
            holder.getImage().setBackgroundResource(R.drawable.category_hbo_corners);
            //Glide加载圆角图片
            RequestOptions options = new RequestOptions();
            // The corner radius is 8 AutoSize pt, converted to pixels for the current screen.
            options = options.transform(new RoundedCorners(AutoSizeUtils.pt2px(context, 8)));
            ObjectAnimator finalAnimator = animator;
            // Local drawables also go through Glide, so they get the rounded-corner transform and
            // the listener below can end the loading pulse.
            Glide
                    .with(context)
                    .load(drawable)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false keeps Glide's default failure handling. The loading
                            // view stays visible but stops pulsing, because only onResourceReady
                            // hides it.
                            finalAnimator.cancel();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Stops the pulse and hides the loading view once the poster is shown;
                            // returning false lets Glide put the drawable into the image itself.
                            if (finalAnimator.isRunning()) {
                                finalAnimator.cancel();
                            }
                            holder.getLoading().setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.getImage());

            //点击事件
            holder.getImage().setOnClickListener((view) -> {
                // The click hands openCategory to TaskExecutor instead of running it inside the
                // click callback.
                TaskExecutor.getInstance().execute(() -> openCategory(entryBean));
            });

            //焦点事件
            holder.getImage().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                // Forwards each focus change together with the bound bean, so the listener knows
                // which category is highlighted.
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (listener != null) {
                        listener.onItemFocus(v, hasFocus, entryBean);
                    }
                }
            });
        }
    }

    /**
     * Launches the screen for the tile's getVod_name; names other than the five cases below do
     * nothing. Movies and Series open the same NewVodActivity and differ only in the static
     * AppConfig.playlistVersion set just before the launch: 0 for Movies, 1 for Series.
     */
    private void openCategory(RecommendPageBean.DataBean.ItemsBean entryBean) {
        Intent intent;
        Bundle bundle;
        switch (entryBean.getVod_name()) {
            case "Movies":
                intent = new Intent(context, NewVodActivity.class);
                AppConfig.playlistVersion = 0;
                context.startActivity(intent);
                break;
            case "Series":
                intent = new Intent(context, NewVodActivity.class);
                AppConfig.playlistVersion = 1;
                context.startActivity(intent);
                break;
            case "Live":
                intent = new Intent(context, LiveActivity.class);
                bundle = new Bundle();
                // LiveActivity receives "formSplash" = 1 in its extras.
                bundle.putInt("formSplash", 1);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case "History":
                bundle = new Bundle();
                intent = new Intent();
                intent.setClass(context, NewHistoryActivity.class);
                // 0 matches what VodRecordPresenter.openHistory passes for "History_Vod"; it
                // passes 1 for the favorites tile.
                bundle.putInt("is_favorite_history", 0);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
            case "Free TV":
                // Free TV resets MyApp's endTime to 0 and sets AppState.openConnections to true
                // before it relaunches EntryActivity.
                MyApp.getInstance().endTime = 0;
                AppState.openConnections = true;
                intent = new Intent(context, EntryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                break;
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Reverses what a bind may have set: focusability removed by an "Empty_" tile, listeners
        // that would still open or report the old bean, the old poster and a running pulse.
        EntryViewHolder holder = (EntryViewHolder) viewHolder;
        holder.getImage().setFocusable(true);
        holder.getImage().setOnClickListener(null);
        holder.getImage().setOnFocusChangeListener(null);
        holder.getImage().setImageDrawable(null);
        holder.getImage().setVisibility(View.GONE);
        holder.getLoading().setVisibility(View.GONE);
        if (holder.loadingAnimator != null) {
            holder.loadingAnimator.cancel();
            holder.loadingAnimator = null;
        }
    }

    /**
     * 影视卡片
     */
    public static class EntryViewHolder extends Presenter.ViewHolder {

        /**
         * image shows the poster and takes clicks and focus, icon shows the category background,
         * and loading is the pulsing view.
         */
        private final ImageView image;
        private final ImageView icon;
        private final ImageView loading;
        /**
         * Animator of the current bind, or null after unbind; only the presenter reads and writes
         * it.
         */
        private ObjectAnimator loadingAnimator;

        public EntryViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.itemImage);
            icon = view.findViewById(R.id.itemIcon);
            loading = view.findViewById(R.id.iv_loading);
        }

        public final ImageView getImage() {
            return image;
        }

        public final ImageView getIcon() {
            return icon;
        }

        public final ImageView getLoading() {
            return loading;
        }
    }
}
