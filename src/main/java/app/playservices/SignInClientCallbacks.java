/*
 * Callbacks for a sign-in client: a failed connection, an account response with its permission
 * set, or a suspension with a cause code.
 */
package app.playservices;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;

import java.util.Set;

public interface SignInClientCallbacks {
    public abstract void onConnectionFailed(ConnectionResult connectionResult);

    public abstract void onAccountResolved(zav resolveAccountResponse, Set permissions);

    public abstract void onConnectionSuspended(int cause);
}
