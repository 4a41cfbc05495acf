/*
 * Gathers a screen's rx subscriptions in one CompositeSubscription, so that clear() unsubscribes
 * them all and the holder still takes new ones.
 */
package subscription;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps a screen's rx subscriptions together.
 */
public class SubscriptionHolder {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void clear() {
        subscriptions.clear();
    }
}
