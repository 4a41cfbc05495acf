package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FilterOttAdapter;
import app.common.Prefs;
import app.config.PlayListManager;
import config.ListConverter;
import database.ChannelFilter;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.bean.PlayBean;
import com.albevex.cloudtvpro.tv.bean.ShowLiveTitleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the channel groups with a check box each (all, none, OK). OK keeps the unticked groups
 * for ChannelFilter and tells the listener, which reloads the list; back closes without change.
 */
public class ReloadDialog extends Dialog {
    private final ReloadListener listener;
    private final List<ShowLiveTitleBean> titles = new ArrayList<>();
    private FilterOttAdapter adapter;

    public ReloadDialog(Context context, ReloadListener listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ly_filterott_dialog);
        List<String> hidden = ListConverter.stringToList(Prefs.getString(getContext(), ChannelFilter.HIDDEN_TYPES_KEY, ""));
        List<PlayBean> beans = PlayListManager.getInstance(null).allBeans;
        for (int i = 0; beans != null && i < beans.size(); i++) {
            String type = beans.get(i).titletype;
            if (titles.isEmpty() || !titles.get(titles.size() - 1).getTitleName().equals(type)) {
                ShowLiveTitleBean title = new ShowLiveTitleBean(type);
                title.setShow(!hidden.contains(type));
                titles.add(title);
            }
        }
        RecyclerView list = findViewById(R.id.Recycler_filter_ott);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FilterOttAdapter(titles, (position, isChecked) -> titles.get(position).setShow(isChecked));
        list.setAdapter(adapter);
        findViewById(R.id.FilterOtt_all).setOnClickListener(v -> showAll(true));
        findViewById(R.id.FilterOtt_No).setOnClickListener(v -> showAll(false));
        findViewById(R.id.FilterOttOk).setOnClickListener(v -> {
            ArrayList<String> unticked = new ArrayList<>();
            for (ShowLiveTitleBean title : titles) {
                if (!title.isShow()) {
                    unticked.add(title.getTitleName());
                }
            }
            Prefs.putString(getContext(), ChannelFilter.HIDDEN_TYPES_KEY, ListConverter.listToString(unticked));
            dismiss();
            listener.onConfirm();
        });
        findViewById(R.id.FilterOttOk).requestFocus();
    }

    private void showAll(boolean show) {
        for (ShowLiveTitleBean title : titles) {
            title.setShow(show);
        }
        adapter.notifyDataSetChanged();
    }

    public interface ReloadListener {
        void onConfirm();
    }
}
