/*
 * Combines values into one hash code with the multiply-by-31 scheme, starting from 1; null adds 0
 * and a boolean adds 1 or 0, so appending "a" gives 31 + 97 = 128. Overflow wraps without error.
 */
package auth;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

public class HashBuilder {
    private int hash = 1;

    @CanIgnoreReturnValue
    public HashBuilder append(Object obj) {
        this.hash = (this.hash * 31) + (obj == null ? 0 : obj.hashCode());
        return this;
    }

    public int build() {
        return this.hash;
    }

    @CanIgnoreReturnValue
    public final HashBuilder appendBoolean(boolean value) {
        this.hash = (this.hash * 31) + (value ? 1 : 0);
        return this;
    }
}
