package app.ui2;

import androidx.leanback.widget.c_2;
import androidx.leanback.widget.i1_2;
import androidx.leanback.widget.m0_2;

public class ItemClickRowPresenter extends m0_2 {
    private c_2 clickListener;

    public c_2 getOnItemViewClickedListener() {
        return clickListener;
    }

    public void setOnItemViewClickedListener(c_2 listener) {
        this.clickListener = listener;
    }

    @Override
    protected void w(i1_2.b_2 vh) {
        super.w(vh);
        // The listener is copied onto the holder in w and removed in x. When no listener is set,
        // neither method touches the holder.
        if (this.getOnItemViewClickedListener() != null) {
            vh.setOnItemViewClickedListener(getOnItemViewClickedListener());
        }
    }

    @Override
    protected void x(i1_2.b_2 vh) {
        super.x(vh);
        if (this.getOnItemViewClickedListener() != null) {
            vh.setOnItemViewClickedListener(null);
        }
    }

}
