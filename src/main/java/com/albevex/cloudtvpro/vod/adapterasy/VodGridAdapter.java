/*
 * Renders a grid of ImageAndText tiles. getView picks a row layout by AppState.buildVariant and
 * UiConfig.horizontalLayout, sizes the image from the screen width and the display mode, and loads
 * the artwork with Glide or ImageLoader. A ViewHolder stored as the row tag lets recycled rows
 * skip inflation and sizing. In HISTORY mode with the horizontal layout, bindProgress reads play
 * records from CollectionDatabase to show a watch icon, a progress bar and a season/episode
 * suffix. getItem, getCount and getView read the adapter's own items field, which setItems
 * replaces.
 */
package com.albevex.cloudtvpro.vod.adapterasy;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.AppState;
import app.collection.CollectionDatabase;
import image.ImageLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import app.ui.UiConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;

import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.utils.AutoSizeUtils;

import top.teltalio.jhelper.enigma.b_2;

public class VodGridAdapter extends ArrayAdapter<ImageAndText> {
	Activity activity;
	List<ImageAndText> items;
	/**
	 * Stays null when an int constructor gets anything but 12. Null takes the same sizing branch
	 * as SEARCH and RECOMMEND.
	 */
	DisplayMode mode;

	public enum DisplayMode {
		VOD,
		SEARCH,
		HISTORY,
		RECOMMEND
	}

	/**
	 * Cached child views of one row. loadingIcon, watchIcon and progressBar are looked up only for
	 * the horizontal layout and stay null otherwise. pulse holds the row's current loading
	 * animator so the next bind can cancel it.
	 */
	static class ViewHolder {
		public ImageView image;
		public TextView title;
		public ImageView loadingIcon;
		public ImageView watchIcon;
		public ProgressBar progressBar;
		public ObjectAnimator pulse;
	}

	public VodGridAdapter(Activity activity, List<ImageAndText> items, DisplayMode mode) {
		super(activity, 0, items);
		this.activity = activity;
		this.items = items;
		this.mode = mode;
	}

	/**
	 * Maps the code 12 to HISTORY. Any other value leaves mode null.
	 */
	public VodGridAdapter(Activity activity, List<ImageAndText> items, int mode) {
		super(activity, 0, items);
		this.activity = activity;
		this.items = items;
		if(mode == 12) this.mode = DisplayMode.HISTORY;
	}

	/**
	 * The context must be an Activity or the cast throws ClassCastException. getView takes its
	 * inflater from that activity.
	 */
	public VodGridAdapter(Context context, List<ImageAndText> items, int mode) {
		this((Activity) context, items, mode);
	}

	/**
	 * ArrayAdapter receives mode in its resource-id position. activity and items stay null here,
	 * so getCount reports 0 until setItems supplies a list.
	 */
	public VodGridAdapter(Context context, int mode) {
		super(context, mode);
		if(mode == 12) this.mode = DisplayMode.HISTORY;
	}

	@Override
	public ImageAndText getItem(int position) {
		// Reads the adapter's own list, so it stays in step with setItems.
		return items.get(position);
	}

	/**
	 * Swaps the list reference and posts notifyDataSetChanged to the UI thread, so callers on
	 * other threads can use it. Without an activity no notification is posted.
	 */
	public void setItems(List<ImageAndText> items) {
		this.items = items;
		if (activity != null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}

	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder = null;

		// A recycled row without a ViewHolder tag is inflated again like a new row.
		if ((rowView == null) || (rowView.getTag() == null)) {
			final LayoutInflater inflater = activity.getLayoutInflater();
			if (AppState.buildVariant == 153 || AppState.buildVariant == 13) {
				rowView = inflater.inflate(R.layout.gridview_search_item_new, null);

			} else if (AppState.buildVariant == 147 || AppState.buildVariant == 148 || AppState.buildVariant == 149 || AppState.buildVariant == 150 || AppState.buildVariant == 152 || AppState.buildVariant == 154
					|| AppState.buildVariant == 155 || AppState.buildVariant == 156 || AppState.buildVariant == 157 || AppState.buildVariant == 158 || AppState.buildVariant == 159 || AppState.buildVariant == 160 || AppState.buildVariant == 11 || AppState.buildVariant == 111 || AppState.buildVariant == 151) {
				if (UiConfig.horizontalLayout) {
					rowView = inflater.inflate(R.layout.gridview_search_item_horizontal, null);
				}else{
					rowView = inflater.inflate(R.layout.gridview_search_item_new, null);
				}
			} else {
				rowView = inflater.inflate(R.layout.gridview_search_item, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) rowView.findViewById(R.id.itemImage);
			viewHolder.title = (TextView) rowView.findViewById(R.id.itemText);
			if (AppState.buildVariant == 147 || AppState.buildVariant == 148 || AppState.buildVariant == 149 || AppState.buildVariant == 150 || AppState.buildVariant == 152 || AppState.buildVariant == 154
					|| AppState.buildVariant == 155 || AppState.buildVariant == 156 || AppState.buildVariant == 157 || AppState.buildVariant == 158 || AppState.buildVariant == 159 || AppState.buildVariant == 160 || AppState.buildVariant == 11 || AppState.buildVariant == 111 || AppState.buildVariant == 151) {
				if (UiConfig.horizontalLayout) {
					viewHolder.loadingIcon = (ImageView) rowView.findViewById(R.id.iv_loading);
					viewHolder.watchIcon = (ImageView) rowView.findViewById(R.id.itemWatch);
					viewHolder.progressBar = (ProgressBar) rowView.findViewById(R.id.itemBar);
					// Width is a fraction of the screen width and height keeps a 0.5625 (16:9)
					// ratio. On a 1920 px screen, HISTORY gives 403 x 226, VOD 345 x 194 and other
					// modes 374 x 210.
					ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
					if(mode == DisplayMode.HISTORY) {
						params.width = (int) (AutoSizeConfig.getInstance().getScreenWidth() * 0.21);
						params.height = (int) (params.width * 0.5625);
					} else if(mode == DisplayMode.VOD){
						params.width = (int) (AutoSizeConfig.getInstance().getScreenWidth() * 0.18);
						params.height = (int) (params.width * 0.5625);

					}else {
						params.width = (int) (AutoSizeConfig.getInstance().getScreenWidth() * 0.195);
						params.height = (int) (params.width * 0.5625);
					}
					// The title is given the image's width.
					viewHolder.title.getLayoutParams().width = params.width;
				} else {
					ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
					// Portrait poster. On a 1920 px screen, 1920 * 0.1203 gives 230 px wide and
					// 230 * 1.4069 gives 323 px high.
					params.width = (int) (AutoSizeConfig.getInstance().getScreenWidth() * 0.1203);
					params.height = (int) (params.width * 1.4069);
					viewHolder.title.getLayoutParams().width = params.width;
				}
			} else if (AppState.buildVariant == 153 || AppState.buildVariant == 13) {
				ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
				if(mode == DisplayMode.HISTORY) {
					// On a 1920 px screen, 1920 * 0.1496 gives 287 px and 287 * 1.4104 gives 404
					// px.
					params.width = (int) (AutoSizeConfig.getInstance().getScreenWidth() * 0.1496);
					params.height = (int) (params.width * 1.4104);
					viewHolder.title.getLayoutParams().width = params.width;
				}else {
					params.width = (int) (AutoSizeConfig.getInstance().getScreenWidth() * 0.1203);
					params.height = (int) (params.width * 1.4069);
				}
				viewHolder.title.getLayoutParams().width = params.width;
			}

			// Sizes are fixed when a row is first built. Rows reused through this tag keep them.
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		ImageAndText item = items.get(position);
		String imageUrl = item.getImageUrl();
		viewHolder.title.setText(item.getText());
		if (AppState.buildVariant == 153 || AppState.buildVariant == 13) {
			// Corners are rounded by 20 pt converted to pixels, and the who2 placeholder shows
			// until the poster loads.
			RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.who2).transform(new RoundedCorners(AutoSizeUtils.pt2px(getContext(), 20)));
			Glide.with(getContext()).load(imageUrl).apply(options).into(viewHolder.image);
		} else if (AppState.buildVariant == 147 || AppState.buildVariant == 148 || AppState.buildVariant == 149 || AppState.buildVariant == 150 || AppState.buildVariant == 152 || AppState.buildVariant == 154
				|| AppState.buildVariant == 155 || AppState.buildVariant == 156 || AppState.buildVariant == 157 || AppState.buildVariant == 158 || AppState.buildVariant == 159 || AppState.buildVariant == 160 || AppState.buildVariant == 11 || AppState.buildVariant == 111 || AppState.buildVariant == 151) {
			if (UiConfig.horizontalLayout) {
				if (mode == DisplayMode.HISTORY) {
					bindProgress(viewHolder, item);
				} else {
					// Outside HISTORY mode the watch icon and progress bar are always hidden.
					viewHolder.watchIcon.setVisibility(View.GONE);
					viewHolder.progressBar.setVisibility(View.GONE);
				}
				viewHolder.loadingIcon.setVisibility(View.VISIBLE);
				// A new pulse animator runs for every bind, lasting 1500 ms plus
				// RandomUtil.nextInt(0, 1000), so tiles pulse out of step. It stops when the
				// image arrives, the load fails, or the row is bound again. On failure the
				// placeholder stays visible.
				if (viewHolder.pulse != null) {
					viewHolder.pulse.cancel();
				}
				ObjectAnimator animator = ObjectAnimator.ofFloat(viewHolder.loadingIcon, "alpha", 0.3f, 0.8f);
				viewHolder.pulse = animator;
				animator.setDuration(1500 + b_2.a(0, 1000));
				animator.setRepeatMode(ValueAnimator.REVERSE);
				animator.setRepeatCount(ValueAnimator.INFINITE);
				animator.start();
				// Horizontal tiles load the background image, not imageUrl. getImageBgUrl
				// guarantees Glide a non-null model.
				String bgImgUrl = item.getImageBgUrl();
				RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).transform(new RoundedCorners(AutoSizeUtils.pt2px(getContext(), 10)));
				final ViewHolder holder = viewHolder;
				// The listener captures this bind's local animator rather than holder.pulse. A
				// late callback from an earlier load therefore cancels only its own animator.
				Glide.with(getContext()).load(bgImgUrl).apply(options).listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						animator.cancel();
						// Returning false leaves Glide to finish handling the failure on the
						// target itself.
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						if (animator.isRunning()) {
							animator.cancel();
						}
						holder.loadingIcon.setVisibility(View.GONE);
						// Returning false lets Glide still place the drawable into the image view.
						return false;
					}
				}).into(viewHolder.image);
			} else {
				RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.who2).transform(new RoundedCorners(AutoSizeUtils.pt2px(getContext(), 20)));
				Glide.with(getContext()).load(imageUrl).apply(options).into(viewHolder.image);
			}
		} else {
			// All other build variants load imageUrl through ImageLoader with the whos1
			// placeholder.
			ImageLoader.with(MyApp.getInstance().getApplicationContext()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.whos1).dontAnimate().into(
viewHolder.image);
		}
		return rowView;
	}

	/**
	 * Opens a database per call and closes it at the end. The watch icon and progress bar become
	 * visible only when a play record exists; otherwise they are hidden.
	 */
	private void bindProgress(ViewHolder viewHolder, ImageAndText item) {
		// Play records are keyed by the item's cid and id, both as strings.
		String cid = String.valueOf(item.getCid());
		CollectionDatabase db = new CollectionDatabase(getContext());
		String vodActivity = db.getPlayRecord(cid, String.valueOf(item.getId()));
		if(!TextUtils.isEmpty(vodActivity)){
			viewHolder.watchIcon.setVisibility(View.VISIBLE);
			viewHolder.progressBar.setVisibility(View.VISIBLE);
			// cid "1" reads a single record at season 0, part 0. Other cids first look up the last
			// played season and part.
			if("1".equals(cid)){
				String playRecord = db.getEpisodeRecord(cid, String.valueOf(item.getId()), 0, 0);
				int position = 0;
				int duration = 0;
				if (!TextUtils.isEmpty(playRecord)) {
					// The record has the form "position/duration". For example, "1800/5400" gives
					// 1800 * 100 / 5400 = 33 percent. The multiplication is int arithmetic and
					// stays in range only for positions up to 21474836.
					position = Integer.parseInt(playRecord.split("/")[0]);
					duration = Integer.parseInt(playRecord.split("/")[1]);
				}
				// A zero or missing duration skips the division and leaves the bar at its previous
				// progress.
				if (duration > 0) {
					int progress =  position * 100/ duration;
					viewHolder.progressBar.setProgress(progress);
				}
			}else {
				int season = db.getPlaySeason(cid, String.valueOf(item.getId()));
				int part = db.getPlayPart(cid, String.valueOf(item.getId()));
				String playRecord = db.getEpisodeRecord(cid, String.valueOf(item.getId()), season, part);
				int position = 0;
				int duration = 0;
				if (!TextUtils.isEmpty(playRecord)) {
					position = Integer.parseInt(playRecord.split("/")[0]);
					duration = Integer.parseInt(playRecord.split("/")[1]);
				}
				if (duration > 0) {
					int progress =  position * 100/ duration;
					viewHolder.progressBar.setProgress(progress);
				}
				// Season and part are zero-based and shown one-based with two digits. Season 0,
				// part 8 gives " - S01E09", and season 11 gives S12.
				String sononeStr = season+1<10 ? ("S0" + (season+1)) : ("S" + (season+1));
				String enoneStr = part+1<10 ? ("E0" + (part+1)) : ("E" + (part+1));
				viewHolder.title.setText(item.getText()+" - " + sononeStr + enoneStr);
			}
		} else {
			viewHolder.watchIcon.setVisibility(View.GONE);
			viewHolder.progressBar.setVisibility(View.GONE);
		}
		// Runs on both branches, after every read.
		db.close();
	}
}
