/*
 * Runnable that reports a failed connection to the callbacks it gets from
 * SignInClientHandler.getCallbacks. It uses a ConnectionResult with code 4.
 */
package app.playservices;

import com.google.android.gms.common.ConnectionResult;

final class FailureNotifier implements Runnable {
    final SignInClientHandler client;

    FailureNotifier(final SignInClientHandler clientIn) {
        this.client = clientIn;
    }

    @Override
    public final void run() {
        SignInClientHandler.getCallbacks(this.client).onConnectionFailed(new ConnectionResult(4));
    }
}
