package app.net;

/**
 * The three results of an rx request, as MySubscriber hands them on to its subclasses.
 */
public interface ObserverCallback<T> {
    void onMyCompleted();

    void onMyError(Throwable e);

    void onMyNext(T t);
}
