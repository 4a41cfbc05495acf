package app.playservices;

import com.google.android.gms.common.api.a_2;

public class ListenerHolder<A extends a_2.b_2, L> {
}
