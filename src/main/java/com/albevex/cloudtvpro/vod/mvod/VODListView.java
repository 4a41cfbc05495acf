/*
 * A ListView that keeps its selected row in place when focus returns. It can also notify a
 * one-shot listener after its adapter data has been processed.
 */
package com.albevex.cloudtvpro.vod.mvod;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ListView;

import log.Logger;

public class VODListView extends ListView {
	DataChangeListener dataChangeListener;
	public interface DataChangeListener{
		public void onSuccess();
	}
	public VODListView(Context context) {
		super(context);
	}

	public VODListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VODListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
								  Rect previouslyFocusedRect) {
		// The selection is read before super.onFocusChanged, which may move it, and then restored
		// at the selected row's current top offset.
		int savefocus=this.getSelectedItemPosition();
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if(gainFocus){
			float v_y=0;
			try {
				if(this.getSelectedView()!=null)
					v_y=this.getSelectedView().getY();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.log("mSaveFocus:"+savefocus+"y:"+v_y);
			this.setSelectionFromTop(savefocus, (int)v_y);
		}
	}
	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		if(dataChangeListener != null){
			dataChangeListener.onSuccess();
		}
        // The listener is cleared after every data change, so each registration fires at most
        // once.
        dataChangeListener  = null;
	}
	public void setDataChangeSuccessListener(DataChangeListener listener){
		dataChangeListener = listener;
	}

}
