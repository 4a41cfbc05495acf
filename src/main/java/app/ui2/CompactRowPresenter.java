package app.ui2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.R;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.a1_2;
import androidx.leanback.widget.i1_2;
import androidx.leanback.widget.m0_2;
import androidx.leanback.widget.s0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.home.rows.ScaledSmoothScroller;

import me.jessyan.autosize.utils.AutoSizeUtils;

import top.teltalio.eventbus.EventBus;
import top.teltalio.eventbus.bean.EventBean;

/**
 * Compact rows use 8pt spacing between items. Apart from its 16pt spacing, WideRowPresenter runs
 * the same setup.
 */
public class CompactRowPresenter extends ItemClickRowPresenter {
    @SuppressLint("RestrictedApi")
    @Override
    protected void q(i1_2.b_2 vh) {
        super.q(vh);
        // This cast assumes vh was created by m0_2's own holder factory.
        final m0_2.d_2 holder = (m0_2.d_2) vh;
        Context context = holder.m().getContext();

        // pt2px converts points to pixels for the current screen, so spacing scales with the
        // display.
        holder.m().setHorizontalSpacing(AutoSizeUtils.pt2px(context, 8f));
        holder.m().setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ITEM);
        holder.m().setVerticalSpacing(0);
        holder.m().setPadding(0, 0, 0, 0);
        // This cast requires the grid to sit in a LinearLayout. The 80pt left margin matches the
        // title's, so the header and the items share one left edge.
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) holder.m().getLayoutParams();
        llParams.setMargins(AutoSizeUtils.pt2px(context, 80f), 0, 0, AutoSizeUtils.pt2px(context, 12f));

        a1_2.a_2 titleViewHolder = holder.b();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleViewHolder.a.getLayoutParams();
        params.setMargins(AutoSizeUtils.pt2px(context, 80f), AutoSizeUtils.pt2px(context, 5f), 0, 0);
        titleViewHolder.a.setPadding(0, 0, 0, 0);
        TextView rowHeaderView = titleViewHolder.a.findViewById(R.id.row_header);
        LinearLayout.LayoutParams lParams = ((LinearLayout.LayoutParams) rowHeaderView.getLayoutParams());
        // Header margins are zeroed, so only the title holder's margins position the text.
        lParams.bottomMargin = 0;
        lParams.topMargin = 0;
        lParams.leftMargin = 0;
        lParams.rightMargin = 0;
        rowHeaderView.setTextColor(0xFFFFFFFF);
        // The size is given in pt, consistent with the pt-based spacing above.
        rowHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 21f);
        rowHeaderView.setTypeface(null, Typeface.BOLD);
        final HorizontalGridView gridView = holder.m();

        // Only the key-down of DPAD_LEFT at position 0 is consumed and posted as "focusLeftView".
        // The key-up and all other keys return false and reach the grid as usual.
        gridView.setOnKeyInterceptListener(new BaseGridView.c_2() {
            @Override
            public boolean a(KeyEvent event) {

                // Pressing left on the first item hands focus to the left view
                if (holder.m().getSelectedPosition() == 0 && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    EventBus.getDefault().post(new EventBean("focusLeftView"));
                    return true;
                }
                return false;
            }
        });

        gridView.setOnChildViewHolderSelectedListener(new s0_2() {
            @Override
            public void a(RecyclerView parent, RecyclerView.e0_2 child, int position, int subposition) {
                // Every selection starts a new scroller aimed at the selected position, at speed
                // factor 0.58.
                ScaledSmoothScroller scaledSmoothScroller = new ScaledSmoothScroller(gridView.getContext());

                scaledSmoothScroller.setSpeedFactor(0.58f);
                scaledSmoothScroller.p(position);
                // Skipped while no layout manager is attached.
                if (gridView.getLayoutManager() != null) {
                    gridView.getLayoutManager().M1(scaledSmoothScroller);
                }
            }
        });



    }




}
