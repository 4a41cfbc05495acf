/*
 * Builds its views in code. It reads the hidden group names from preferences, makes one title for
 * each run of equal titletype in PlayListManager's allBeans, and ticks each title unless it is
 * hidden. The ticks live in the ShowLiveTitleBean objects that the adapter shows, so the row
 * callback, All and None all change the same state that OK reads. OK writes the whole set of
 * unticked names in place of the earlier value, then closes the dialog and calls the listener.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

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
 * Lists the channel groups with a check box each (All, None, OK). OK keeps the unticked groups
 * for ChannelFilter and tells the listener, which reloads the list; back closes without change.
 */
public class ReloadDialog extends Dialog {
    private final ReloadListener listener;
    /**
     * One entry per group run, in list order; filled once in onCreate.
     */
    private final List<ShowLiveTitleBean> titles = new ArrayList<>();
    private FilterOttAdapter adapter;

    public ReloadDialog(Context context, ReloadListener listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> hidden = ListConverter.stringToList(Prefs.getString(getContext(), ChannelFilter.HIDDEN_TYPES_KEY, ""));
        List<PlayBean> beans = PlayListManager.getInstance(null).allBeans;
        // A null allBeans is checked in the loop condition and gives an empty list.
        for (int i = 0; beans != null && i < beans.size(); i++) {
            String type = beans.get(i).titletype;
            // A new title starts only when titletype differs from the previous bean's, so types A,
            // A, B, A give the titles A, B, A, and a type split over two runs gets two rows.
            if (titles.isEmpty() || !titles.get(titles.size() - 1).getTitleName().equals(type)) {
                ShowLiveTitleBean title = new ShowLiveTitleBean(type);
                // A stored name that matches no current group gets no row, so the next OK drops it
                // from the stored set.
                title.setShow(!hidden.contains(type));
                titles.add(title);
            }
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The row callback only updates the bean; nothing is saved until OK.
        adapter = new FilterOttAdapter(titles, (position, isChecked) -> titles.get(position).setShow(isChecked));
        list.setAdapter(adapter);
        // A height of 0 with weight 1 lets the list fill the space left above the button row.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
        LinearLayout buttons = new LinearLayout(getContext());
        root.addView(buttons);
        button(buttons, "All").setOnClickListener(v -> showAll(true));
        button(buttons, "None").setOnClickListener(v -> showAll(false));
        Button ok = button(buttons, "OK");
        ok.setOnClickListener(v -> {
            ArrayList<String> unticked = new ArrayList<>();
            for (ShowLiveTitleBean title : titles) {
                if (!title.isShow()) {
                    unticked.add(title.getTitleName());
                }
            }
            Prefs.putString(getContext(), ChannelFilter.HIDDEN_TYPES_KEY, ListConverter.listToString(unticked));
            // The dialog is dismissed before the listener runs, so a reload started there happens
            // with the dialog closed.
            dismiss();
            listener.onConfirm();
        });
        setContentView(root);
        // Focus is requested after setContentView, so key navigation starts on OK.
        ok.requestFocus();
    }

    private Button button(LinearLayout row, String text) {
        Button button = new Button(getContext());
        button.setText(text);
        row.addView(button);
        return button;
    }

    private void showAll(boolean show) {
        for (ShowLiveTitleBean title : titles) {
            title.setShow(show);
        }
        // Changing the beans alone does not redraw the visible rows; a full refresh shows the new
        // ticks.
        adapter.notifyDataSetChanged();
    }

    public interface ReloadListener {
        void onConfirm();
    }
}
