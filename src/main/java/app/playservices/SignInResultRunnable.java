/*
 * Runnable that passes a stored sign-in result to SignInClientHandler.handleSignInResult together
 * with its owning handler. The result is processed on whatever thread runs it.
 */
package app.playservices;

import com.google.android.gms.signin.internal.zak;

final class SignInResultRunnable implements Runnable {
    final zak result;
    final SignInClientHandler owner;

    SignInResultRunnable(final SignInClientHandler ownerIn, final zak zakIn) {
        this.owner = ownerIn;
        this.result = zakIn;
    }

    @Override
    public final void run() {
        SignInClientHandler.handleSignInResult(this.owner, this.result);
    }
}
