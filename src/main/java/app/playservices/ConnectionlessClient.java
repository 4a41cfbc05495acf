package app.playservices;

import com.google.android.gms.common.api.g_2;

public class ConnectionlessClient extends g_2 {
    private final String message;

    // The given text is ignored; a fixed message is always used.
    public ConnectionlessClient(final String message) {
        this.message = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.";
    }

    @Override
    public final void registerConnectionFailedListener(final g_2.b_2 onConnectionFailedListener) {
        throw new UnsupportedOperationException(this.message);
    }

    @Override
    public final void unregisterConnectionFailedListener(final g_2.b_2 listener) {
        throw new UnsupportedOperationException(this.message);
    }
}
