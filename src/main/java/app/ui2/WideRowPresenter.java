/*
 * Sets up each row view holder after the superclass builds it: 16pt item spacing, zeroed padding,
 * 80pt indents for grid and header, and a bold white 21pt header. The grid then gets a key
 * interceptor that posts a "focusLeftView" event on DPAD left from the first item, and a selection
 * listener that smooth-scrolls to each selected position. Item clicks are wired by
 * ItemClickRowPresenter when rows attach and detach.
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

public class WideRowPresenter extends ItemClickRowPresenter {
    @SuppressLint("RestrictedApi")
    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder vh) {
        // Must come first, since the grid, the header holder and their layout params read below
        // exist only after the superclass has set up the holder.
        super.initializeRowViewHolder(vh);
        // Holds only for holders made by ListRowPresenter's own factory; any other holder type
        // throws ClassCastException here.
        final ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) vh;
        Context context = holder.getGridView().getContext();
        // 16pt between items, double the 8pt CompactRowPresenter uses; every other setting in this
        // method matches that class.
        holder.getGridView().setHorizontalSpacing(AutoSizeUtils.pt2px(context, 16f));
        // Scrolling follows the focused item rather than Leanback's default aligned strategy.
        holder.getGridView().setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ITEM);
        holder.getGridView().setVerticalSpacing(0);
        holder.getGridView().setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) holder.getGridView().getLayoutParams();
        // Requires a LinearLayout parent; 80pt left and 12pt bottom margins are written into the
        // existing params object.
        llParams.setMargins(AutoSizeUtils.pt2px(context, 80f), 0, 0, AutoSizeUtils.pt2px(context, 12f));

        Presenter.ViewHolder titleViewHolder = holder.getHeaderViewHolder();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleViewHolder.view.getLayoutParams();
        // The header gets the grid's 80pt left margin and 5pt on top, and its own padding is
        // cleared.
        params.setMargins(AutoSizeUtils.pt2px(context, 80f), AutoSizeUtils.pt2px(context, 5f), 0, 0);
        titleViewHolder.view.setPadding(0, 0, 0, 0);
        TextView rowHeaderView = titleViewHolder.view.findViewById(R.id.row_header);
        // Zeroing the inner TextView's margins leaves the header view's margins as the only
        // offset.
        LinearLayout.LayoutParams lParams = ((LinearLayout.LayoutParams) rowHeaderView.getLayoutParams());
        lParams.bottomMargin = 0;
        lParams.topMargin = 0;
        lParams.leftMargin = 0;
        lParams.rightMargin = 0;
        rowHeaderView.setTextColor(0xFFFFFFFF);
        // Point units ignore the user's font scale, unlike sp.
        rowHeaderView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 21f);
        rowHeaderView.setTypeface(null, Typeface.BOLD);

        // This is the same view as holder.getGridView(), so setting the key listener through holder.getGridView()
        // affects this grid.
        HorizontalGridView gridView = holder.getGridView();

        // Consumes only the down event of DPAD_LEFT at position 0; at position 2 it returns false
        // and the grid moves to item 1 normally.
        holder.getGridView().setOnKeyInterceptListener(new BaseGridView.OnKeyInterceptListener() {
            @Override
            public boolean onInterceptKeyEvent(KeyEvent event) {
                // Pressing left on the first item hands focus to the left view
                if (holder.getGridView().getSelectedPosition() == 0 && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    EventBus.getDefault().post(new EventBean("focusLeftView"));
                    // Returning true after the post stops the grid from also handling this press.
                    return true;
                }
                return false;
            }
        });

        gridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // One scroller per selection change, aimed at the new adapter position;
                // subposition goes unused.
                ScaledSmoothScroller scaledSmoothScroller = new ScaledSmoothScroller(gridView.getContext());

                scaledSmoothScroller.setSpeedFactor(0.58f);
                scaledSmoothScroller.setTargetPosition(position);
                // Skips the scroll instead of throwing when the grid has no layout manager.
                if (gridView.getLayoutManager() != null) {
                    gridView.getLayoutManager().startSmoothScroll(scaledSmoothScroller);
                }
            }
        });


    }


}
