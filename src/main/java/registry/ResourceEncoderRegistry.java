/*
 * Keeps resource encoders in registration order and returns the first whose registered type is the
 * requested class or a supertype of it, or null when none matches. get and register both take the
 * registry's lock, so the list cannot grow while get loops over the size it read at the start.
 */
package registry;

import java.util.ArrayList;
import java.util.List;

import app.request.ResourceEncoder;

public class ResourceEncoderRegistry {
    private final List<ResourceEncoderEntry<?>> encoders = new ArrayList();

    private static final class ResourceEncoderEntry<T> {
        private final ResourceEncoder<T> encoder;
        private final Class<T> type;

        ResourceEncoderEntry(Class<T> cls, ResourceEncoder<T> resourceEncoder) {
            this.type = cls;
            this.encoder = resourceEncoder;
        }

        boolean matches(Class<?> cls) {
            return this.type.isAssignableFrom(cls);
        }
    }

    public synchronized <Z> ResourceEncoder<Z> get(Class<Z> cls) {
        int size = this.encoders.size();
        for (int i = 0; i < size; i++) {
            ResourceEncoderEntry resourceEncoderEntry = (ResourceEncoderEntry) this.encoders.get(i);
            if (resourceEncoderEntry.matches(cls)) {
                return resourceEncoderEntry.encoder;
            }
        }
        return null;
    }

    public synchronized <Z> void register(Class<Z> cls, ResourceEncoder<Z> resourceEncoder) {
        this.encoders.add(new ResourceEncoderEntry(cls, resourceEncoder));
    }
}
