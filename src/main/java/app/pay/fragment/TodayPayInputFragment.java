package app.pay.fragment;

import app.payment.CardPayFragment;

/**
 * TodayPay (592123): CardPayFragment's input and request, for the phone number that the TodayPay
 * order is paid from.
 */
public class TodayPayInputFragment extends CardPayFragment {

    @Override
    protected String getPayType() {
        return "todaypay";
    }

    @Override
    protected String getInputHint() {
        return "Phone number";
    }
}
