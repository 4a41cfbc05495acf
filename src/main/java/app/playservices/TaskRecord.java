/*
 * Immutable record of a zai task, an int id and a GoogleApi instance stored in the listener field.
 * All three fields are public, final and set once in the constructor.
 */
package app.playservices;

public final class TaskRecord {

    public final com.google.android.gms.common.api.internal.zai task;

    public final int id;

    public final com.google.android.gms.common.api.GoogleApi listener;

    public TaskRecord(final com.google.android.gms.common.api.internal.zai task, final int id,
                      final com.google.android.gms.common.api.GoogleApi listener) {
        this.task = task;
        this.id = id;
        this.listener = listener;
    }
}
