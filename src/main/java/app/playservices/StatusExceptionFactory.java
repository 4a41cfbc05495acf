package app.playservices;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;

public class StatusExceptionFactory implements StatusExceptionMapper {
    @Override
    public final Exception toException(final Status status) {
        return ApiExceptionUtil.fromStatus(status);
    }
}
