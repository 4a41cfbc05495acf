package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.DeviceUtil;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.bean.ProgramParadeTypeBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import log.Logger;

/**
 * Lists one channel's program schedule. Each row is tagged with whether it may be played back
 * (R.id.isCanBackPlay) and with its entry (R.id.isCanBackData).
 */
public class ProgramEpgAdapter extends BaseAdapter {

    int currentPlayPos;
    ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean items;
    SimpleDateFormat timeFormat;
    Context context;
    String backPlayFlag;
    long refreshTime;


    public ProgramEpgAdapter(Context context,ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean items,int currentPlayPos,String backPlayFlag){
        this.currentPlayPos = currentPlayPos;
        timeFormat = new SimpleDateFormat("HH:mm");
        this.items = items;
        this.context = context;
        this.backPlayFlag = backPlayFlag;
        updateRefreshTime();
    }

    private void updateRefreshTime(){
        // Stored in seconds, so 1500 ms gives 1.
        refreshTime = System.currentTimeMillis()/1000l;
    }

    public void updateData(ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean items,int currentPlayPos,String backPlayFlag){
        this.items = items;
        this.currentPlayPos = currentPlayPos;
        this.backPlayFlag = backPlayFlag;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // A day without parade_data has no rows.
        return items==null||items.getParade_data()==null?0:items.getParade_data().size();
    }

    @Override
    public Object getItem(int position) {
        if(items!=null && items.getParade_data().size()>position){
            return items.getParade_data().get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        ProgramViewHolder holder;
        if (convertView == null) {
            holder = new ProgramViewHolder();
            resultView = LayoutInflater.from(context).inflate(R.layout.element_playback_epg, parent, false);
            resultView.getLayoutParams().height = (int) (MyApp.getInstance().scaleX*60);
            holder.liveIcon = (ImageView)resultView.findViewById(R.id.onlive_iv);
            ViewGroup.LayoutParams iconLayoutParams = holder.liveIcon.getLayoutParams();
            iconLayoutParams.width = (int)(MyApp.getInstance().scaleX*55);
            iconLayoutParams.height = (int)(MyApp.getInstance().scaleX*27);

            int tmpPadding = (int)(MyApp.getInstance().scaleX*18);
            resultView.setPadding(tmpPadding,0,tmpPadding,0);

            holder.titleText = (TextView)resultView.findViewById(R.id.epg_tv);
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyApp.getInstance().scaleX*20);
            resultView.setTag(holder);
        } else {
            holder = (ProgramViewHolder) resultView.getTag();
        }

        // Timestamps are strings of seconds. "60" becomes 60000 ms, which shows as 00:01 in UTC. A
        // non-numeric value throws NumberFormatException.
        holder.titleText.setText(Html.fromHtml("<b>" + timeFormat.format(new Date(Long.valueOf(items.getParade_data().get(position).getParade_timestamp())*1000l)) + "</b>  " + items.getParade_data().get(position).getParade_name()));
        // Reset first because a recycled view keeps the previous row's tag.
        resultView.setTag(R.id.isCanBackPlay,false);//是否能回播
        resultView.setTag(R.id.isCanBackData,items.getParade_data().get(position));
        Logger.debug("state - CurrentPlayPos- "+currentPlayPos);

        int state = 2;//0是可点击，1是当前正在播放，2是不可点击

        // Negative positions: -1 makes every row clickable, -3 makes none clickable, and any other
        // negative leaves only the last row unclickable.
        if(currentPlayPos<0){
            if(currentPlayPos == -1 || (currentPlayPos != -3 && position != (getCount() -1))){
                state = 0;
            }
        }else {
            // With a real position, earlier rows are clickable, that row is the playing one, and
            // later rows are not clickable.
            if (position <= currentPlayPos) {
                if(position==currentPlayPos){
                    state = 1;
                }else{
                    state = 0;
                }
            } else
                state = 2;
        }

        Logger.debug("state --- "+state+" -CurrentPlayPos- "+currentPlayPos);
        switch (state){
            case 0:
                // The playback icon appears only when backPlayFlag is "1". INVISIBLE keeps its
                // space, so titles stay aligned.
                if("1".equals(backPlayFlag)) {
                    holder.liveIcon.setImageResource(R.drawable.backplay_small);
                    holder.liveIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.liveIcon.setVisibility(View.INVISIBLE);
                }
                holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
                resultView.setTag(R.id.isCanBackPlay,true);//是否能回播
                break;
            case 1:
                holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
                holder.liveIcon.setVisibility(View.VISIBLE);
                holder.liveIcon.setImageResource(R.drawable.onlive);
                resultView.setTag(R.id.isCanBackPlay,false);//是否能回播
                break;
            default:
                holder.liveIcon.setVisibility(View.INVISIBLE);
                // White at alpha 0x88, about 53% opacity, marks rows that cannot be played.
                holder.titleText.setTextColor(Color.parseColor("#88ffffff"));
                resultView.setTag(R.id.isCanBackPlay,false);//是否能回播
                break;
        }
        return resultView;
    }

    @Override
    public void notifyDataSetChanged() {
        updateRefreshTime();
        super.notifyDataSetChanged();
    }

    static class ProgramViewHolder{
        public TextView titleText;
        public ImageView liveIcon;
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Off the main thread the call is dropped and refreshTime is left unchanged.
        if(!DeviceUtil.isMainThread()){
            return;
        }
        updateRefreshTime();
        super.notifyDataSetInvalidated();
    }
}
