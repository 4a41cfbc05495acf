package app.payment;

import app.pay.fragment.CreditCardFragment;

/**
 * The visa card form (592147): CreditCardFragment's ly_sport_frg_visa_input form and request.
 */
public class VisaInputFragment extends CreditCardFragment {
}
