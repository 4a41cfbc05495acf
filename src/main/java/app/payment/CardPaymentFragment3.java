package app.payment;

import app.pay.fragment.CardPaymentFragment;

/**
 * Card payment (592155): CardPaymentFragment's form and request.
 */
public class CardPaymentFragment3 extends CardPaymentFragment {
}
