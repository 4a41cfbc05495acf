package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.bean.HistoryBean;
import com.albevex.cloudtvpro.tv.bean.PlayBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.common.DeviceUtil;
import app.common.ViewUtil;
import app.api.ParadeLoader;
import app.config.PlayListManager;
import log.Logger;
import image.ImageLoader;
import com.bumptech.glide.load.model.GlideUrl;

/**
 * Right-hand channel list. Rows are either PlayBean channels or HistoryBean entries, and history
 * is shown newest first by reading the list backwards.
 */
public class ChannelProgramAdapter extends BaseAdapter {

    Context context;
    ArrayList<Object> items = new ArrayList<>();
    int groupPosition;
    int playingPos = -1;
    String todayDate;

    /**
     * The entries are copied into this adapter's own list, so later changes to the caller's list
     * don't show until updateList.
     */
    public ChannelProgramAdapter(Context context,List<Object> items) {
        this.context = context;
        // This date string, in the default time zone, is passed to each ParadeLoader. It is
        // recomputed on every notify call so a long-running list picks up a new day.
        todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    public int getPlayingPosition() {
        return playingPos;
    }

    public void setPlayingPosition(int groupPosition) {
        this.playingPos = groupPosition;
    }

    public void setGroupPosition(int position) {
        this.groupPosition = position;
    }

    /**
     * Replaces the contents, and a null list leaves the adapter empty. Invalidating also resets
     * todayDate and playingPos, but only on the main thread.
     */
    public void updateList(List items,int groupPosition) {
        this.groupPosition = groupPosition;
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
        //getFirstVis - setList---
        Logger.debug("getFirstVis - setList---" + Logger.isDebug());
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        // The reverse index is used when the element at position is a HistoryBean. With 5 history
        // entries, position 0 returns index 4, matching what getView shows.
        if (items != null && items.size()>position && position>=0) {
            if(items.get(position) instanceof HistoryBean) {
                return items.get(items.size() - 1 - position);
            }else
                return items.get(position);
        } else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        ChannelViewHolder holder;
        // Clamps groupPosition to the last index. 0 is left alone, and an empty list with a
        // non-zero value gives -1.
        if (groupPosition != 0 && groupPosition >= items.size()) {
            groupPosition = items.size() - 1;
        }

        // A missing tag also forces inflation. This replaces the untagged bare View returned when
        // a history entry cannot be resolved.
        if (resultView == null || resultView.getTag() == null) {
            holder = new ChannelViewHolder();
            resultView = LayoutInflater.from(context).inflate(R.layout.element_tvlist_rightitem, parent, false);

            ViewGroup.LayoutParams layoutParams = resultView.getLayoutParams();
            layoutParams.width = (int) (MyApp.getInstance().scaleX * 628);
            layoutParams.height = (int) (MyApp.getInstance().scaleX * 82);


            holder.logoView = (ImageView) resultView.findViewById(R.id.tv_icon);
            holder.nameText = (TextView) resultView.findViewById(R.id.tv_name);
            holder.playingIcon = (ImageView) resultView.findViewById(R.id.isPlay);
            holder.programText= (TextView)resultView.findViewById(R.id.tv_programname);

            int logo_padding = (int) (MyApp.getInstance().scaleX * 6);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) (MyApp.getInstance().scaleX * 82), (int) (MyApp.getInstance().scaleX * 70));
            imageParams.setMargins((int) (MyApp.getInstance().scaleX * 12), logo_padding, logo_padding, logo_padding);
            holder.logoView.setLayoutParams(imageParams);

            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApp.getInstance().scaleX * 28);
            holder.programText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApp.getInstance().scaleX * 16);

            int icon_width = (int) (MyApp.getInstance().scaleX * 40);
            LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) holder.playingIcon.getLayoutParams();
            iconLayoutParams.width = icon_width;
            iconLayoutParams.height = icon_width;
            iconLayoutParams.setMargins(0, 0, (int) (MyApp.getInstance().scaleX * 14), 0);
            resultView.setTag(holder);

        } else {
            holder = (ChannelViewHolder) resultView.getTag();
        }

        PlayListManager pm = PlayListManager.getInstance(null);
        // The type of the element at position picks the branch, but a history row reads its data
        // from the mirrored index.
        Object item = items.get(position);
        if(item instanceof PlayBean) {
            PlayBean pb = (PlayBean) item;

            if (pb.title.equals(pm.getCurrentTitle()) && pb.titletype.equals(pm.getTitleType())) {
                holder.playingIcon.setVisibility(View.VISIBLE);
                // playingPos follows the last bound row that matches the current channel. Notify
                // calls reset it to -1 before redrawing.
                playingPos = position;
            } else {
                holder.playingIcon.setVisibility(View.INVISIBLE);
            }

            holder.nameText.setText(pb.id + "." + pb.title);
            if(pb.is_favorite){
                holder.nameText.setTextColor(context.getResources().getColor(R.color.orange));
            }else{
                holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
            }

            ImageLoader.with(MyApp.getInstance().getApplicationContext())
                    .load(new GlideUrl(pb.logo))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(ViewUtil.getLogoResource())
                    .centerCrop()
                    .into(holder.logoView);

            if (!TextUtils.isEmpty(pb.EpgName)) {
                // Tags are written on every bind so a recycled view carries the current row's
                // EpgName, not the previous one's.
                holder.programText.setTag(R.id.checkListItem,pb.EpgName);
                holder.logoView.setTag(R.id.checkListItem, pb.EpgName);
                holder.programText.setText(context.getResources().getString(R.string.GettingInformation));
                MyApp.getInstance().addTask(new ParadeLoader(holder.programText,todayDate).setUrl(pb.EpgName));
            } else {
                holder.programText.setTag(R.id.checkListItem, pb.EpgName);
                holder.programText.setText(MyApp.getInstance().getResources().getString(R.string.Now_No_information));
            }
        }else{
            // history entries are shown newest first
            HistoryBean hb = (HistoryBean) items.get(items.size()-1-position);
            if (hb.getTvName().equals(pm.getCurrentTitle()) && hb.getTypeName().equals(pm.getTitleType())) {
                holder.playingIcon.setVisibility(View.VISIBLE);
                playingPos = position;
            } else {
                holder.playingIcon.setVisibility(View.INVISIBLE);
            }

            PlayBean playBean;
            try {
                // A history entry whose positions no longer fit the play list throws here, and the
                // row becomes an empty view.
                playBean = pm.getPlayList().get(hb.getTypePos()).get(hb.getInTypePos());
            }catch (Exception e){
                e.printStackTrace();
                return new View(context);
            }

            if(playBean.is_favorite){
                holder.nameText.setTextColor(context.getResources().getColor(R.color.orange));
            }else{
                holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
            }

            holder.nameText.setText(hb.getTvName());
            String parudeName = PlayListManager.getInstance(null).getPlayList().get(hb.getTypePos()).get(hb.getInTypePos()).EpgName;

            ImageLoader.with(MyApp.getInstance().getApplicationContext())
                    .load(new GlideUrl(playBean.logo))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(ViewUtil.getLogoResource())
                    .centerCrop()
                    .into(holder.logoView);
            if (!TextUtils.isEmpty(parudeName)) {
                holder.programText.setTag(R.id.checkListItem, parudeName);
                holder.programText.setText(context.getResources().getString(R.string.GettingInformation));
                MyApp.getInstance().addTask(new ParadeLoader(holder.programText,todayDate).setUrl(parudeName));
            } else {
                // Reached when the EPG name is null or empty, so the tag holds that same empty
                // value.
                holder.programText.setTag(R.id.checkListItem, playBean.EpgName);
                holder.programText.setText(MyApp.getInstance().getResources().getString(R.string.Now_No_information));
            }
        }
        return resultView;
    }

    @Override
    public void notifyDataSetChanged() {
        if(!DeviceUtil.isMainThread()){
            return;
        }
        // Reset before the redraw so getView recomputes the playing row from scratch.
        playingPos = -1;
        todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        super.notifyDataSetChanged();
    }

    static class ChannelViewHolder {
        public TextView nameText;//频道名称
        public TextView programText;//节目信息
        public ImageView logoView;
        public ImageView playingIcon;
    }

    @Override
    public void notifyDataSetInvalidated() {
        if(!DeviceUtil.isMainThread()){
            return;
        }
        todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        playingPos = -1;
        super.notifyDataSetInvalidated();
    }
}
