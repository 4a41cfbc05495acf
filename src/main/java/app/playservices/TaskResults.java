/*
 * Completes a TaskCompletionSource from a Status. A successful status sets the given result. Any
 * other status sets the exception that ApiExceptionUtil builds from the status, and the result is
 * dropped.
 */
package app.playservices;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;

import com.google.android.gms.tasks.TaskCompletionSource;

public class TaskResults {

    public static <ResultT> void setResultFromStatus(Status status, ResultT result,
                                                     TaskCompletionSource<ResultT> completer) {
        if (status.isSuccess()) {
            completer.setResult(result);
        } else {
            completer.setException(ApiExceptionUtil.fromStatus(status));
        }
    }
}
