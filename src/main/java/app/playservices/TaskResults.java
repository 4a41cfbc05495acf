package app.playservices;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.b_2;

import tasks.TaskSource;

public class TaskResults {

    public static <ResultT> void setResultFromStatus(Status status, ResultT result,
                                                     TaskSource<ResultT> completer) {
        if (status.x()) {
            completer.setResult(result);
        } else {
            completer.setException(b_2.a(status));
        }
    }
}
