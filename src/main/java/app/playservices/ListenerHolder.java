/*
 * Empty generic type parameterized by a client type and a listener type.
 */
package app.playservices;

import com.google.android.gms.common.api.Api;

public class ListenerHolder<A extends Api.AnyClient, L> {
}
