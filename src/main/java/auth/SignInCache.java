/*
 * Reads the stored Google sign-in account from its own SharedPreferences file. A lock-guarded
 * singleton built from the application context keeps one instance per process, and each preference
 * read goes through readString under a second lock. getSignedInAccount first looks up the default
 * account id, then the account JSON stored under "googleSignInAccount:" plus that id, and parses
 * it.
 */
package auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;
import com.google.errorprone.annotations.concurrent.GuardedBy;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInCache {
    private static final Lock INSTANCE_LOCK = new ReentrantLock();

    @GuardedBy("sLk")
    private static SignInCache instance;
    private final Lock prefsLock = new ReentrantLock();

    @GuardedBy("mLk")
    private final SharedPreferences prefs;

    SignInCache(Context context) {
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInCache getInstance(Context context) {
        Preconditions.checkNotNull(context);
        INSTANCE_LOCK.lock();
        SignInCache instance;
        try {
            if (SignInCache.instance == null) {
                // Built from the application context, so the singleton does not keep the Activity
                // or Service that was passed in.
                SignInCache.instance = new SignInCache(context.getApplicationContext());
            }
            instance = SignInCache.instance;
        } finally {
            INSTANCE_LOCK.unlock();
        }
        return instance;
    }

    private static final String makeKey(String key1, String key2) {
        return key1 + ":" + key2;
    }

    public GoogleSignInAccount getSignedInAccount() {
        GoogleSignInAccount account = null;
        String accountId = readString("defaultGoogleSignInAccount");
        // Same as !isEmpty: if no default id is stored, the result is null.
        if (true ^ TextUtils.isEmpty(accountId)) {
            String accountJson = readString(makeKey("googleSignInAccount", accountId));
            if (accountJson != null) {
                try {
                    account = GoogleSignInAccount.zab(accountJson);
                } catch (JSONException e) {
                }
            }
        }
        return account;
    }

    protected final String readString(String key) {
        this.prefsLock.lock();
        try {
            // Gives null when the key is absent, which getSignedInAccount treats as no account.
            return this.prefs.getString(key, null);
        } finally {
            this.prefsLock.unlock();
        }
    }
}
