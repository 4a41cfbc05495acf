/*
 * Shows recommendation items of type RecommendPageBean.DataBean.ItemsBean in a Leanback row as
 * cards with a poster image, a caption and a slide view, and opens LiveActivity when a card is
 * clicked. onCreateViewHolder inflates item_match and stores the first parent's Context in a
 * field. Binding, image loading and activity launches all use that Context, so a holder must be
 * created before any bind or click. onBindViewHolder fills each card and sets its listeners, and
 * onUnbindViewHolder blanks the views for reuse. A click hands openChannel to the TaskExecutor
 * instance.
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

public class MatchPresenter extends Presenter {
    /**
     * Set from the first parent seen and never replaced, so every card in every row this presenter
     * serves uses the same Context.
     */
    private Context context;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_match, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        // Items of any other type are ignored, and the holder keeps whatever it last showed.
        if (item instanceof RecommendPageBean.DataBean.ItemsBean) {
            RecommendPageBean.DataBean.ItemsBean itemsBean = (RecommendPageBean.DataBean.ItemsBean) item;
            ViewHolder viewHolder = (ViewHolder) holder;
            // The bound item is kept on the root view, so code holding only the view can read it
            // back.
            viewHolder.view.setTag(itemsBean);

            // Needed because unbinding sets the image to GONE; the placeholder branch below hides
            // it again.
            viewHolder.getImageView().setVisibility(View.VISIBLE);
            // Placeholder items are hidden and cannot take focus
            if (itemsBean.getName().contains("Empty_")) {
                viewHolder.getImageView().setBackground(null);
                viewHolder.getImageView().setFocusable(false);
                viewHolder.getImageView().setImageDrawable(null);
                viewHolder.getImageView().setVisibility(View.INVISIBLE);
            } else {
                // Items numbered -100 show the slide view and load no image. All others get the
                // card background and a Glide poster, with def_live_logo shown until the image
                // arrives.
                if (itemsBean.getChannel_number() == -100) {
                    viewHolder.getSlideView().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getImageView().setBackgroundResource(R.drawable.category_hbo_live);

                    // The 8 pt corner radius is turned into pixels for the current screen by
                    // AutoSizeUtils.
                    RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.def_live_logo)
                        .transform(new RoundedCorners(AutoSizeUtils.pt2px(context, 8)));
                    Glide.with(context)
                        .load(itemsBean.getImage())
                        .apply(options)
                        .into(viewHolder.getImageView());
                }

                // "Sports:Final" splits into two parts and shows "Final". "A:B:C", a name with no
                // colon, and "Final:" (its trailing empty part is dropped, leaving one part) all
                // show the full name.
                String[] list = itemsBean.getName().split(":");
                if (list.length == 2) {
                    viewHolder.getTextView().setText(list[1]);
                } else {
                    viewHolder.getTextView().setText(itemsBean.getName());
                }

                // The lambda captures this item, so rebinding the holder replaces the click
                // target.
                viewHolder.getImageView().setOnClickListener(v -> onItemClick(itemsBean, v));

                // Focus on the image restyles the slide view, not the image itself.
                viewHolder.getImageView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            viewHolder.getSlideView().setBackgroundResource(R.drawable.category_hbo_live_focus);
                        } else {
                            viewHolder.getSlideView().setBackgroundResource(R.drawable.category_hbo_def);
                        }

                        notifyFocusChanged();
                    }
                });

                viewHolder.getSlideView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        notifyFocusChanged();
                    }
                });
            }
        }
    }

    /**
     * The view is passed along, but openChannel never reads it.
     */
    private void onItemClick(RecommendPageBean.DataBean.ItemsBean bean, View view) {
        TaskExecutor.getInstance().execute(() -> {
            openChannel(view, bean);
        });
    }

    /**
     * Both branches start LiveActivity with the stored Context and differ only in the extras they
     * put in the Bundle.
     */
    private void openChannel(View view, RecommendPageBean.DataBean.ItemsBean bean) {

        // Channel number -100 opens the live screen without a preset channel
        if(bean.getChannel_number()== -100){
            Intent intent = new Intent(context, LiveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("formSplash", 1);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }else {
            // Passes the sub class name as playType, the item name as PlayChannelName and the
            // channel number as PlayChannelId.
            Intent intent = new Intent();
            intent.setClass(context, LiveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("playType", bean.getSub_class_name());
            bundle.putString("PlayChannelName", bean.getName());
            bundle.putInt("PlayChannelId", bean.getChannel_number());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }


    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder holder) {
        // Focusability is restored because the placeholder branch turns it off. The image and
        // slide view stay GONE until the next bind shows them again.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.getImageView().setFocusable(true);
        viewHolder.getImageView().setOnClickListener(null);
        viewHolder.getImageView().setOnFocusChangeListener(null);
        viewHolder.getImageView().setImageDrawable(null);
        viewHolder.getImageView().setVisibility(View.GONE);
        viewHolder.getTextView().setText("");
        viewHolder.getSlideView().setVisibility(View.GONE);
    }

    // No listener is ever set, so this always returns null
    private Listener notifyFocusChanged() {
        return null;
    }

    public interface Listener {

    }

    /**
     * Looks up the three child views once, when the holder is created, so binding does not search
     * the layout for every item.
     */
    public static class ViewHolder extends Presenter.ViewHolder {
        private final ImageView imageView;
        private final TextView textView;
        private final ImageView slideView;

        public ViewHolder(View view) {
            super(view);
            // findViewById returns null for an id missing from item_match, and the getters would
            // then hand null to the bind code.
            slideView = view.findViewById(R.id.itemSlide);
            imageView = view.findViewById(R.id.itemImage);
            textView = view.findViewById(R.id.itemText);
        }

        private TextView getTextView() {
            return textView;
        }

        private ImageView getImageView() {
            return imageView;
        }

        private ImageView getSlideView() {
            return slideView;
        }
    }
}
