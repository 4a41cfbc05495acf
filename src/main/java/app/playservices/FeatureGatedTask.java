/*
 * Abstract base over zai that takes an int to its super constructor. Subclasses decide whether a
 * zabq target supports the task and which Features it requires.
 */
package app.playservices;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.zabq;

public abstract class FeatureGatedTask extends com.google.android.gms.common.api.internal.zai {

    public FeatureGatedTask(final int i) {
        super(i);
    }

    public abstract boolean isSupported(final zabq target);

    public abstract Feature[] getRequiredFeatures(final zabq target);
}
