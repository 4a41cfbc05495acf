package app.ui2;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRowPresenter;

public class ItemClickRowPresenter extends ListRowPresenter {
    private BaseOnItemViewClickedListener clickListener;

    public BaseOnItemViewClickedListener getOnItemViewClickedListener() {
        return clickListener;
    }

    public void setOnItemViewClickedListener(BaseOnItemViewClickedListener listener) {
        this.clickListener = listener;
    }

    @Override
    protected void onRowViewAttachedToWindow(RowPresenter.ViewHolder vh) {
        super.onRowViewAttachedToWindow(vh);
        // The listener is copied onto the holder on attach and removed on detach. When no listener is set,
        // neither method touches the holder.
        if (this.getOnItemViewClickedListener() != null) {
            vh.setOnItemViewClickedListener(getOnItemViewClickedListener());
        }
    }

    @Override
    protected void onRowViewDetachedFromWindow(RowPresenter.ViewHolder vh) {
        super.onRowViewDetachedFromWindow(vh);
        if (this.getOnItemViewClickedListener() != null) {
            vh.setOnItemViewClickedListener(null);
        }
    }

}
