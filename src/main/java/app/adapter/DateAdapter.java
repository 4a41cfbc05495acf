package app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.DeviceUtil;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import log.Logger;

/**
 * Shows each "yyyy-MM-dd" string as a short date and a weekday. With no dates it shows a single
 * row for today.
 */
public class DateAdapter extends BaseAdapter {

    Context context;
    List<String> dates;
    int selectedPos = -1;


    public DateAdapter(Context context, List<String> dates) {
        this.context = context;
        this.dates = dates;
    }

    public String formatDate(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // The pattern gives strings like "3.05 Tue" in the default locale. getView splits them on
        // the space into date and weekday.
        SimpleDateFormat sdf = new SimpleDateFormat("M.dd E");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(calendar.getTime());
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // Reports one row when the list is null or empty, so getView can show today's date as a
        // placeholder.
        if(dates!=null && dates.size()!=0)
            return dates.size();
        else
            return 1;
    }

    @Override
    public Object getItem(int position) {
        if(dates !=null && dates.size()>position) {
            return dates.get(position);
        }
        // Also null for the placeholder row, since it has no backing string.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        DateViewHolder holder;
        if (convertView == null) {
            holder = new DateViewHolder();
            resultView = LayoutInflater.from(context).inflate(R.layout.element_backplaydateitem, parent, false);
            resultView.getLayoutParams().height = (int) (MyApp.getInstance().scaleX*72);
            holder.dateText = (TextView)resultView.findViewById(R.id.date);
            holder.weekText = (TextView)resultView.findViewById(R.id.week);

            int date_padding = (int)(MyApp.getInstance().scaleX*20);
            int week_padding = (int)(MyApp.getInstance().scaleX*14);
            holder.dateText.setPadding(date_padding,0,date_padding,0);
            // The text size reuses the padding value, scaleX*20 pixels.
            holder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,date_padding);
            holder.weekText.setPadding(week_padding,0,week_padding,0);
            holder.weekText.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyApp.getInstance().scaleX*24);
            resultView.setTag(holder);
        } else {
            holder = (DateViewHolder) resultView.getTag();
        }

        if(dates!=null && dates.size()>position) {
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            // If parsing fails, tt stays 0 and the row shows the date of the epoch instant in the
            // default time zone.
            long tt=0;
            try {
                Date date=sdf.parse(dates.get(position));
                tt=date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String data=formatDate(tt);
            Logger.debug("data --- "+data);
            String[] dataSp=data.split(" ");
            if(dataSp!=null && dataSp.length>1) {

                // Both branches set the size because recycled views keep the last one. Weekday
                // names over 11 characters use 21 instead of 24.
                if(dataSp[1].length()>11) {
                    holder.weekText.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyApp.getInstance().scaleX*21);
                }else{
                    holder.weekText.setTextSize(TypedValue.COMPLEX_UNIT_PX,MyApp.getInstance().scaleX*24);
                }

                holder.dateText.setText(dataSp[0]);
                holder.weekText.setText(dataSp[1]);
            }
        }else if(dates==null || dates.size()==0){
            String data=formatDate(System.currentTimeMillis());
            Logger.debug("data --- "+data);
            String[] dataSp=data.split(" ");
            if(dataSp.length>1) {
                holder.dateText.setText(dataSp[0]);
                holder.weekText.setText(dataSp[1]);
            }
        }
        return resultView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        
    }

    static class DateViewHolder{
        public TextView dateText;
        public TextView weekText;
    }

    @Override
    public void notifyDataSetInvalidated() {
        // Calls off the main thread are dropped, so selectedPos is not reset and the list is not
        // redrawn.
        if(!DeviceUtil.isMainThread()){
            return;
        }
        selectedPos=-1;
        super.notifyDataSetInvalidated();
    }
}
