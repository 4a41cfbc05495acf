package app.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.albevex.cloudtvpro.R;

public class TitlePresenter extends Presenter {


    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items that are not a String leave the existing text in place. onUnbindViewHolder does not clear it
        // either.
        if (item instanceof String) {
            String title = (String) item;
            // This cast holds only for holders created by onCreateViewHolder.
            TitleViewHolder.getTitleView((TitleViewHolder)viewHolder).setText(title);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false, so the caller adds the view to parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_title, parent, false);

        return new TitleViewHolder(view);
    }

    public static class TitleViewHolder extends Presenter.ViewHolder {
        private TextView titleView;

        TitleViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.tv_main_title);
        }
        static TextView getTitleView(TitleViewHolder vh) {
            return vh.titleView;
        }
    }
}
