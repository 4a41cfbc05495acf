/*
 * Binds each page label to a TextView inflated from item_slide_up and reports clicks with the
 * holder's current adapter position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.albevex.cloudtvpro.R;

import java.util.List;

/**
 * The row of episode pages ("1-10", "11-20", ...) on the detail screen; a click reports the page.
 */
public class PartAdapter extends RecyclerView.Adapter<PartAdapter.ViewHolder> {

    public interface OnPartClickListener {
        void onPartClick(View view, int position);
    }

    private final Context context;
    private final List<String> items;
    private final OnPartClickListener listener;

    public PartAdapter(Context context, List<String> items, OnPartClickListener listener) {
        this.context = context;
        // The list is held as passed, not copied, so after changing it the caller must notify the
        // adapter.
        this.items = items;
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_slide_up, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(items.get(position));
        // getAdapterPosition is read at click time, so the index stays right after items shift.
        // While the holder is being removed it can be RecyclerView.NO_POSITION (-1), which the
        // listener receives unchanged.
        holder.name.setOnClickListener(v -> listener.onPartClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
