/*
 * Styles each row view holder after the superclass builds it: 8pt item spacing, zeroed padding,
 * 80pt indents for grid and header, and a bold white 21pt header. It then attaches two grid
 * listeners: a key interceptor that turns DPAD left on the first item into a "focusLeftView" bus
 * event, and a selection listener that smooth-scrolls to each newly selected item. Click wiring
 * comes from ItemClickRowPresenter.
 */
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
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import app.home.rows.ScaledSmoothScroller;

import me.jessyan.autosize.utils.AutoSizeUtils;

import top.teltalio.eventbus.EventBus;
import top.teltalio.eventbus.bean.EventBean;

public class CompactRowPresenter extends ItemClickRowPresenter {
    @SuppressLint("RestrictedApi")
    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder vh) {
        // Must run first, since the grid, the header holder and their layout params read below are
        // set up by the superclass.
        super.initializeRowViewHolder(vh);
        // This cast assumes vh was created by ListRowPresenter's own holder factory.
        final ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) vh;
        Context context = holder.getGridView().getContext();

        // 8pt between items; WideRowPresenter uses 16pt and otherwise applies the same settings.
        holder.getGridView().setHorizontalSpacing(AutoSizeUtils.pt2px(context, 8f));
        holder.getGridView().setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ITEM);
        holder.getGridView().setVerticalSpacing(0);
        holder.getGridView().setPadding(0, 0, 0, 0);
        // This cast requires a LinearLayout parent; the existing params object gets an 80pt left
        // and a 12pt bottom margin.
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) holder.getGridView().getLayoutParams();
        llParams.setMargins(AutoSizeUtils.pt2px(context, 80f), 0, 0, AutoSizeUtils.pt2px(context, 12f));

        Presenter.ViewHolder titleViewHolder = holder.getHeaderViewHolder();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleViewHolder.view.getLayoutParams();
        // The header gets the grid's 80pt left margin plus 5pt on top.
        params.setMargins(AutoSizeUtils.pt2px(context, 80f), AutoSizeUtils.pt2px(context, 5f), 0, 0);
        titleViewHolder.view.setPadding(0, 0, 0, 0);
        // row_header comes from Leanback's R; zeroing its own margins leaves the header view's
        // margins as the only offset.
        TextView rowHeaderView = titleViewHolder.view.findViewById(R.id.row_header);
        LinearLayout.LayoutParams lParams = ((LinearLayout.LayoutParams) rowHeaderView.getLayoutParams());
        lParams.bottomMargin = 0;
        lParams.topMargin = 0;
        lParams.leftMargin = 0;
        lParams.rightMargin = 0;
        rowHeaderView.setTextColor(0xFFFFFFFF);
        // Point units are not scaled by the user's font size setting, unlike sp.
        rowHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 21f);
        rowHeaderView.setTypeface(null, Typeface.BOLD);
        final HorizontalGridView gridView = holder.getGridView();

        // Only the key-down of DPAD_LEFT at position 0 is consumed; with item 3 selected the
        // method returns false and the grid moves to item 2 as usual.
        gridView.setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
            @Override
            public boolean onInterceptKeyEvent(KeyEvent event) {

                // Pressing left on the first item hands focus to the left view
                if (holder.getGridView().getSelectedPosition() == 0 && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    EventBus.getDefault().post(new EventBean("focusLeftView"));
                    // Returning true after posting keeps the grid from also acting on the press.
                    return true;
                }
                return false;
            }
        });

        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // A new scroller is built on each selection change, aimed at the selected adapter
                // position; subposition is unused.
                ScaledSmoothScroller scaledSmoothScroller = new ScaledSmoothScroller(gridView.getContext());

                scaledSmoothScroller.setSpeedFactor(0.58f);
                scaledSmoothScroller.setTargetPosition(position);
                // Scrolling is skipped while the grid has no layout manager.
                if (gridView.getLayoutManager() != null) {
                    gridView.getLayoutManager().startSmoothScroll(scaledSmoothScroller);
                }
            }
        });



    }




}
