/*
 * StatusExceptionMapper that turns a Status into an exception by passing it to
 * ApiExceptionUtil.fromStatus.
 */
package app.playservices;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;
import com.google.android.gms.common.internal.ApiExceptionUtil;

public class StatusExceptionFactory implements StatusExceptionMapper {
    @Override
    public final Exception getException(final Status status) {
        return ApiExceptionUtil.fromStatus(status);
    }
}
