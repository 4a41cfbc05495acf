package app.playservices;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.s_2;

public abstract class FeatureGatedTask extends com.google.android.gms.common.api.internal.e0_2 {

    public FeatureGatedTask(final int i) {
        super(i);
    }

    public abstract boolean isSupported(final s_2 target);

    public abstract Feature[] getRequiredFeatures(final s_2 target);
}
