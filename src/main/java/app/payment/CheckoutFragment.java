package app.payment;

/**
 * The hosted checkout (592148): UseePayFragment's form (name, email, phone) whose answer opens the
 * checkout page.
 */
public class CheckoutFragment extends UseePayFragment {
}
