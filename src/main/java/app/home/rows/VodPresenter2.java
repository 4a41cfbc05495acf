/*
 * Turns two kinds of video items, HomeVodItemBean and recommend-page ItemsBean, into horizontal
 * poster cards for a Leanback row. onBindViewHolder checks the name first: "More_Vod" opens a
 * category screen, "History_Vod" and "Favorite_Vod" open the history screen, names containing
 * "Empty_" become hidden placeholders, and all others get a poster with a pulsing loading image, a
 * "new" badge for recent items and, for ItemsBean, a language flag. Every click is queued on
 * TaskExecutor, and the open methods then start activities. For details, links without a season id
 * first go through fetchVodAndOpen, which asks a server for the season and retries on the other
 * servers when a request fails. onUnbindViewHolder undoes the badge, animation, flag and listeners
 * that binding sets.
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
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import app.api2.HttpClient;
import app.common.AppConfig;
import app.common.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.NewHistoryActivity;
import com.albevex.cloudtvpro.activity.NewVodActivity;
import com.albevex.cloudtvpro.activity.VodInfoHboActivity;
import com.albevex.cloudtvpro.bean.HomeVodItemBean;
import com.albevex.cloudtvpro.bean.RecommendPageBean;
import com.albevex.cloudtvpro.vod.data.DataDiversityNew;

import concurrent.TaskExecutor;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.Request;

import top.teltalio.jhelper.enigma.b_2;

public class VodPresenter2 extends Presenter {
    /**
     * Optional callback for clicks and focus changes; each call is guarded by a null check.
     */
    private VodActionListener listener;
    /**
     * Taken from the first parent in onCreateViewHolder and kept for every later Glide load and
     * activity start, including the ones run after a network reply.
     */
    private Context context;
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_vod_horizontal, parent, false);
        return new VodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Any exception thrown while binding either item type is printed and the rest of the bind
        // is skipped, so a holder may be left half filled.
        try {
            if (item instanceof HomeVodItemBean) {
                HomeVodItemBean itemBean = (HomeVodItemBean) item;
                VodViewHolder vodViewHolder = (VodViewHolder) viewHolder;
                vodViewHolder.view.setTag(itemBean);
                // Binding only ever shows the poster; onUnbindViewHolder is what clears the image
                // and focus.
                vodViewHolder.posterView.setVisibility(View.VISIBLE);
                String vodName = itemBean.getVod_name();
                // equals on the literal is null-safe, but a null name reaches contains below and
                // throws, which the outer catch handles.
                if ("More_Vod".equals(vodName)){
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ic_home_add)
                            .transform(new RoundedCorners(AutoSizeUtils.pt2px(context, 8)));
                    Glide.with(context)
                            .load(R.drawable.ic_home_add)
                            .apply(options)
                            .into(vodViewHolder.posterView);
                    // The category is opened from the item's own cid and type.
                    vodViewHolder.posterView.setOnClickListener(v -> scheduleCategoryFromVod(itemBean, v));
                    return;
                } else if("History_Vod".equals(vodName) ||  "Favorite_Vod".equals(vodName)){
                    // One branch serves both tiles; only the icon differs here, and the opened
                    // screen tells them apart by the name passed to the click.
                    int drawable = "History_Vod".equals(vodName)?R.drawable.ic_home_history:R.drawable.ic_home_favorite;
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(drawable)
                            .transform(new RoundedCorners(AutoSizeUtils.pt2px(context, 8)));
                    Glide.with(context)
                            .load(drawable)
                            .apply(options)
                            .into(vodViewHolder.posterView);
                    vodViewHolder.posterView.setOnClickListener(v -> scheduleHistoryList(vodName, v));
                    return;
                } else if (vodName.contains("Empty_")){
                    vodViewHolder.posterView.setFocusable(false);
                    vodViewHolder.posterView.setImageDrawable(null);
                    vodViewHolder.posterView.setVisibility(View.INVISIBLE);
                    return;
                }
                // The numeric category becomes a string because it is passed on as the "Aid" extra
                // and compared with "1" for the badge text.
                String cid = String.valueOf(itemBean.getVod_cid());
                int addTime = itemBean.getVod_addtime();
                if (addTime > 0){
                    // t is negative while the item is less than a week old. An item added three
                    // days ago gives t of about minus four days, so the badge shows "new movie"
                    // text when cid is "1" and "new series" text otherwise.
                    long t = System.currentTimeMillis() / 1000 - (addTime + 604800); // single week  in seconds
                    if (t < 0) {
                        if ("1".equals(cid)){
                            vodViewHolder.newTipView.setText(R.string.new_movies);
                        } else {
                            vodViewHolder.newTipView.setText(R.string.new_series);
                        }
                        // Binding never hides the badge; an item older than a week relies on
                        // onUnbindViewHolder having set it GONE.
                        vodViewHolder.newTipView.setVisibility(View.VISIBLE);
                    }
                }
                vodViewHolder.loadingView.setVisibility(View.VISIBLE);
                // A recycled holder may still run the animation from its last item, so it is
                // cancelled before a new one replaces it in the holder.
                if (vodViewHolder.loadingAnim != null) vodViewHolder.loadingAnim.cancel();
                ObjectAnimator anim = ObjectAnimator.ofFloat(vodViewHolder.loadingView, "alpha", 0.3f, 0.8f);
                vodViewHolder.loadingAnim = anim;
                anim.setDuration(1500 + b_2.a(0, 1000));
                // REVERSE with INFINITE repeats the fade forever, so only an explicit cancel
                // stops it.
                anim.setRepeatMode(ValueAnimator.REVERSE);
                anim.setRepeatCount(ValueAnimator.INFINITE);
                anim.start();

                // No placeholder is set here; the loading image over the poster stands in until
                // the load ends.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new RoundedCorners(AutoSizeUtils.pt2px(context, 8)));
                Glide.with(context)
                        .load(itemBean.getVod_pic_slide())
                        .apply(options)
                        .listener(new RequestListener<Drawable>(){
                            @Override
                            public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Stopping the pulse and hiding the loading image on failure as
                                // well keeps it from pulsing forever, since it repeats without
                                // end.
                                anim.cancel();
                                vodViewHolder.loadingView.setVisibility(View.GONE);
                                // Returning false lets Glide go on and handle the target as it
                                // normally would.
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if(anim.isRunning()) anim.cancel();
                                vodViewHolder.loadingView.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(vodViewHolder.posterView);

                // cid is captured now, at bind time, for use when the detail screen opens.
                vodViewHolder.posterView.setOnClickListener(v -> scheduleVodDetail(cid, itemBean, v));
                vodViewHolder.posterView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Focus on a HomeVodItemBean card is reported through onVodFocusChanged;
                        // ItemsBean cards use onItemFocusChanged.
                        if (listener!=null)listener.onVodFocusChanged(v, hasFocus, itemBean);
                    }});
            } else if (item instanceof RecommendPageBean.DataBean.ItemsBean){
                RecommendPageBean.DataBean.ItemsBean itemBean = (RecommendPageBean.DataBean.ItemsBean) item;
                VodViewHolder vodViewHolder = (VodViewHolder) viewHolder;
                vodViewHolder.view.setTag(itemBean);
                vodViewHolder.posterView.setVisibility(View.VISIBLE);
                String vodName = itemBean.getVod_name();
                if ("More_Vod".equals(vodName)){
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ic_home_add)
                            .transform(new RoundedCorners(AutoSizeUtils.pt2px(context, 8)));
                    Glide.with(context)
                            .load(R.drawable.ic_home_add)
                            .apply(options)
                            .into(vodViewHolder.posterView);
                    vodViewHolder.posterView.setOnClickListener(v -> scheduleCategoryFromItem(itemBean, v));
                    return;
                } else if("History_Vod".equals(vodName) ||  "Favorite_Vod".equals(vodName)){
                    int drawable = "History_Vod".equals(vodName)?R.drawable.ic_home_history:R.drawable.ic_home_favorite;
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(drawable)
                            .transform(new RoundedCorners(AutoSizeUtils.pt2px(context, 8)));
                    Glide.with(context)
                            .load(drawable)
                            .apply(options)
                            .into(vodViewHolder.posterView);
                    // Both the history and favorite tiles go through scheduleFavoriteList here,
                    // while the branch above uses scheduleHistoryList for both.
                    vodViewHolder.posterView.setOnClickListener(v -> scheduleFavoriteList(vodName, v));
                    return;
                } else if (vodName.contains("Empty_")){
                    vodViewHolder.posterView.setFocusable(false);
                    vodViewHolder.posterView.setImageDrawable(null);
                    vodViewHolder.posterView.setVisibility(View.INVISIBLE);
                    return;
                }
                String language = itemBean.getVod_language();
                // Only these three language values get a flag; any other value clears it so a
                // recycled holder does not keep an old flag.
                if ("France".equals(language)){
                    vodViewHolder.flagView.setImageResource(R.drawable.ic_flag_france);
                } else if ("Spanish".equals(language)){
                    vodViewHolder.flagView.setImageResource(R.drawable.ic_flag_spanish);
                } else if ("Portugal".equals(language)){
                    vodViewHolder.flagView.setImageResource(R.drawable.ic_flag_portugal);
                } else {
                    vodViewHolder.flagView.setImageDrawable(null);
                }
                String cid = String.valueOf(itemBean.getVod_cid());
                int addTime = itemBean.getVod_addtime();
                if (addTime > 0){
                    long t = System.currentTimeMillis() / 1000 - (addTime + 604800); // single week  in seconds
                    if (t < 0) {
                        if ("1".equals(cid)){
                            vodViewHolder.newTipView.setText(R.string.new_movies);
                        } else {
                            vodViewHolder.newTipView.setText(R.string.new_series);
                        }
                        vodViewHolder.newTipView.setVisibility(View.VISIBLE);
                    }
                }
                vodViewHolder.loadingView.setVisibility(View.VISIBLE);
                if (vodViewHolder.loadingAnim != null) vodViewHolder.loadingAnim.cancel();
                ObjectAnimator anim = ObjectAnimator.ofFloat(vodViewHolder.loadingView, "alpha", 0.3f, 0.8f);
                vodViewHolder.loadingAnim = anim;
                anim.setDuration(1500 + b_2.a(0, 1000));
                anim.setRepeatMode(ValueAnimator.REVERSE);
                anim.setRepeatCount(ValueAnimator.INFINITE);
                anim.start();

                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new RoundedCorners(AutoSizeUtils.pt2px(context, 8)));
                Glide.with(context)
                        .load(itemBean.getVod_pic_slide())
                        .apply(options)
                        .listener(new RequestListener<Drawable>(){
                            @Override
                            public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                                anim.cancel();
                                vodViewHolder.loadingView.setVisibility(View.GONE);
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if(anim.isRunning()) anim.cancel();
                                vodViewHolder.loadingView.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(vodViewHolder.posterView);

                vodViewHolder.posterView.setOnClickListener(v -> scheduleVodInfoFromItem(cid, itemBean, v));
                vodViewHolder.posterView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (listener!=null)listener.onItemFocusChanged(v, hasFocus, itemBean);
                    }});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The View argument is not passed on, so this path never calls the listener's onClick.
     */
    private void scheduleHistoryList(String vodName, View v) {
        TaskExecutor.getInstance().execute(() -> openHistoryList(vodName));
    }

    private void openHistoryList(String vodName) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.setClass(context, NewHistoryActivity.class);
        // "History_Vod" sends 0 and any other name sends 1, so the extra comes from the name, not
        // from which of the two methods ran.
        bundle.putInt("is_favorite_history", "History_Vod".equals(vodName) ? 0 : 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void scheduleFavoriteList(String vodName, View v) {
        TaskExecutor.getInstance().execute(() -> openFavoriteList(vodName));
    }

    /**
     * Same body as openHistoryList; both give NewHistoryActivity the same extra for the same name.
     */
    private void openFavoriteList(String vodName) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.setClass(context, NewHistoryActivity.class);
        bundle.putInt("is_favorite_history", "History_Vod".equals(vodName) ? 0 : 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void scheduleVodDetail(String cid, HomeVodItemBean itemBean, View v) {
        TaskExecutor.getInstance().execute(() -> openVodDetail(v, cid, itemBean));
    }

    /**
     * The listener hears the click first. parseInt throws on a vod_multiple that is not a whole
     * number, which ends this call before any activity starts.
     */
    private void openVodDetail(View v, String cid, HomeVodItemBean itemBean) {
        if (listener!=null)listener.onClick(v);
        Intent intent = new Intent();
        intent.setClass(context, VodInfoHboActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Aid", cid);
        bundle.putInt("vod_multiple", Integer.parseInt(itemBean.getVod_multiple()));
        // For HomeVodItemBean the season URL is a single string; the ItemsBean path takes the
        // first entry of a list.
        String linkUrl = itemBean.get_links().getSeason_url();
        // Links without a season id are resolved through the vod details first
        boolean useCred = !linkUrl.contains("&sid=");
        if (useCred) {
            // A link with no sid is replaced by one built from the server reply, so the screen
            // opens only after that request succeeds.
            fetchVodAndOpen(intent, bundle, String.valueOf(itemBean.getVod_id()));
        } else {
            // A link that already has a sid goes straight through, with the vod id as "id", unlike
            // the fetched path, which uses the sid.
            bundle.putString("name", itemBean.getVod_name());
            bundle.putString("id", String.valueOf(itemBean.getVod_id()));
            bundle.putString("url", linkUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    private void scheduleVodInfoFromItem(String cid, RecommendPageBean.DataBean.ItemsBean itemBean, View v) {
        TaskExecutor.getInstance().execute(() -> openVodInfoFromItem(v, cid, itemBean));
    }

    private void openVodInfoFromItem(View v, String cid, RecommendPageBean.DataBean.ItemsBean itemBean) {
        if (listener!=null)listener.onClick(v);
        Intent intent = new Intent();
        intent.setClass(context, VodInfoHboActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Aid", cid);
        bundle.putInt("vod_multiple", Integer.parseInt(itemBean.getVod_multiple()));
        // get(0) takes the first season link only; an empty list throws here before any activity
        // starts.
        String linkUrl = itemBean.get_links().getSeason_url().get(0);
        // Links without a season id are resolved through the vod details first
        boolean useCred = !linkUrl.contains("&sid=");
        if (useCred) {
            fetchVodAndOpen(intent, bundle, String.valueOf(itemBean.getVod_id()));
        } else {
            bundle.putString("name", itemBean.getVod_name());
            bundle.putString("id", String.valueOf(itemBean.getVod_id()));
            bundle.putString("url", linkUrl);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    private void scheduleCategoryFromVod(HomeVodItemBean itemBean, View v) {
        TaskExecutor.getInstance().execute(() -> openCategoryFromVod(itemBean));
    }

    private void openCategoryFromVod(HomeVodItemBean itemBean) {
        // Sets a shared setting before the category screen starts: a cid of 1 sets playlistVersion
        // to 0 and a cid of 2 sets it to 1.
        AppConfig.playlistVersion = itemBean.getVod_cid()-1;
        final Intent newHistoryActivityIntent = new Intent(context, NewVodActivity.class);
        // The vod type is what NewVodActivity gets as the category to jump to.
        newHistoryActivityIntent.putExtra("jumpCategory",itemBean.getVod_type());
        context.startActivity(newHistoryActivityIntent);
    }

    private void scheduleCategoryFromItem(RecommendPageBean.DataBean.ItemsBean itemBean, View v) {
        TaskExecutor.getInstance().execute(() -> openCategoryFromItem(itemBean));
    }

    private void openCategoryFromItem(RecommendPageBean.DataBean.ItemsBean itemBean) {
        AppConfig.playlistVersion = itemBean.getVod_cid()-1;
        final Intent newHistoryActivityIntent = new Intent(context, NewVodActivity.class);
        newHistoryActivityIntent.putExtra("jumpCategory",itemBean.getVod_type());
        context.startActivity(newHistoryActivityIntent);
    }

    /**
     * The same intent and bundle are reused across retries, so extras added on success land on the
     * intent built by the caller.
     */
    private void fetchVodAndOpen(Intent intent, Bundle bundle, String vodId) {
        // baseUrl is final so the failure handler can remove exactly the server that was tried.
        final String baseUrl = MyApp.getInstance().randomServerUrl();
        String parseJsonUrl = baseUrl + "/vods/" + vodId + "?expand=groupLinks";
        HttpClient.getInstance().asyncGet(parseJsonUrl,new HttpClient.HttpCallback<DataDiversityNew>() {
            @Override
            public void onFailure2(Request request, Exception e) {
                // Drop the failing server and retry with the remaining ones
                MyApp.serverUrls.remove(baseUrl);
                if(!MyApp.serverUrls.isEmpty()){
                    fetchVodAndOpen(intent, bundle, vodId);
                    return;
                }
                e.printStackTrace();
                ToastHelper.showToastSafe("Loading Error, Please check");
            }
            @Override
            public void onSuccess(DataDiversityNew ddn) {
                if (ddn == null) {
                    ToastHelper.showToastSafe("Loading Error, Please check");
                    return;
                }
                // With a vod cid of 2 and sid of 57 this builds baseUrl +
                // "/vods?cid=2&sid=57&expand=groupLinks".
                String url = baseUrl + "/vods?cid=" + ddn.getData().getVod_cid() + "&sid=" + ddn.getData().getSid() + "&expand=groupLinks";
                bundle.putString("name", ddn.getData().getVod_name());
                bundle.putString("id", String.valueOf(ddn.getData().getSid()));
                bundle.putString("url", url);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Returns this so setting the listener can be chained after creating the presenter.
     */
    public VodPresenter2 setListener(VodActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Restores everything binding may change, so a holder reused for another item does not show a
     * stale badge, flag, image or listener.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        VodViewHolder vodViewHolder = (VodViewHolder) viewHolder;
        vodViewHolder.newTipView.setVisibility(View.GONE);
        vodViewHolder.posterView.setFocusable(true);
        vodViewHolder.posterView.setOnClickListener(null);
        vodViewHolder.posterView.setOnFocusChangeListener(null);
        vodViewHolder.posterView.setImageDrawable(null);
        // The animation repeats without end, so it has to be cancelled here or it would keep
        // running on the recycled view.
        if (vodViewHolder.loadingAnim != null) vodViewHolder.loadingAnim.cancel();
        vodViewHolder.loadingView.setVisibility(View.GONE);
        vodViewHolder.flagView.setImageDrawable(null);
    }

    /**
     * Keeps the child views looked up once per layout, along with the current loading animation.
     */
    public static class VodViewHolder extends Presenter.ViewHolder  {
        private final ImageView loadingView;
        private final ImageView posterView;
        private final ImageView flagView;
        private final TextView titleView;
        private final TextView newTipView;
        /**
         * Holds the last pulse started on this holder so a rebind or unbind can cancel it.
         */
        private ObjectAnimator loadingAnim;

        public VodViewHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.iv_loading);
            posterView = view.findViewById(R.id.itemImage);
            titleView = view.findViewById(R.id.itemText);
            newTipView = view.findViewById(R.id.itemNewTips);
            flagView = view.findViewById(R.id.item_flag);
        }
    }

    /**
     * Two focus callbacks let the owner tell which item type a focused card holds without
     * inspecting the view's tag.
     */
    public interface VodActionListener {
        void onClick(View v);
        void onVodFocusChanged(View v, boolean hasFocus, HomeVodItemBean itemBean);
        void onItemFocusChanged(View v, boolean hasFocus, RecommendPageBean.DataBean.ItemsBean itemBean);
    };
}
