package app.playservices;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.b_2;

public class StatusExceptionFactory implements StatusExceptionMapper {
    @Override
    public final Exception toException(final Status status) {
        return b_2.a(status);
    }
}
