package top.teltalio.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import top.teltalio.eventbus.bean.EventBean;

/**
 * Hands each posted event to the @Subscriber methods of the registered objects whose argument type
 * fits the event. Delivery runs on the main thread: at once when posted there, else posted to it.
 */
public final class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object> subscribers = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final EventBean<Object> event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler.post(() -> deliver(event));
        }
    }

    private void deliver(Object event) {
        List<Object> targets;
        synchronized (this) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object target : targets) {
            // A subscriber that unregistered while an earlier one handled this event is skipped.
            synchronized (this) {
                if (!subscribers.contains(target)) {
                    continue;
                }
            }
            // The app's own classes are searched; the framework's hold no subscriber methods.
            for (Class<?> type = target.getClass(); type != null && !type.getName().startsWith("android")
                    && !type.getName().startsWith("java"); type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    Class<?>[] params = method.getParameterTypes();
                    if (method.isAnnotationPresent(Subscriber.class) && params.length == 1 && params[0].isInstance(event)) {
                        try {
                            method.setAccessible(true);
                            method.invoke(target, event);
                        } catch (Exception e) {
                            throw new RuntimeException("Event delivery failed: " + method, e);
                        }
                    }
                }
            }
        }
    }
}
