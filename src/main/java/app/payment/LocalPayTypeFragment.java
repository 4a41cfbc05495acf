package app.payment;

/**
 * The local pay types by country (592129): the screen of PayTypeFragment, whose layout holds the
 * localPay list and country grid.
 */
public class LocalPayTypeFragment extends PayTypeFragment {
}
