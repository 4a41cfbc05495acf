/*
 * Gray-styled info bar. The constructor inflates ly_grayinformationbar, binds the base view
 * fields, sizes texts and buttons by MyApp's scaleX factor and adds the bar, hidden, to the bottom
 * of the given container. setPlayInfo fills in the channel number, name and a date-time stamp, and
 * setBarShown shows the bar or fades it out. Unlike the blue bar, it leaves typeView and
 * sourceView unset, so source details are not displayed.
 */
package app.playinfo;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.LayoutSizes;
import app.common.ViewUtil;
import log.Logger;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.view.element.AdaptiveText;
import com.albevex.cloudtvpro.tv.view.element.AlwaysMarqueeTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GrayInfoBar extends BaseInfoBar {
    TextView timeView;
    /**
     * Day-month-year and hour:minute separated by four spaces, written into timeView.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy    HH:mm");
    /**
     * Every pixel size is a design value times scaleX: with scaleX 1.5, the bar height is
     * (int)(146*1.5) = 219 px and the now line is 900 px wide. A null inflater leaves every view
     * field null.
     */
    public GrayInfoBar(ViewGroup rootView, LayoutInflater inflater, LayoutSizes layoutSizes)
    {
        if(inflater!=null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(MyApp.getInstance().scaleX*146), Gravity.BOTTOM);
            this.rootView = inflater.inflate(R.layout.ly_grayinformationbar, null);
            logoView= (ImageView)this.rootView.findViewById(R.id.live_icon);
            numberView=(TextView)this.rootView.findViewById(R.id.live_num);
            nameView=(TextView) this.rootView.findViewById(R.id.live_name);
            numberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApp.getInstance().scaleX * 30);
            nextView=(AlwaysMarqueeTextView) this.rootView.findViewById(R.id.tv_next);
            nowView=(AlwaysMarqueeTextView) this.rootView.findViewById(R.id.tv_now);
            timeView=(TextView)this.rootView.findViewById(R.id.time);



            nowView.getLayoutParams().width=(int)(MyApp.getInstance().scaleX*600);
            nextView.getLayoutParams().width=(int)(MyApp.getInstance().scaleX*375);
            nextView.getLayoutParams().height=(int)(MyApp.getInstance().scaleX*40);
            nextView.getLayoutParams().height=(int)(MyApp.getInstance().scaleX*40);
            nowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApp.getInstance().scaleX * 24);
            nextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApp.getInstance().scaleX * 24);

            TextView grayBar_ok= (TextView)this.rootView.findViewById(R.id.grayBar_ok);
            TextView grayBar_menu= (TextView)this.rootView.findViewById(R.id.grayBar_menu);
            // The menu button is styled and then hidden, so only the OK hint stays visible.
            styleButton(grayBar_menu, R.drawable.gray_information_menu_icon);
            grayBar_menu.setVisibility(View.GONE);
            styleButton(grayBar_ok, R.drawable.gray_information_ok_icon);
            ((RelativeLayout.LayoutParams)this.rootView.findViewById(R.id.gray_ic_ly).getLayoutParams()).setMargins(0,0,0,(int)(MyApp.getInstance().scaleX*2));
            // Added invisible so isShowing stays false until setBarShown(true).
            this.rootView.setVisibility(View.INVISIBLE);
            rootView.addView(this.rootView, lp);
        }
    }

    /**
     * Sets the button's text size, a square left icon of 28*scaleX pixels, the icon padding, the
     * height and a left margin. The button's layout params must be LinearLayout params, since they
     * are cast to set the margin.
     */
    private void styleButton(TextView button, int iconResId) {
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, MyApp.getInstance().scaleX * 21);
        Drawable drawable = MyApp.getInstance().getResources().getDrawable(iconResId);
        int iconSize = (int) (MyApp.getInstance().scaleX * 28);
        drawable.setBounds(0, 0, iconSize, iconSize);
        button.setCompoundDrawables(drawable, null, null, null);
        button.setCompoundDrawablePadding((int) (MyApp.getInstance().scaleX * 10));
        ViewGroup.LayoutParams lp = button.getLayoutParams();
        lp.height = (int) (MyApp.getInstance().scaleX * 35);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) button.getLayoutParams();
        llp.setMargins((int) (MyApp.getInstance().scaleX * 35), 0, 0, 0);
    }

    /**
     * Only chNmae and num are used. The channel fields are rewritten only when the number differs
     * from the one shown, which resets now/next to the loading text and the logo to the default.
     * The clock text is refreshed on every call.
     */
    public void setPlayInfo(String source, String chNmae, int num, int url_num, int url_index, int source_num) {
        Logger.print("setPlayInfo -- " +nameView.getText()+" -- "+chNmae+" -- "+nameView.getText().equals(chNmae));
        String numString = "" + num;
        if (!numString.equals(numberView.getText())) {
            Logger.print("setPlayInfo  ---- " +num+" --- "+numberView.getText());
            if (logoView == null) {
                logoView = (ImageView) this.rootView.findViewById(R.id.live_icon);
            }

            if (nextView == null)
                nextView = (AdaptiveText) this.rootView.findViewById(R.id.tv_next);

            if (nowView == null)
                nowView = (AdaptiveText) this.rootView.findViewById(R.id.tv_now);
            nowView.setText(MyApp.getInstance().getResources().getString(R.string.GettingInformation));
            nextView.setText(MyApp.getInstance().getResources().getString(R.string.GettingInformation));
            nameView.setText(chNmae);
            numberView.setText("" + num);
            logoView.setImageResource(ViewUtil.getLogoResource());
        }
        String time = dateFormat.format(new Date());
        timeView.setText(time);
    }

    /**
     * Returns true only when visibility changed. Showing requires a name longer than one
     * character, which setPlayInfo supplies, and the bar is brought to front only when it is
     * actually shown. Hiding runs a 500 ms alpha fade while setting GONE immediately.
     */
    public boolean setBarShown(boolean is_shown) {
        Logger.log("BlueInformationBar", "setPlayInfo:" + is_shown);
        if (is_shown) {
            if (rootView.getVisibility() == View.VISIBLE)
                return false;

            if (TextUtils.isEmpty(nameView.getText()) || nameView.getText().length() <= 1)
                return false;
            rootView.setVisibility(View.VISIBLE);
            rootView.bringToFront();
        } else {
            if (rootView.getVisibility() != View.VISIBLE)
                return false;
            AnimationSet animation = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            animation.addAnimation(alphaAnimation);
            animation.setFillAfter(false);
            animation.setDuration(500);
            rootView.startAnimation(animation);
            rootView.setVisibility(View.GONE);
        }
        return true;
    }

}
