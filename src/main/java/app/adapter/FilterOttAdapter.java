package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.bean.ShowLiveTitleBean;
import com.albevex.cloudtvpro.tv.view.element.FliterOttCheckBox;

import java.util.List;

public class FilterOttAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ShowLiveTitleBean> items;
    FilterCheckListener listener;

    public interface FilterCheckListener{
        void onCheckedChanged(int position, boolean isChecked);
    }

    public FilterOttAdapter(List<ShowLiveTitleBean> titles,FilterCheckListener listener){
        this.listener = listener;
        this.items = titles;
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any bind failure is only logged, and the recycled row keeps showing its previous
        // content.
        try {
            FilterOttViewHolder filterOttViewHolder;
            if (items != null) {
                filterOttViewHolder = (FilterOttViewHolder) holder;
                // The position is stored on the checkbox at every bind. The click listener, set
                // once per holder, then reports the row the holder currently shows.
                filterOttViewHolder.checkBox.setTag(R.id.CheckBoxFilterOttID, position);
                filterOttViewHolder.checkBox.setChecked(items.get(position).isShow());
                filterOttViewHolder.checkBox.setText(items.get(position).getTitleName());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_filterott_checkbox,parent,false);
        return new FilterOttViewHolder(view);
    }

    private class FilterOttViewHolder extends RecyclerView.ViewHolder{
        private final FliterOttCheckBox checkBox;

        public FilterOttViewHolder(View itemView) {
            super(itemView);
            // The layout's root view must be a FliterOttCheckBox, or this cast throws.
            this.checkBox = (FliterOttCheckBox) itemView;
            this.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the checked state after the click. items is not updated here, so a
                    // later bind restores isShow() unless the listener changes it.
                    listener.onCheckedChanged((int)v.getTag(R.id.CheckBoxFilterOttID),((FliterOttCheckBox)v).isChecked());
                }
            });
        }
    }
}
