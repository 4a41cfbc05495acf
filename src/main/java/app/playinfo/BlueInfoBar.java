/*
 * Blue-styled info bar. The constructor inflates ly_mplayinfoview, binds the shared view fields of
 * BaseInfoBar and adds the bar, hidden, to the bottom of the given container. setPlayInfo fills in
 * channel and source details and resets the program lines to a loading text until the base class
 * loaders replace them. setBarShown shows the bar or fades it out.
 */
package app.playinfo;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.common.AppState;
import app.common.LayoutSizes;
import app.common.ViewUtil;
import log.Logger;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.view.element.AdaptiveText;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class BlueInfoBar extends BaseInfoBar{
    /**
     * The rootView parameter is the parent container, distinct from the inherited field that
     * receives the inflated bar. With a null inflater nothing is created and all view fields stay
     * null. The bar's height comes from getHeaderWidth.
     */
    public BlueInfoBar(ViewGroup rootView, LayoutInflater inflater, LayoutSizes layoutSizes)
    {
        if(inflater!=null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutSizes.getHeaderWidth(), Gravity.BOTTOM);
            // Build variant 116 shifts the bar 14 pt below the bottom edge; other variants raise
            // it by the icon size.
            if (AppState.buildVariant==116) {
                lp.bottomMargin = AutoSizeUtils.pt2px(MyApp.getInstance(),-14);
            }else
                lp.bottomMargin = layoutSizes.getIconSize();
            this.rootView = inflater.inflate(R.layout.ly_mplayinfoview, null);
            typeView = (AdaptiveText) this.rootView.findViewById(R.id.playinfo_type);
            nameView = (AdaptiveText) this.rootView.findViewById(R.id.tv_name);
            sourceView = (AdaptiveText) this.rootView.findViewById(R.id.tvsource_src);
            logoView = (ImageView) this.rootView.findViewById(R.id.tv_logo);
            nextView = (AdaptiveText) this.rootView.findViewById(R.id.tv_next);
            nowView = (AdaptiveText) this.rootView.findViewById(R.id.tv_now);
            numberView = (AdaptiveText) this.rootView.findViewById(R.id.tv_id);

           if (AppState.buildVariant ==116){
               logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
           }

            this.rootView.findViewById(R.id.infoview_1).setBackgroundResource(R.drawable.infoview_1);
            this.rootView.findViewById(R.id.infoview_2).setBackgroundResource(R.drawable.infoview_2);
            this.rootView.findViewById(R.id.info_3).setBackgroundResource(R.drawable.infoview_3);
            View ll_live_logo = this.rootView.findViewById(R.id.live_logo);
            ll_live_logo.setBackgroundResource(R.drawable.infoview_4);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(layoutSizes.getLargeHeight(), ViewGroup.LayoutParams.MATCH_PARENT);
            lp1.setMargins(layoutSizes.getSmallHeight(), 0, 0, 0);
            ll_live_logo.setLayoutParams(lp1);
            // Added invisible so isShowing stays false until setBarShown(true).
            this.rootView.setVisibility(View.INVISIBLE);

            rootView.addView(this.rootView, lp);
        }
    }

    /**
     * The source counter is shown only when there are several sources, as a one-based position:
     * url_index 0 of 3 gives "[1/3]". The other fields are rewritten only when the channel number
     * differs from the one displayed; now/next then reset to the loading text and the logo to the
     * default until loadData replaces them.
     */
    public void setPlayInfo(String source, String chNmae, int num, int url_num, int url_index, int source_num){
        if(source_num==1)
            sourceView.setText("");
        else {
            sourceView.setText("[" + (url_index + 1) + "/" + source_num + "]");
        }
            String numString=""+num;
                if(!numString.equals(numberView.getText())) {
                    // Null views are looked up again from the inflated bar before use.
                    if (logoView == null) {
                        logoView = (ImageView) this.rootView.findViewById(R.id.tv_logo);
                    }

                    if(nextView==null)
                        nextView =(AdaptiveText) this.rootView.findViewById(R.id.tv_next);

                    if(nowView==null)
                        nowView =(AdaptiveText) this.rootView.findViewById(R.id.tv_now);
                    nowView.setText(MyApp.getInstance().getResources().getString(R.string.GettingInformation));
                    nextView.setText(MyApp.getInstance().getResources().getString(R.string.GettingInformation));
                    nameView.setText(chNmae);
                    typeView.setText(source + "   [" + url_num + "]");
                    numberView.setText("" + num);
                    logoView.setImageResource(ViewUtil.getLogoResource());
                }
    }

    /**
     * Returns true only when visibility actually changed. Showing is refused while typeView holds
     * one character or less, which is the case before setPlayInfo has filled it. Hiding starts a
     * 500 ms fade from full to zero alpha and sets GONE at once; fillAfter is false, so the zero
     * alpha is not kept after the animation ends.
     */
    public  boolean setBarShown(boolean is_shown){
        Logger.log("BlueInformationBar", "setPlayInfo:"+is_shown);
        if(is_shown){
            // Brought to front even when it is already visible, before the early return.
            rootView.bringToFront();
            if(rootView.getVisibility()==View.VISIBLE)
                return false;
            if(TextUtils.isEmpty(typeView.getText())||typeView.getText().length()<=1)
                return false;
            rootView.setVisibility(View.VISIBLE);
        }else {
            if(rootView.getVisibility()!=View.VISIBLE)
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
