/*
 * ListView that restores its selected row when it regains focus and can run a one-shot callback
 * after its next data change.
 */
package com.albevex.cloudtvpro.tv.view.element;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albevex.cloudtvpro.R;

import log.Logger;

/**
 * 重新获取焦点时恢复选中项
 *
 */
public class FocuseAgainListView extends ListView {

    public FocuseAgainListView(Context context) {
        super(context);
    }

    public FocuseAgainListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FocuseAgainListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The selection is read before the superclass handles the focus change, and that stored
        // position is the one restored.
        int index = getSelectedItemPosition();
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            try {
                // Converts the adapter position to a child index, e.g. selected 12 with first
                // visible 10 gives child 2; an off-screen row yields null and nothing is restored.
                View v = this.getChildAt(index-this.getFirstVisiblePosition());
                if (v != null){
                    // Custom rows get their R.id.isPlay view marked selected; plain TextView rows
                    // are skipped.
                    if(!(v instanceof TextView)) {
                        View view2 = v.findViewById(R.id.isPlay);
                        if (view2 != null) view2.setSelected(true);
                    }
                    // A row cut off at the top is scrolled fully into view; otherwise it keeps its
                    // current offset from the top.
                    if(v.getTop()<0){
                        setSelection(index);
                    }else {
                        setSelectionFromTop(index, v.getTop());
                    }
                    Logger.log("On--" + v.getY());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    DataChangeSuccessListener dataChangeListener;

    @Override
    protected void handleDataChanged() {
        // The listener runs once after the next data change and is then cleared, so it must be set
        // again for later changes.
        super.handleDataChanged();
        if (dataChangeListener != null) dataChangeListener.onSuccess();
        dataChangeListener = null;
    }

    public void setDataChangeSuccessListener(DataChangeSuccessListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public interface DataChangeSuccessListener {
        void onSuccess();
    }
}
