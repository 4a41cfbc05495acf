package app.playservices;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.i_2;

import java.util.Set;

public interface SignInClientCallbacks {
    public abstract void onConnectionFailed(ConnectionResult connectionResult);

    public abstract void onAccountResolved(i_2 resolveAccountResponse, Set permissions);

    public abstract void onConnectionSuspended(int cause);
}
