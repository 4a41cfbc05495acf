package top.teltalio.eventbus.bean;

/**
 * An event for EventBus: a message naming what happened, with optional data.
 */
public class EventBean<T> {
    private final String message;
    private final T data;

    public EventBean(String message) {
        this(message, null);
    }

    public EventBean(String message, T data) {
        this.message = message;
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
