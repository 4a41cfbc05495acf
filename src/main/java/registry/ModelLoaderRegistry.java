/*
 * Groups ResourceDecoder entries into named buckets, and keys gives the order in which buckets are
 * searched. getLoaders and getResourceClasses walk the buckets in keys order and each bucket's
 * entries in registration order, so that order sets the order of the results. An entry matches
 * when its data type is the requested data class or a supertype of it, and the requested resource
 * class is its resource type or a supertype of it.
 */
package registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.request.ResourceDecoder;

public class ModelLoaderRegistry {
    private final Map<String, List<LoaderEntry<?, ?>>> entries = new HashMap();
    private final List<String> keys = new ArrayList();

    private static class LoaderEntry<T, R> {
        final ResourceDecoder<T, R> loader;
        final Class<R> resourceType;
        private final Class<T> type;

        public LoaderEntry(Class<T> cls, Class<R> cls2, ResourceDecoder<T, R> resourceDecoder) {
            this.type = cls;
            this.resourceType = cls2;
            this.loader = resourceDecoder;
        }

        /**
         * An entry for (Object, Integer) matches a request for (String, Number), but not one for
         * (String, Long).
         */
        public boolean matches(Class<?> cls, Class<?> cls2) {
            return this.type.isAssignableFrom(cls) && cls2.isAssignableFrom(this.resourceType);
        }
    }

    /**
     * A new bucket name goes to the end of keys, so it is searched after every name already there.
     */
    private synchronized List<ModelLoaderRegistry.LoaderEntry<?, ?>> getOrCreateList(String str) {
        if (!this.keys.contains(str)) {
            this.keys.add(str);
        }
        List<ModelLoaderRegistry.LoaderEntry<?, ?>> list = this.entries.get(str);
        if (list == null) {
            list = new ArrayList();
            this.entries.put(str, list);
        }
        return list;
    }

    public synchronized <T, R> List<ResourceDecoder<T, R>> getLoaders(Class<T> cls, Class<R> cls2) {
        List<ResourceDecoder<T, R>> list;
        list = new ArrayList();
        for (String str : this.keys) {
            List<ModelLoaderRegistry.LoaderEntry<?, ?>> list2 = this.entries.get(str);
            // reorder can place names in keys that were never registered and have no list, so a
            // missing list is skipped.
            if (list2 != null) {
                for (ModelLoaderRegistry.LoaderEntry LoaderEntry : list2) {
                    if (LoaderEntry.matches(cls, cls2)) {
                        list.add(LoaderEntry.loader);
                    }
                }
            }
        }
        return list;
    }

    public synchronized <T, R> List<Class<R>> getResourceClasses(Class<T> cls, Class<R> cls2) {
        List<Class<R>> list;
        list = new ArrayList();
        for (String str : this.keys) {
            List<ModelLoaderRegistry.LoaderEntry<?, ?>> list2 = this.entries.get(str);
            if (list2 != null) {
                for (ModelLoaderRegistry.LoaderEntry LoaderEntry : list2) {
                    // Several entries can share a resource type, so each type is added once, where
                    // it first appears.
                    if (LoaderEntry.matches(cls, cls2) && !list.contains(LoaderEntry.resourceType)) {
                        list.add(LoaderEntry.resourceType);
                    }
                }
            }
        }
        return list;
    }

    /**
     * The given names come first in their given order, then the old names that are not in it, in
     * their old order: keys [a, b, c] and reorder([c, x]) give [c, x, a, b].
     */
    public synchronized void reorder(List<String> list) {
        List<String> arrayList = new ArrayList(this.keys);
        this.keys.clear();
        for (String str : list) {
            this.keys.add(str);
        }
        for (String str2 : arrayList) {
            if (!list.contains(str2)) {
                this.keys.add(str2);
            }
        }
    }

    public synchronized <T, R> void register(String str, ResourceDecoder<T, R> resourceDecoder, Class<T> cls, Class<R> cls2) {
        getOrCreateList(str).add(new ModelLoaderRegistry.LoaderEntry(cls, cls2, resourceDecoder));
    }
}
