/*
 * Lists the combos on the payment screen and hands the chosen one to the hosting
 * SelectPayActivity, which every cast here assumes. On resume it reloads the list from
 * ComboListLoader when the data is older than 15 minutes, no combo is selected yet, or the
 * container is empty. The reply fills the container with one ChooseCountryTypeItem per combo. A
 * click records the item's index and forwards the name and index to the activity. Focus returns to
 * that index after each reload.
 */
package app.pay.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.albevex.cloudtvpro.MyApp;
import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;
import com.albevex.cloudtvpro.tv.bean.ComboList_Bean;
import com.albevex.cloudtvpro.tv.view.element.ChooseCountryTypeItem;

import app.api.ComboListLoader;
import app.common.AppConfig;
import app.common.ToastHelper;
import concurrent.BaseFragment;
import log.Logger;

import java.util.List;

public class ComboSelectFragment extends BaseFragment {

    LinearLayout comboContainer;

    /**
     * Wall-clock time in ms of the last fetch; starting at 0 makes the first resume always pass
     * the 15-minute check.
     */
    long lastFetchTime = 0;
    /**
     * Index read from the clicked item's view tag; -1 means nothing has been clicked yet.
     */
    int selectedIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.ly_sport_frg_selectpay;
    }

    @Override
    public void initView() {
        comboContainer = contentView.findViewById(R.id.pay_fl);
        contentView.findViewById(R.id.thisViewMsg).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        // 15分钟之后重新获取，或者是没有选择的情况下重新获取
        if (System.currentTimeMillis() - lastFetchTime > 15 * 60 * 1000 || ((SelectPayActivity)getActivity()).getSelectedCombo() == null || comboContainer.getChildCount() == 0) {
            // The timestamp is taken before the request. A failed load still leaves the container
            // empty, so the childCount test forces a refetch on the next resume.
            lastFetchTime = System.currentTimeMillis();

            // 加载中
            showLoading(true);
            // 清除当前显示
            comboContainer.removeAllViews();
            fetchComboList();
        }

        Logger.log("SelectComboFragment - onResume");

        super.onResume();
    }

    private void fetchComboList() {
        new ComboListLoader(new ComboListLoader.ComboListCallback() {
            @Override
            public void onSuccess(List<ComboList_Bean.DataBean> comboList) {
                showComboList(comboList);
            }

            @Override
            public void onError(String error) {
                showLoading(false);
                ToastHelper.showToastSafe(error);
            }

            @Override
            public void onFailure() {
                showLoading(false);
                ToastHelper.showToastSafe(R.string.unknown_error);
            }
        });
    }

    private void showComboList(List<ComboList_Bean.DataBean> comboList) {
        // The reply can arrive after the fragment has been detached; views are not touched then.
        if (getActivity() == null) return;
        showLoading(false);

        float sy = MyApp.getInstance().scaleY;
        float sx = MyApp.getInstance().scaleX;
        float mcY = MyApp.getInstance().scaleY;

        // Cleared again here so that a second reply replaces the items rather than appending to
        // them.
        comboContainer.removeAllViews();

        ((SelectPayActivity)getActivity()).setComboList(comboList);

        for (int i = 0; i < comboList.size(); i++) {
            String name = comboList.get(i).getName();
            // When fromSplash is nonzero, only combos whose name equals AppConfig.allChannelsKey
            // or MyApp.channelGroup get an item. Because of this filter, list index and container
            // position can differ.
            if(((SelectPayActivity)getActivity()).fromSplash == 0 || (AppConfig.allChannelsKey.equals(name)) || MyApp.channelGroup.equals(name)){
                // This is the index in the full list, not the child position.
                short finalI = (short) i;
                ChooseCountryTypeItem item = new ChooseCountryTypeItem(getActivity(),comboList.get(i), i, new ChooseCountryTypeItem.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(View view) {
                        try {
                            // If the tag is missing or not an Integer, the exception is logged and
                            // the previous selectedIndex is kept.
                            selectedIndex = (int) view.getTag(R.id.lastSelectPayType);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        ((SelectPayActivity)getActivity()).selectCombo(name, finalI);
                    }
                });

                comboContainer.addView(item);//填充
            }

        }

        if(comboContainer.getChildCount()>0){
            // selectedIndex is used as a child position. If it is out of range after filtering or
            // a smaller reply, focus goes to the first item.
            if(selectedIndex>-1 && comboContainer.getChildCount()>selectedIndex){
                comboContainer.getChildAt(selectedIndex).requestFocus();
                comboContainer.getChildAt(selectedIndex).requestFocusFromTouch();
            }else {
                comboContainer.getChildAt(0).requestFocus();
                comboContainer.getChildAt(0).requestFocusFromTouch();
            }
        }
    }

}
