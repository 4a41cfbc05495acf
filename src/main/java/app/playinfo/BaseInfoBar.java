/*
 * Base class for the on-screen channel info bars. It holds the shared views and turns a channel's
 * per-day program schedule into "now" and "next" lines. loadData starts loadProgramList on a
 * TaskExecutor thread, which fetches the schedule, passes it to updateProgramInfo and caches it in
 * MyApp. refreshInfo later recomputes the lines from that cache. updateParadeIndex writes the
 * shared paradeIndex field that updateProgramInfo then reads, so the two run in that order, and
 * the text changes are posted to the UI thread.
 */
package app.playinfo;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.ViewUtil;
import image.ImageLoader;
import com.bumptech.glide.load.model.GlideUrl;
import app.api.ParadeLoader;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.bean.ProgramParadeTypeBean;

import concurrent.TaskExecutor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class BaseInfoBar {
    TextView sourceView;
    TextView nameView;
    TextView numberView;
    ImageView logoView;
    TextView nowView;
    TextView nextView;
    TextView typeView;
    /**
     * Hour:minute pattern that formatTimestamp uses for the start time placed before each program
     * name.
     */
    SimpleDateFormat timeFormat=new SimpleDateFormat("HH:mm");
    /**
     * The bar's own inflated layout, set by subclasses; it stays null when no inflater was given,
     * which isShowing treats as hidden.
     */
    View rootView;
    public boolean isShowing(){
        if(rootView==null)
            return false;
        else if(rootView.getVisibility()==View.VISIBLE)
            return true;
        return false;
    }
    // -2: 没有节目数据, -1: 今天的节目都已开始, 其余为第一个尚未开始的节目下标
    protected volatile  int paradeIndex;
    /**
     * Schedule timestamps are in seconds, so the current time is divided by 1000 to match. Example
     * with start times 100, 200, 300: at 250 the first entry at or after now is index 2; at 350
     * the loop reaches the last entry and sets -1; at 50 it stops at 0. With checkNull false, the
     * caller must already know that the item and its list are non-null.
     */
    protected int updateParadeIndex(ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean currentChPrograms,boolean checkNull)
    {
        if(checkNull){
            if(currentChPrograms==null){
                paradeIndex=-2;
                return paradeIndex;
            }
            if(currentChPrograms.getParade_data()==null){
                paradeIndex=-2;
                return paradeIndex;
            }
        }
        long currentTimestamp=System.currentTimeMillis()/1000;
        // Reset before the scan so that an empty program list yields -2.
        paradeIndex=-2;
        for (int index = 0; index < currentChPrograms.getParade_data().size(); index++) {
            // The comparison is <=, so a program starting exactly now still counts as the upcoming
            // one.
            if (currentTimestamp <= Long.valueOf(currentChPrograms.getParade_data().get(index).getParade_timestamp())) {
                //下一条将要播放的节目
                paradeIndex = index;
                break;
            }else if(index==currentChPrograms.getParade_data().size()-1)
            {
                //当前播放节目需要请求明天的数据
                paradeIndex = -1;
            }
        }
        return paradeIndex;
    }
    /**
     * An empty value or the literal text "null" shows the default logo resource; otherwise the URL
     * is loaded through ImageLoader with that same default as placeholder.
     */
    public void loadLogo(final String logo) {
        if (TextUtils.isEmpty(logo) || logo.equals("null")) {
            logoView.setImageResource(ViewUtil.getLogoResource());
        } else {
            ImageLoader.with(MyApp.getInstance().getApplicationContext()).load(new GlideUrl(logo)).placeholder(ViewUtil.getLogoResource()).into(logoView);
        }
    }
    protected void showNoInformation(){
        // Posted to nowView so the texts are set on the UI thread even when called from the loader
        // thread; they are only written while MyApp's recording flag is true.
        nowView.post(new Runnable() {
            @Override
            public void run() {
                if(MyApp.getInstance().recording) {
                    nowView.setText(MyApp.getInstance().getResources().getString(R.string.Now_No_information));
                    nextView.setText(MyApp.getInstance().getResources().getString(R.string.Next_No_information));
                }
            }
        });
    }
    /**
     * Returns false only when there is no list, no entry dated today (yyyy-MM-dd) or that entry is
     * null. Otherwise it returns true, even when the resulting lines are the no-information texts.
     */
    protected boolean updateProgramInfo(List<ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean> allchannelPList)
    {
        if(allchannelPList==null)
            return false;
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        String today=sdf.format(new Date());
        int todayIndex=-1;
        // There is no break, so if two entries carry today's date the last one wins.
        for (int day=0;day<allchannelPList.size();day++) {
            if(today.equals(allchannelPList.get(day).getParade_date()))
                todayIndex = day;
        }
       if(todayIndex==-1)
           return false;
        ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean currentChPrograms=allchannelPList.get(todayIndex);
        if(currentChPrograms==null)
        {
            return false;
        }
        // Fills paradeIndex, which selects one of the four branches below.
        updateParadeIndex(currentChPrograms,true);
        final String nowMsg;
        final String nextMsg;
        if(paradeIndex==0){
            //当前播放正在第一条，取昨天最后一条作为当前节目
            int yestoday=todayIndex-1;
            ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean.ParadeDataBean nowProgram=null;
            try {
                nowProgram=allchannelPList.get(yestoday).getParade_data().get(allchannelPList.get(yestoday).getParade_data().size()-1);
            }catch (Exception e){}

            if(nowProgram!=null){
                nowMsg=formatTimestamp(nowProgram.getParade_timestamp())+"  "+nowProgram.getParade_name();
            }
            else {
                nowMsg = MyApp.getInstance().getResources().getString(R.string.Now_No_information);
            }

            ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean.ParadeDataBean nextProgram=currentChPrograms.getParade_data().get(0);
            nextMsg="Next: "+(formatTimestamp(nextProgram.getParade_timestamp())+"  "+nextProgram.getParade_name());

        }else  if(paradeIndex>0){
            // Example: paradeIndex 2 shows entry 1 as now and entry 2 as next.
            ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean.ParadeDataBean nowProgram=currentChPrograms.getParade_data().get(paradeIndex-1);
            nowMsg=(formatTimestamp(nowProgram.getParade_timestamp())+"  "+nowProgram.getParade_name());
            //获取当前播放节目的下一条节目
            ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean.ParadeDataBean nextProgram=currentChPrograms.getParade_data().get(paradeIndex);
            nextMsg="Next: "+(formatTimestamp(nextProgram.getParade_timestamp())+"  "+nextProgram.getParade_name());
        }else  if(paradeIndex==-1){
            //获取当前节目数组里的最后一条，并请求第二天的第一条节目
            ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean.ParadeDataBean nowProgram=currentChPrograms.getParade_data().get(currentChPrograms.getParade_data().size()-1);
            nowMsg=(formatTimestamp(nowProgram.getParade_timestamp())+"  "+nowProgram.getParade_name());
            //获取当前播放节目的下一条节目
            ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean.ParadeDataBean nextProgram=null;
            // Tomorrow's first program comes from the entry after today; if there is none, get
            // throws and the next line falls back to the no-information text.
            try {
                nextProgram=allchannelPList.get(todayIndex+1).getParade_data().get(0);
            }catch (Exception e)
            {
                e.printStackTrace();
            }


            if(nextProgram!=null){
                nextMsg="Next: "+MyApp.getInstance().getResources().getString(R.string.Tomorrow)+" "+formatTimestamp(nextProgram.getParade_timestamp())+"  "+nextProgram.getParade_name();
            }else
                nextMsg=MyApp.getInstance().getResources().getString(R.string.Next_No_information);
        }else{
            // Reached for paradeIndex -2, when today's entry has no program data.
            nowMsg=MyApp.getInstance().getResources().getString(R.string.Now_No_information);
            nextMsg=MyApp.getInstance().getResources().getString(R.string.Next_No_information);
        }

        // Texts are posted so they land on the UI thread; with no nowView nothing is shown, but
        // true is still returned.
        if(nowView!=null){
            nowView.post(new Runnable() {
                @Override
                public void run() {
                    nowView.setText(nowMsg);
                    nextView.setText(nextMsg);
                }
            });
        }
       return true;
    }
    /**
     * Runs the fetch off the UI thread. On success the list is cached in MyApp for refreshInfo. If
     * loading returns null or the list has no usable entry for today, the cache is cleared and the
     * no-information texts are requested.
     */
    public void loadProgramList(final String channel_logo) {
        TaskExecutor.getInstance()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        List<ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean> allchannelPList = new ParadeLoader().load(channel_logo, MyApp.getInstance().channelBean);
                        if(allchannelPList!=null)
                        {
                            if(updateProgramInfo(allchannelPList))
                                MyApp.getInstance().setChannelList(allchannelPList);
                            else {
                                MyApp.getInstance().setChannelList(null);
                                showNoInformation();
                            }
                        }else {
                            MyApp.getInstance().setChannelList(null);
                            showNoInformation();
                        }
                    }
                });
    }

    /**
     * The timestamp is seconds as text, multiplied by 1000 for the millisecond value
     * SimpleDateFormat expects; "3600" formats as the local hour:minute one hour after the epoch.
     * Empty or null input gives an empty string.
     */
    String formatTimestamp(String timestamp)
    {
        if (!TextUtils.isEmpty(timestamp)) {
            return timeFormat.format(Long.valueOf(timestamp)*1000);
        }
        return "";
    }

   public String getChannelNumber()
   {
       if(numberView!=null)
        return numberView.getText().toString();
       return "";
   }
    /**
     * Recomputes now/next from the cached list against the current clock, so the lines can advance
     * without a refetch.
     */
    public void refreshInfo()
    {
        if(MyApp.getInstance().getChannelList()!=null){
            updateProgramInfo(MyApp.getInstance().getChannelList());
        }
        else
            showNoInformation();
    }
    /**
     * The schedule fetch runs asynchronously, while the logo load starts right away on the calling
     * thread.
     */
    public void loadData(final String channel_logo, String logo) {
       loadProgramList(channel_logo);
       loadLogo(logo);
    }
}
