package app.api;

import android.text.TextUtils;
import android.widget.TextView;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.bean.ProgramParadeTypeBean;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Reads a channel's schedule out of the loaded EPG (MyApp.channelBean, see ProgramParadeLoader).
 * load() gives the days of one channel; as a task, it writes the programme running now on the
 * given date into a channel row, if the row still shows that channel.
 */
public class ParadeLoader implements Runnable {
    private TextView programView;
    private String date;
    private String epgName;

    public ParadeLoader() {
    }

    public ParadeLoader(TextView programView, String date) {
        this.programView = programView;
        this.date = date;
    }

    /**
     * The days (one ItemsBean each) of the channel whose EPG name is epgName, or null when the
     * EPG is not loaded or has no such channel.
     */
    public List<ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean> load(String epgName, ProgramParadeTypeBean bean) {
        if (TextUtils.isEmpty(epgName) || bean == null || bean.getData() == null || bean.getData().getItems() == null) {
            return null;
        }
        for (ProgramParadeTypeBean.DataBean.ItemsBeanX channel : bean.getData().getItems()) {
            if (epgName.equals(channel.getName())) {
                return channel.getItems();
            }
        }
        return null;
    }

    public ParadeLoader setUrl(String epgName) {
        this.epgName = epgName;
        return this;
    }

    @Override
    public void run() {
        String text = MyApp.getInstance().getResources().getString(R.string.Now_No_information);
        List<ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean> days = load(epgName, MyApp.getInstance().channelBean);
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; days != null && i < days.size(); i++) {
            if (!days.get(i).getParade_date().equals(date) || days.get(i).getParade_data() == null) {
                continue;
            }
            // The running programme is the last one that has started.
            for (ProgramParadeTypeBean.DataBean.ItemsBeanX.ItemsBean.ParadeDataBean program : days.get(i).getParade_data()) {
                if (Long.parseLong(program.getParade_timestamp()) <= now) {
                    text = new SimpleDateFormat("HH:mm").format(Long.parseLong(program.getParade_timestamp()) * 1000) + "  " + program.getParade_name();
                }
            }
        }
        final String programText = text;
        programView.post(() -> {
            // The row may have been rebound to another channel meanwhile.
            if (epgName.equals(programView.getTag(R.id.checkListItem))) {
                programView.setText(programText);
            }
        });
    }
}
