/*
 * A GridView whose three constructors all run init, an empty hook where setup shared by every
 * construction path can go.
 */
package com.albevex.cloudtvpro.vod.mvod;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class VODGridView extends GridView {
	public VODGridView(Context context) {
		super(context);
		init();
	}

	public VODGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VODGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	void init(){
	}
}
