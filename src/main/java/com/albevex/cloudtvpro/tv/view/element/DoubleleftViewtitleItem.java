/*
 * Title row for a side list that shows an optional icon, an optional arrow and a title, all read
 * from DoubleLeftTitleItem XML attributes. The constructor reads the attributes, then bindViews
 * fills the inflated child views. A row with a title becomes clickable and focusable. A row
 * without one shows the application label in upper-case italics instead.
 */
package com.albevex.cloudtvpro.tv.view.element;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albevex.cloudtvpro.R;

public class DoubleleftViewtitleItem extends LinearLayout {

    Drawable iconDrawable;
    String titleText;
    Drawable arrowDrawable;
    public DoubleleftViewtitleItem(Context context, AttributeSet attr) {
        super(context, attr);
        inflate(context, R.layout.element_oklist_title , this);
        // Children never take focus, so the row itself receives focus and its selector background
        // reacts to it.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.setBackgroundResource(R.drawable.double_right_item_selector);
        if (attr != null) {
            TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.DoubleLeftTitleItem);
            iconDrawable = ta.getDrawable(R.styleable.DoubleLeftTitleItem_Icon);
            titleText = ta.getString(R.styleable.DoubleLeftTitleItem_name);
            arrowDrawable = ta.getDrawable(R.styleable.DoubleLeftTitleItem_arror);
            ta.recycle();
        }

        // Rows with no title are left neither clickable nor focusable by this code.
        if (titleText != null && !TextUtils.isEmpty(titleText)) {
            setClickable(true);
            setFocusable(true);
        }
        bindViews();
    }

    private void bindViews() {

        if (iconDrawable != null) {
            ((ImageView) findViewById(R.id.element_left_logo)).setImageDrawable(iconDrawable);
        }
        // The arrow view is made visible only when an arrow drawable is supplied.
        if (arrowDrawable != null) {
            ((ImageView) findViewById(R.id.element_left_arrow)).setImageDrawable(arrowDrawable);
            ((ImageView) findViewById(R.id.element_left_arrow)).setVisibility(View.VISIBLE);
        }
        if (titleText != null && !TextUtils.isEmpty(titleText)) {
            ((TextView) findViewById(R.id.element_left_title)).setText(titleText);
        } else {
            // Fallback title is the application label upper-cased with the default locale, e.g.
            // "My Tv" becomes "MY TV".
            String label = getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
            ((TextView) findViewById(R.id.element_left_title)).setTypeface(null, Typeface.ITALIC);
            label = label.toUpperCase();
            ((TextView) findViewById(R.id.element_left_title)).setText(label);

        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);


    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

}
