package app.pay.fragment;

/**
 * The visa pay input (592122): CreditCardFragment's form, answered by PayVisaBean.
 */
public class VisaPayInputFragment extends CreditCardFragment {
}
