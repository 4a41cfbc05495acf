/*
 * Keeps encoders in registration order and returns the first whose registered type is the
 * requested class or a supertype of it, or null when none matches. An encoder registered for
 * Object matches every class, so it wins over specific encoders registered after it.
 */
package registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.Encoder;

public class EncoderRegistry {
    private final List<EncoderEntry<?>> entries = new ArrayList();

    private static final class EncoderEntry<T> {
        final Encoder<T> encoder;
        private final Class<T> type;

        EncoderEntry(Class<T> cls, Encoder<T> encoder) {
            this.type = cls;
            this.encoder = encoder;
        }

        boolean matches(Class<?> cls) {
            return this.type.isAssignableFrom(cls);
        }
    }

    public synchronized <T> Encoder<T> getEncoder(Class<T> cls) {
        for (EncoderEntry encoderEntry : this.entries) {
            if (encoderEntry.matches(cls)) {
                return encoderEntry.encoder;
            }
        }
        return null;
    }

    public synchronized <T> void register(Class<T> cls, Encoder<T> encoder) {
        this.entries.add(new EncoderEntry(cls, encoder));
    }
}
