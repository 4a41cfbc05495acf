package app.playservices;

public final class TaskRecord {

    public final com.google.android.gms.common.api.internal.e0_2 task;

    public final int id;

    public final com.google.android.gms.common.api.f_2 listener;

    public TaskRecord(final com.google.android.gms.common.api.internal.e0_2 task, final int id,
                      final com.google.android.gms.common.api.f_2 listener) {
        this.task = task;
        this.id = id;
        this.listener = listener;
    }
}
