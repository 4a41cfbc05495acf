package app.payment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albevex.cloudtvpro.R;
import com.albevex.cloudtvpro.activity.SelectPayActivity;

import app.common.AppState;
import concurrent.BaseFragment;

/**
 * The first payment screen (592118): the ways to activate the account. Buying online leads to the
 * price list, the activation code to its input; variants 111, 151 and 153 also offer the reward ad
 * and the scan page. Each of these screens returns here on the back key.
 */
public class ActivationFragment extends BaseFragment {

    LinearLayout buttonContainer;

    @Override
    public int getLayoutId() {
        return R.layout.ly_sport_frg_selectpay;
    }

    @Override
    public void initView() {
        ((TextView) contentView.findViewById(R.id.thisViewMsg)).setText("Activate your account");
        buttonContainer = contentView.findViewById(R.id.pay_fl);
        addButton("Buy online", 592119);
        addButton("Activation code", 592117);
        switch (AppState.buildVariant) {
            case 111:
            case 151:
            case 153:
                addButton("Watch an ad", 592150);
                addButton("Scan to watch", 592151);
                break;
            default:
                break;
        }
    }

    private void addButton(String text, final int fragmentId) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setFocusable(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelectPayActivity) getActivity()).showFragment(fragmentId);
            }
        });
        buttonContainer.addView(button);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (buttonContainer.getChildCount() > 0) {
            buttonContainer.getChildAt(0).requestFocus();
        }
    }
}
