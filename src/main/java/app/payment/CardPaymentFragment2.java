package app.payment;

import app.pay.fragment.CardPaymentFragment;

/**
 * The card payment of the pay ways (592152): CardPaymentFragment's form and request.
 */
public class CardPaymentFragment2 extends CardPaymentFragment {
}
