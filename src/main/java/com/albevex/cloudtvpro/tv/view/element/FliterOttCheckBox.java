/*
 * Check box that draws its icon as a left compound drawable and sizes the icon, padding, text and
 * height from MyApp's scaleX; each constructor applies this through setupStyle.
 */
package com.albevex.cloudtvpro.tv.view.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;

public class FliterOttCheckBox extends AppCompatCheckBox {

    public FliterOttCheckBox(Context context) {
        super(context);
        setupStyle();
    }

    public FliterOttCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupStyle();
    }

    public FliterOttCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupStyle();
    }
    /**
     * Base sizes are multiplied by scaleX, e.g. at 1.5 the icon is 45 px square, the padding 15
     * px, the text 24 px and the height 52 px.
     */
    private void setupStyle() {
        Drawable drawable = getResources().getDrawable(R.drawable.decode_radiobutton);
        drawable.setBounds(0, 0, (int) (30*MyApp.getInstance().scaleX), (int) (30*MyApp.getInstance().scaleX));//必须设置图片大小，否则不显示
        setCompoundDrawables(drawable, null, null, null);
        setCompoundDrawablePadding((int) (10*MyApp.getInstance().scaleX));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApp.getInstance().scaleX*16);
        setHeight((int) (35*MyApp.getInstance().scaleX));
    }
}
