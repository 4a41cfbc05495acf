/*
 * Caches load paths under a key of three classes. put stores EMPTY_PATH in place of null, so a
 * cached "no path" differs from a cache miss: get returns null only on a miss, and isEmptyPath
 * spots the stored empty marker. Lookups borrow one spare key, and put always stores a new one.
 */
package registry;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.util.MultiClassKey;

public class LoadPathCache {
    // Stored for class combinations that have no load path.
    private static final LoadPath<?, ?, ?> EMPTY_PATH =
            new LoadPath(Object.class, Object.class, Object.class,
                    Collections.singletonList(new DecodePath(Object.class,
                            Object.class, Object.class, Collections.emptyList(),
                            new UnitTranscoder(), null)), null);
    private final androidx.collection.ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new androidx.collection.ArrayMap();
    private final AtomicReference<MultiClassKey> keyHolder = new AtomicReference();

    /**
     * getAndSet(null) hands the spare key to one caller at a time; a caller that finds the holder
     * empty makes its own key. get puts the key back after the lookup.
     */
    private MultiClassKey acquireKey(Class<?> cls, Class<?> cls2, Class<?> cls3) {
        MultiClassKey andSet = this.keyHolder.getAndSet(null);
        if (andSet == null) {
            andSet = new MultiClassKey();
        }
        andSet.set(cls, cls2, cls3);
        return andSet;
    }

    public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(Class<Data> cls, Class<TResource> cls2, Class<Transcode> cls3) {
        LoadPath loadPath;
        MultiClassKey acquireKey = acquireKey(cls, cls2, cls3);
        synchronized (this.cache) {
            loadPath = this.cache.get(acquireKey);
        }
        this.keyHolder.set(acquireKey);
        return loadPath;
    }

    /**
     * Compares with equals against the one EMPTY_PATH object that put stores for null.
     */
    public boolean isEmptyPath(LoadPath<?, ?, ?> loadPath) {
        return EMPTY_PATH.equals(loadPath);
    }

    public void put(Class<?> cls, Class<?> cls2, Class<?> cls3, LoadPath<?, ?, ?> loadPath) {
        synchronized (this.cache) {
            MultiClassKey key = new MultiClassKey(cls, cls2, cls3);
            if (loadPath == null) {
                loadPath = EMPTY_PATH;
            }
            this.cache.put(key, loadPath);
        }
    }
}
