package threading;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The rx Scheduler that runs work on the main looper, for observeOn before touching views.
 */
public final class MainScheduler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Scheduler SCHEDULER = Schedulers.from(MAIN::post);

    private MainScheduler() {
    }

    public static Scheduler mainThread() {
        return SCHEDULER;
    }
}
