/*
 * Caches class lists under a key of three classes, guarding the map with its own lock and
 * returning null when nothing is stored. get borrows one spare MultiClassKey from the
 * AtomicReference, sets it to the three classes, looks up, then puts it back. put stores a new
 * key, so the reused key is never inside the map.
 */
package registry;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.util.MultiClassKey;

public class ClassListCache {
    private final androidx.collection.ArrayMap<MultiClassKey, List<Class<?>>> cache = new androidx.collection.ArrayMap();
    private final AtomicReference<MultiClassKey> keyHolder = new AtomicReference();

    public List<Class<?>> get(Class<?> cls, Class<?> cls2, Class<?> cls3) {
        List<Class<?>> list;
        MultiClassKey andSet = this.keyHolder.getAndSet(null);
        if (andSet == null) {
            andSet = new MultiClassKey(cls, cls2, cls3);
        } else {
            andSet.set(cls, cls2, cls3);
        }
        synchronized (this.cache) {
            list = this.cache.get(andSet);
        }
        this.keyHolder.set(andSet);
        return list;
    }

    public void put(Class<?> cls, Class<?> cls2, Class<?> cls3, List<Class<?>> list) {
        synchronized (this.cache) {
            this.cache.put(new MultiClassKey(cls, cls2, cls3), list);
        }
    }
}
