/*
 * A RadioButton that, through every constructor, applies the same look scaled by the app-wide
 * scaleX factor: a square left drawable, the padding next to it, the text size in raw pixels and
 * the height.
 */
package com.albevex.cloudtvpro.tv.view.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;

public class InPersionRadioButton extends RadioButton {

    public InPersionRadioButton(Context context) {
        super(context);
        applyStyle();
    }

    public InPersionRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public InPersionRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    private void applyStyle() {
        Drawable drawable = getResources().getDrawable(R.drawable.decode_radiobutton);
        // setCompoundDrawables draws with the bounds as set, so they are given explicitly; with
        // scaleX 1.5 the icon is 45 by 45 px.
        drawable.setBounds(0,0,(int)(30* MyApp.getInstance().scaleX),(int)(30*MyApp.getInstance().scaleX));
        setCompoundDrawables(drawable,null,null,null);
        setCompoundDrawablePadding((int)(10*MyApp.getInstance().scaleX));
        // COMPLEX_UNIT_PX keeps the scaled number as plain pixels instead of scaling it again as
        // sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,17*MyApp.getInstance().scaleX);
        setHeight((int)(35*MyApp.getInstance().scaleX));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
