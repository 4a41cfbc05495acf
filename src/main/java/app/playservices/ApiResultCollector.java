/*
 * Collects one ConnectionResult and message per ApiKey and completes a TaskSource after every key
 * has reported. It fails with an AvailabilityException if any result failed, and otherwise
 * succeeds with the message map.
 */
package app.playservices;

import collection.KeyedMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;

import java.util.Set;

import tasks.TaskSource;

public final class ApiResultCollector {
    private KeyedMap connectionResults = new KeyedMap();
    private KeyedMap errorMessages = new KeyedMap();
    private int pendingCount;
    private boolean hasError;
    private TaskSource taskSource = new TaskSource();

    public ApiResultCollector(final Iterable<ApiKey> apiKeys) {
        for (final ApiKey apiKey : apiKeys) {
            connectionResults.put(apiKey, null);
        }
        // Keys go into a map first, so a duplicate key is counted once.
        pendingCount = connectionResults.keySet().size();
    }

    public final Set getKeys() {
        return connectionResults.keySet();
    }

    public final void recordResult(final ApiKey apiKey, final ConnectionResult connectionResult, final String errorMessageIn) {
        connectionResults.put(apiKey, connectionResult);
        errorMessages.put(apiKey, errorMessageIn);
        // The count falls on every call, so a second report for the same key also counts toward
        // completion.
        --pendingCount;
        if (!connectionResult.isSuccess()) {
            hasError = true;
        }

        if (pendingCount == 0) {
            if (hasError) {
                final AvailabilityException apiException = new AvailabilityException(connectionResults);
                // The exception gets the whole result map, including successful entries.
                taskSource.setException(apiException);
            } else {
                taskSource.setResult(errorMessages);
            }
        }
    }
}
