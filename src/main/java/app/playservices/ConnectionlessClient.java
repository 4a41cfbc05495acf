/*
 * GoogleApiClient subclass that refuses listener registration. Both registration methods throw
 * UnsupportedOperationException carrying a fixed message.
 */
package app.playservices;

import com.google.android.gms.common.api.GoogleApiClient;

public class ConnectionlessClient extends GoogleApiClient {
    private final String message;

    // The given text is ignored; a fixed message is always used.
    public ConnectionlessClient(final String message) {
        this.message = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.";
    }

    @Override
    public final void registerConnectionFailedListener(final GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // Registering and unregistering are both refused, so no failure listener can be attached
        // to this client.
        throw new UnsupportedOperationException(this.message);
    }

    @Override
    public final void unregisterConnectionFailedListener(final GoogleApiClient.OnConnectionFailedListener listener) {
        throw new UnsupportedOperationException(this.message);
    }
}
