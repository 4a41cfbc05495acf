package app.playservices;

import collection.KeyedMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.c_2;

import java.util.Set;

import tasks.TaskSource;

public final class ApiResultCollector {
    private KeyedMap connectionResults;
    private KeyedMap errorMessages;
    private int pendingCount;
    private boolean hasError;
    private TaskSource taskSource;

    public final Set getKeys() {
        return connectionResults.keySet();
    }

    public final void recordResult(final ApiKey apiKey, final ConnectionResult connectionResult, final String errorMessageIn) {
        connectionResults.put(apiKey, connectionResult);
        errorMessages.put(apiKey, errorMessageIn);
        --pendingCount;
        if (!connectionResult.o()) {
            hasError = true;
        }

        if (pendingCount == 0) {
            if (hasError) {
                final c_2 apiException = new c_2(connectionResults);
                taskSource.setException(apiException);
            } else {
                taskSource.setResult(errorMessages);
            }
        }
    }
}
