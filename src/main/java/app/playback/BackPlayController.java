/*
 * Drives a two-list playback screen, with a date list and a programme (EPG) list that createView
 * inflates once. setChannelData loads a channel's parade data on a TaskExecutor worker. On the UI
 * thread it then replaces MyApp's sortedChannels, fills the date list and selects today; after 250
 * ms it loads today's programmes. Selecting or clicking a date calls loadEpgForDate, which uses
 * findCurrentProgramIndex to focus the programme airing now. Clicking a playable programme opens
 * BackPlayActivity in mode "1". createView must run before setChannelData, because the posted work
 * uses dateList.
 */
package app.playback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.activity.BackPlayActivity;
import com.albevex.cloudtvpro.tv.bean.ProgramParadeTypeBean;
import com.albevex.cloudtvpro.tv.view.element.FocuseAgainListView;

import app.adapter.DateAdapter;
import app.adapter.ProgramEpgAdapter;
import app.api.ParadeLoader;
import concurrent.TaskExecutor;
import log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BackPlayController {
    /**
     * The date row currently highlighted; setFocusHighlight sets it back to the transparent
     * background before it highlights another row.
     */
    View focusedView;
    /**
     * Index of the date last passed to loadEpgForDate; startPlayback sends it as DatePos.
     */
    int selectedDatePos=0;
    /**
     * Starts empty; setChannelData overwrites it, and channelId, only when it is given a non-null
     * channel name.
     */
    String liveName="";
    String channelId="";

    /**
     * Only mode "1" lets a programme click start playback; the mode is also passed to
     * ProgramEpgAdapter.
     */
    public BackPlayController(Context context, String mode) {
        this.mode = mode;
        this.context = context;
    }

    Context context;
    String mode;
    /**
     * Position of today's date in sortedChannels, set on the worker thread by setChannelData. It
     * becomes -1 when the loaded data has no entry for today, and it keeps its old value when the
     * load returns null.
     */
    int todayIndex =0;
    int typeIndex,typeTotal;
    /**
     * Kept so that createView can attach it to dateList if setLeftOnkey was called before the list
     * existed.
     */
    View.OnKeyListener leftOnKeyListener;

    //region     loadEpgForDate
    private void loadEpgForDate(final int pos) {
        // Ignores a position the date list has no item for, including -1. selectedDatePos is still
        // recorded even if sortedChannels later proves too short.
        if(dateList.getItemAtPosition(pos)==null) return;
        selectedDatePos = pos;
        // sortedChannels has one entry per date, indexed like the date list, so pos also picks the
        // programme data.
        if(MyApp.getInstance().sortedChannels==null||MyApp.getInstance().sortedChannels.size()<=pos){
            return;
        }

        // startPos is a programme index or a negative code from findCurrentProgramIndex. The
        // listener is set before the data changes so it fires for this change, and it focuses and
        // scrolls only for startPos of 0 or above.
        final int startPos = findCurrentProgramIndex(pos);
        epgList.setDataChangeSuccessListener(new FocuseAgainListView.DataChangeSuccessListener() {
            @Override
            public void onSuccess() {
                if(startPos>=0) {
                    epgList.requestFocus();
                    epgList.setSelection(startPos);
                }
            }
        });
        // createView normally builds epgAdapter already, so updateData is the usual path; both
        // paths pass the same channel entry, startPos and mode.
        if(epgAdapter==null) {
            epgAdapter = new ProgramEpgAdapter(context, MyApp.getInstance().sortedChannels.get(pos),startPos,mode);
            epgList.setAdapter(epgAdapter);
        }else {
            epgAdapter.updateData(MyApp.getInstance().sortedChannels.get(pos),startPos,mode);
        }


    }
    //endregion

    private void setFocusHighlight(View view) {
        // Clears the old highlight first. A null view only clears it and leaves focusedView on the
        // old view, so a later call resets that view again.
        if (focusedView != null) {
            focusedView.setBackgroundResource(R.drawable.trans);
        }
        if (view == null) return;
        focusedView = view;
        view.setBackgroundResource(R.drawable.elelment_left_lost_focusbg);
    }


    //region     findCurrentProgramIndex
    private int findCurrentProgramIndex(int position) {
        // Returns the index of the programme airing now when the date is today, and -3 for a
        // future date or for today with no data. A past date gives -1, or -2 if it is the last
        // entry in sortedChannels.
        ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean bean= MyApp.getInstance().sortedChannels.get(position);
        String curDate = new SimpleDateFormat("yyyy-MM-dd")
                .format(System.currentTimeMillis());
        // Comparing the strings gives date order only if parade dates use the same zero-padded
        // yyyy-MM-dd form.
        int i = curDate.compareTo(bean.getParade_date());
        if (i == 0) {
            if (bean.getParade_data() == null) return -3;
            long curSecond = System.currentTimeMillis() / 1000;
            // With timestamps 100, 200 and 300 and now at 250, j=0 fails because 250 is not below
            // 200, and j=1 returns 1 because 250 is below 300.
            for (int j = 0; j < bean.getParade_data().size(); j++) {
                if (curSecond >= Long.valueOf(bean.getParade_data().get(j).getParade_timestamp())) {
                    if (j == bean.getParade_data().size() - 1) {
                        return j;
                    }else if (curSecond < Long.valueOf(bean
                            .getParade_data().get(j + 1).getParade_timestamp())) {
                        return j;
                    }
                }
            }
            // Reached when now is earlier than every timestamp in ascending data; an empty list
            // gives -1 here.
            return bean.getParade_data().size() - 1;
        } else if (i < 0) {
            return -3;
        } else {
            // True only when position is the last index.
            if ((position != MyApp.getInstance().sortedChannels.size() - 1) ? false : true) {
                return -2;
            } else {
                return -1;
            }
        }
    }
    //endregion


    private void startPlayback(AdapterView<?> parent, int position) {
        // Any other mode ignores the click. The bundle carries the date index, the programme
        // position and the channel name.
        if ("1".equals(mode)) {
            Intent intent = new Intent(context, BackPlayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("DatePos", selectedDatePos);
            bundle.putInt("EpgPos", position);
            bundle.putString("liveName", liveName);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    //region     setChannelData
    public void setChannelData(String channelname,String channelid,int typeIndex,int typetotal ) {
        Logger.debug("ChangeData -- " + channelname + "   "+channelid +"   " + typeIndex + "   ");
        // A null channel name keeps the previous channel, so the call just reloads its data.
        if(channelname!=null){
            this.liveName = channelname;
            this.channelId = channelid;
            this.typeIndex = typeIndex;
            this.typeTotal = typetotal;
        }
        // Resets the date adapter with null dates before the background load starts.
        if(dateAdapter!=null){
            dateAdapter.setDates(null);
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // channelId is read when the task runs, so a later setChannelData call may change
                // it before the load begins.
                final List<ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean> beanList = new ParadeLoader().load(channelId, MyApp.getInstance().channelBean);
                List<String> dateIndex = new ArrayList<>();
                // The worker thread fills a new list; sortedChannels is replaced with it on the
                // UI thread.
                final ArrayList<ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean> channels = new ArrayList<>();
                // A null result leaves channels and dateIndex empty and leaves todayIndex
                // unchanged.
                if (beanList != null) {
                    // -1 stays if no entry matches today; if dates repeat, the last match wins.
                    todayIndex = -1;
                    String curDate = new SimpleDateFormat("yyyy-MM-dd")
                            .format(System.currentTimeMillis());
                    for (int i = 0; i < beanList.size(); i++) {
                        channels.add(beanList.get(i));
                        dateIndex.add((beanList.get(i)).getParade_date());
                        if (curDate.equals((beanList.get(i)).getParade_date())) {
                            todayIndex = i;
                        }
                    }
                }

                // Posting moves the list and adapter updates onto the UI thread, and that is where
                // the worker's todayIndex is read.
                dateList.post(new Runnable() {
                    @Override
                    public void run() {
                        MyApp.getInstance().sortedChannels = channels;
                        // On success it focuses the list and places today's row three item heights
                        // from the top. Until a row can be measured, the height is 72 scaled by
                        // scaleX; with scaleX 1.5 that gives 108 and an offset of 324.
                        dateList.setDataChangeSuccessListener(new FocuseAgainListView.DataChangeSuccessListener() {
                            @Override
                            public void onSuccess() {
                                dateList.requestFocus();
                                int itemheight = (int) (72 * MyApp.getInstance().scaleX);
                                if(dateList.getChildAt(0)!=null){
                                    itemheight = dateList.getChildAt(0).getHeight();
                                }
                                dateList.setSelectionFromTop(todayIndex,itemheight*3);
                                // The delayed load runs only while the IsPhoneOrBox tag is unset
                                // or false. onItemSelected sets it to true and nothing here clears
                                // it, so after any selection this step is skipped.
                                dateList.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(dateList.getTag(R.id.IsPhoneOrBox)==null||!((Boolean) dateList.getTag(R.id.IsPhoneOrBox))) {
                                            // A todayIndex of -1 still reaches loadEpgForDate,
                                            // which ignores it; getChildAt then returns null, so
                                            // the old highlight is only cleared.
                                            if(dateList.getAdapter().getCount()<=0) return;
                                            loadEpgForDate(todayIndex);
                                            // getChildAt counts visible rows only, so the adapter
                                            // position is offset: today at 5 with row 3 first
                                            // visible gives child 2.
                                            View view = dateList.getChildAt(todayIndex - dateList.getFirstVisiblePosition());
                                            setFocusHighlight(view);
                                        }
                                    }
                                },250);
                            }
                        });
                        if (dateAdapter != null) {
                            dateAdapter.setDates(dateIndex);
                        } else {
                            dateAdapter = new DateAdapter(context, dateIndex);
                            dateList.setAdapter(dateAdapter);
                        }
                    }
                });
            }
        });
    }
    //endregion


    public boolean isDateListVisible() {
        return dateList != null && dateList.getVisibility() == View.VISIBLE;
    }


    public void requestDateListFocus() {
        // Posts the focus request 50 ms later rather than calling it directly, and does nothing
        // before createView has made the list.
        if (dateList != null) {
            dateList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dateList.requestFocus();
                }
            },50);
        }
    }

    /**
     * Inflated once; later createView calls return the same view.
     */
    View rootView;
    FocuseAgainListView dateList;
    FocuseAgainListView epgList;
    DateAdapter dateAdapter;
    ProgramEpgAdapter epgAdapter;
    public View createView(ViewGroup container) {
        // The first call inflates the layout and wires both lists. Later calls only reset the
        // dates, keeping the listeners and the EPG adapter.
        if(rootView==null) {
            rootView = LayoutInflater.from(this.context)
                    .inflate(R.layout.ly_playback_double, container, false);

            // 2) 拿到日期列表和回看列表
            dateList = rootView.findViewById(R.id.DateList);
            // Starts with no dates; setChannelData fills them.
            dateAdapter = new DateAdapter(context, null);
            dateList.setAdapter(dateAdapter);

            dateList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Marking the list stops setChannelData's delayed load of today's programmes,
                    // because this selection already loads a date.
                    dateList.setTag(R.id.IsPhoneOrBox,true);
                    loadEpgForDate(position);
                    setFocusHighlight(view);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            dateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks load the date as well but leave the tag alone.
                    loadEpgForDate(position);
                    setFocusHighlight(view);
                }
            });

            // 3) 初始化回看 EPG
            epgList = rootView.findViewById(R.id.backplay_4epglist);
            epgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each EPG row carries an isCanBackPlay Boolean tag, and only rows where it is
                    // true start playback.
                    boolean isCanBackPlay = (Boolean) view.getTag(R.id.isCanBackPlay);
                    if (isCanBackPlay) {
                        startPlayback(parent, position);
                    }
                }
            });
            epgList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Returns true only when it wraps, so other keys and ordinary moves keep the
                    // list's default handling; with 10 rows, DOWN on row 9 selects row 0.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                //如果光标已是最末一个，则跳到播放列表第一个
                                if (epgList.getSelectedItemPosition() == epgList.getAdapter().getCount() - 1) {
                                    epgList.setSelection(0);
                                    return true;
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                //如果光标已播放第一个，则跳到播放列表最后一个
                                if (epgList.getSelectedItemPosition() == 0) {
                                    epgList.setSelection(epgList.getAdapter().getCount() - 1);
                                    return true;
                                }
                            }
                            break;
                    }
                    return false;
                }
            });
            // Begins with no channel, start position -1 and mode "-2"; loadEpgForDate replaces
            // these through updateData.
            epgAdapter = new ProgramEpgAdapter(context,null,-1,"-2");
            epgList.setAdapter(epgAdapter);


            // Applies a listener that setLeftOnkey stored before dateList existed.
            setLeftOnkey(leftOnKeyListener);
        }else {
            dateAdapter.setDates(null);
        }


        return rootView;
    }

    //兼容EPG左键
    public void setLeftOnkey(View.OnKeyListener listener){
        // Stores the listener even without a list, so createView can apply it later. A null
        // listener leaves any earlier key listener on dateList in place.
        this.leftOnKeyListener = listener;
        if(this.leftOnKeyListener!=null&&dateList!=null) {
            final View.OnKeyListener listener0 = listener;
            dateList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The caller's listener goes first, and the date list applies its own
                    // wrap-around only when that listener returns false.
                    if(listener0.onKey(v,keyCode,event)){
                        return true;
                    }
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                //如果光标已是最末一个，则跳到播放列表第一个
                                if (dateList.getSelectedItemPosition() == dateList.getAdapter().getCount() - 1) {
                                    dateList.setSelection(0);
                                    return true;
                                }
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                //如果光标已播放第一个，则跳到播放列表最后一个
                                if (dateList.getSelectedItemPosition() == 0) {
                                    dateList.setSelection(dateList.getAdapter().getCount() - 1);
                                    return true;
                                }
                            }
                            break;
                    }
                    return false;
                }
            });
        }
    }
}
