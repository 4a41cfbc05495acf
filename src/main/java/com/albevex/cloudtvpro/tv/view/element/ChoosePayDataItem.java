/*
 * Builds one selectable price row from a price string, a data label and a position index. The
 * index chooses one of six colour schemes and the build variant chooses the currency prefix. The
 * flag icon appears for the last two schemes or for a price above 45. The row carries its index as
 * a tag, forwards clicks to the OnItemSelectedListener, and selects the activate label while
 * focused.
 */
package com.albevex.cloudtvpro.tv.view.element;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AppState;

import com.albevex.cloudtvpro.R;

/**
 * 选择支付时长 &支付方式
 */
public class ChoosePayDataItem extends RelativeLayout implements View.OnClickListener {

    RelativeLayout payRow;
    TextView priceText ,activateText;
    TextView dataText;
    ImageView flagIcon;
    OnItemSelectedListener listener;

    public ChoosePayDataItem(Context context, String price, String data, int index, final OnItemSelectedListener listener) {
        super(context);
        this.listener = listener;
        inflate(context, R.layout.item_choose_pay_time , this);
        payRow = (RelativeLayout) findViewById(R.id.rl_choose_pay_time);
        priceText = (TextView) findViewById(R.id.price_tv);
        dataText = (TextView) findViewById(R.id.data_tv);
        flagIcon = (ImageView) findViewById(R.id.choosePay_iv_flag);
        // Index stored on the row so the listener can tell which item was picked from the clicked
        // view.
        payRow.setTag(R.id.lastSelectPayType, index);

        // The six schemes repeat by index, e.g. index 10 gives scheme 4: colour #1DA5D7 with the
        // flag icon shown.
        switch (index % 6) {
            case 0:
                priceText.setTextColor(getResources().getColor(R.color.pay_orange));
                dataText.setTextColor(getResources().getColor(R.color.pay_orange));
                break;
            case 1:
                priceText.setTextColor(getResources().getColor(R.color.color4));
                dataText.setTextColor(getResources().getColor(R.color.color4));
                break;
            case 2:
                priceText.setTextColor(getResources().getColor(R.color.color5));
                dataText.setTextColor(getResources().getColor(R.color.color5));
                break;

            case 3:
                priceText.setTextColor(getResources().getColor(R.color.Darkred));
                dataText.setTextColor(getResources().getColor(R.color.Darkred));
                break;
            case 4:
                priceText.setTextColor(Color.parseColor("#1DA5D7"));
                dataText.setTextColor(Color.parseColor("#1DA5D7"));
                flagIcon.setVisibility(View.VISIBLE);
                break;
            case 5:
                priceText.setTextColor(Color.parseColor("#A114E3"));
                dataText.setTextColor(Color.parseColor("#A114E3"));
                flagIcon.setVisibility(View.VISIBLE);
                break;
        }

        // These build variants show prices in reais
        switch (AppState.buildVariant) {
            case 147:
            case 148:
            case 149:
            case 150:
            case 152:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
                priceText.setText("R$" + price);
                break;

            default:
                // Every other variant prefixes a dollar sign; the price appears exactly as passed,
                // with no formatting.
                priceText.setText("$" + price);
                break;
        }
        try {
            // Any price above 45, such as "49.90", also shows the flag; a price that does not
            // parse is printed and leaves the flag as the index set it.
            if(Double.parseDouble(price)>45){
                flagIcon.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        dataText.setText(data);
        activateText = (TextView) findViewById(R.id.activate_tv);
        // The activate label is selected only while the row holds focus.
        payRow.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                activateText.setSelected(hasFocus);
            }
        });
        payRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the row container reach the listener, and only when one was given.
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
