/*
 * Builds one selectable plan row from a ComboList_Bean.DataBean, with a price colour picked by its
 * position. The row shows the plan name, a label built from the first price with a smaller "per
 * month" suffix, and an optional description. The row container carries its index as a tag and
 * forwards clicks to the OnItemSelectedListener. Its focus state drives the selected state of the
 * activate label.
 */
package com.albevex.cloudtvpro.tv.view.element;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.tv.bean.ComboList_Bean;

/**
 * 选择支付时长 &支付方式
 */
public class ChooseCountryTypeItem extends RelativeLayout implements View.OnClickListener {

    RelativeLayout payRow;
    TextView typeText, activateText;
    TextView priceText;
    TextView dataText;
    OnItemSelectedListener listener;

    public ChooseCountryTypeItem(Context context, final ComboList_Bean.DataBean entity, int index, ChooseCountryTypeItem.OnItemSelectedListener listener) {
        super(context);
        this.listener = listener;
        inflate(context, R.layout.item_choose_country_item, this);
        payRow = (RelativeLayout) findViewById(R.id.rl_choose_pay_time);
        typeText = (TextView) findViewById(R.id.Type_tv);
        priceText = (TextView) findViewById(R.id.price_tv);
        dataText = (TextView) findViewById(R.id.data_tv);
        // The caller's index is stored on the row so the listener can read which item was picked
        // from the clicked view.
        payRow.setTag(R.id.lastSelectPayType, index);
        // Colours repeat every four items, e.g. index 5 gives color4.
        switch (index % 4) {
            case 0:
                priceText.setTextColor(getResources().getColor(R.color.pay_orange));
                break;
            case 1:
                priceText.setTextColor(getResources().getColor(R.color.color4));
                break;
            case 2:
                priceText.setTextColor(getResources().getColor(R.color.Darkred));
                break;
            case 3:
                priceText.setTextColor(getResources().getColor(R.color.color5));
                break;
            default:
                break;
        }
        typeText.setText(entity.getName());
        // Uses only the first price entry; the list must not be empty or get(0) throws.
        String price = "$"+entity.getPricelist().get(0).getPrice();
        String label = price+"per month";
        SpannableString spannableString = new SpannableString(label);
        // Shrinks everything after the price to half size, e.g. in "$9.99per month" characters 5
        // to 14 are halved.
        spannableString.setSpan(new RelativeSizeSpan((float) 0.5),
                price.length(), label.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setText(spannableString);

        // An empty description leaves the layout's default text in place.
        if (!TextUtils.isEmpty(entity.getDescription())) {
            dataText.setText(entity.getDescription());
        }
        activateText = (TextView) findViewById(R.id.activate_tv);
        payRow.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The activate label is selected only while the row holds focus.
                activateText.setSelected(hasFocus);
            }
        });
        payRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the row container reach the listener, and nothing happens when the
        // listener is null.
        switch (v.getId()) {
            case R.id.rl_choose_pay_time:
                if (listener != null) {
                    listener.onItemSelected(v);
                }
                break;
        }
    }


    public interface OnItemSelectedListener {
        void onItemSelected(View view);
    }
}
