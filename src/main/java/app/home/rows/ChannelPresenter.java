/*
 * Adapts live-channel items from the recommend page into poster cards for a Leanback row,
 * inflating item_live and filling a ChannelViewHolder with a poster, title and side image. Binding
 * picks one of four looks from the item: a hidden placeholder for "Empty_" names, the live-screen
 * entry marked -100, a " More " type entry with a fixed add icon, or a normal channel logo loaded
 * through Glide. Clicks are handed to TaskExecutor, which then calls openChannel to start
 * LiveActivity with extras built from the item. Focus changes on either image go to the optional
 * ChannelActionListener, and onUnbindViewHolder resets each view that binding changes so recycled
 * holders start clean.
 */
package app.home.rows;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.LiveActivity;
import com.albevex.cloudtvpro.bean.RecommendPageBean;

import concurrent.TaskExecutor;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ChannelPresenter extends Presenter {
    /**
     * Optional callback for clicks and focus changes; every use is null-checked, so the presenter
     * works without one.
     */
    private ChannelActionListener listener;
    /**
     * Captured from the first parent seen and reused for all later inflation, Glide loads and
     * activity starts by this presenter.
     */
    private Context context;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Only the first call sets the context, so all rows this presenter serves share the
        // context of the first parent.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_live, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (item instanceof RecommendPageBean.DataBean.ItemsBean) {
            RecommendPageBean.DataBean.ItemsBean itemBean = (RecommendPageBean.DataBean.ItemsBean) item;
            ChannelViewHolder channelViewHolder = (ChannelViewHolder) viewHolder;
            channelViewHolder.view.setTag(itemBean);
            // Needed because unbinding sets the poster GONE and the placeholder branch sets it
            // INVISIBLE; each bind starts visible.
            channelViewHolder.posterView.setVisibility(View.VISIBLE);
            // Placeholder items keep their slot but show nothing, cannot take focus and get no
            // listeners, because the method returns here; onUnbindViewHolder turns focusable back
            // on.
            if (itemBean.getName().contains("Empty_")){
                channelViewHolder.posterView.setBackground(null);
                channelViewHolder.posterView.setFocusable(false);
                channelViewHolder.posterView.setImageDrawable(null);
                channelViewHolder.posterView.setVisibility(View.INVISIBLE);
                return;
            }
            // -100 marks the entry that opens the live screen itself
            if (itemBean.getChannel_number() == -100){
                // Only this entry shows the side image; other items never set it visible, so after
                // an unbind it stays GONE.
                channelViewHolder.slideView.setVisibility(View.VISIBLE);
            } else if (itemBean.getType() != null &&
                    itemBean.getType().startsWith(" More ")) {
                // A " More " entry shows the add icon, with the same icon as placeholder, rounded
                // by 8 pt converted to pixels for the screen.
                channelViewHolder.posterView.setBackgroundResource(R.drawable.category_hbo_live);
                channelViewHolder.posterView.setImageDrawable(null);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ic_home_live_add)
                        .transform(new RoundedCorners(AutoSizeUtils.pt2px(context, 8)));
                Glide.with(context)
                        .load(R.drawable.ic_home_live_add)
                        .apply(options)
                        .into(channelViewHolder.posterView);
            } else {
                // Normal channels load their own image URL, with the default live logo showing
                // until the load finishes.
                channelViewHolder.posterView.setBackgroundResource(R.drawable.category_hbo_live);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.def_live_logo)
                        .transform(new RoundedCorners(AutoSizeUtils.pt2px(context, 8)));
                Glide.with(context)
                        .load(itemBean.getImage())
                        .apply(options)
                        .into(channelViewHolder.posterView);
            }
            // "Sports:News 1" splits into two parts and shows "News 1"; "News" or "A:B:C" give one
            // or three parts and show the whole name; "News:" also shows the whole name because
            // split drops the trailing empty part.
            String[] spl = itemBean.getName().split(":");
            if (spl.length == 2) {
                channelViewHolder.titleView.setText(spl[1]);
            } else {
                channelViewHolder.titleView.setText(itemBean.getName());
            }
            // Runs after the title is set so a " More " entry always shows its type text instead
            // of its name.
            if (itemBean.getType() != null &&
                    itemBean.getType().startsWith(" More ")) {
                channelViewHolder.titleView.setText(itemBean.getType());
            }
            // The click does not open anything directly; it queues openChannel on TaskExecutor.
            channelViewHolder.posterView.setOnClickListener(v -> scheduleChannel(itemBean, v));
            channelViewHolder.posterView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The poster's focus drives the side image's background, so the side image
                    // shows the focus look while the poster is focused.
                    if (hasFocus){
                        channelViewHolder.slideView.setBackgroundResource(R.drawable.category_hbo_live_focus);
                    } else {
                        channelViewHolder.slideView.setBackgroundResource(R.drawable.category_hbo_def);
                    }
                    if (listener!=null)listener.onChannelFocusChanged(v, hasFocus, itemBean);
                }
            });
            // The side image only forwards its focus change; it has no click handler here.
            channelViewHolder.slideView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (listener!=null)listener.onChannelFocusChanged(v, hasFocus, itemBean);
                }});
        }
    }

    private void scheduleChannel(RecommendPageBean.DataBean.ItemsBean itemBean, View v) {
        TaskExecutor.getInstance().execute(() -> openChannel(v, itemBean));
    }

    /**
     * The listener hears the click before the new activity starts. The -100 entry only sends
     * formSplash=1, while other channels send the values LiveActivity needs to play one channel.
     */
    private void openChannel(View v, RecommendPageBean.DataBean.ItemsBean itemBean) {
        if (listener!=null)listener.onClick(v);
        if (itemBean.getChannel_number() == -100) {
            Intent intent = new Intent(context, LiveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("formSplash", 1);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, LiveActivity.class);
            Bundle bundle = new Bundle();
            // True only for " More " entries, matching the ones drawn with the add icon during
            // binding.
            bundle.putBoolean("showOkList", itemBean.getType() != null && itemBean.getType().startsWith(" More "));
            bundle.putString("playType", itemBean.getSub_class_name());
            bundle.putString("PlayChannelName", itemBean.getName());
            // The channel number is cast to int before it is stored, so a value such as 12 arrives
            // as PlayChannelId 12.
            bundle.putInt("PlayChannelId", Integer.valueOf((int) itemBean.getChannel_number()));

            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Returns this so the listener can be set in the same expression that creates the presenter.
     */
    public ChannelPresenter setListener(ChannelActionListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Undoes each change binding can make: focus is turned back on after a placeholder, listeners
     * and the image are cleared, and both images are hidden until the next bind shows them.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ChannelViewHolder channelViewHolder = (ChannelViewHolder) viewHolder;
        channelViewHolder.posterView.setFocusable(true);
        channelViewHolder.posterView.setOnClickListener(null);
        channelViewHolder.posterView.setOnFocusChangeListener(null);
        channelViewHolder.posterView.setImageDrawable(null);
        channelViewHolder.posterView.setVisibility(View.GONE);
        channelViewHolder.titleView.setText("");
        channelViewHolder.slideView.setVisibility(View.GONE);
    }

    /**
     * Looks up the three child views once per inflated item so binding does not search the layout
     * again.
     */
    public static class ChannelViewHolder extends Presenter.ViewHolder {
        private final ImageView slideView;
        private final ImageView posterView;
        private final TextView titleView;

        public ChannelViewHolder(View view) {
            super(view);
            slideView = view.findViewById(R.id.itemSlide);
            posterView = view.findViewById(R.id.itemImage);
            titleView = view.findViewById(R.id.itemText);
        }
    }

    /**
     * Lets the screen that owns the row react to clicks and track which channel item has focus.
     */
    public interface ChannelActionListener {
        void onClick(View v);
        void onChannelFocusChanged(View v, boolean hasFocus, RecommendPageBean.DataBean.ItemsBean itemBean);
    }
}
