package app.playservices;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.internal.Preconditions;

public class ActivityHolder {
    private final Object host;

    public ActivityHolder(Activity activity) {
        Preconditions.checkNotNull(activity, "Activity must not be null");
        host = activity;
    }

    /** The wrapped host as an activity. */
    public final Activity getActivity() {
        return (Activity) host;
    }

    /** The wrapped host as a fragment activity. */
    public final FragmentActivity getFragmentActivity() {
        return (FragmentActivity) host;
    }

    /** True if the UI host is an activity. */
    public final boolean isActivity() {
        return host instanceof Activity;
    }

    /** True if the UI host is a fragment activity. */
    public final boolean isFragmentActivity() {
        return host instanceof FragmentActivity;
    }
}
