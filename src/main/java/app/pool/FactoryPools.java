package app.pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;
import androidx.core.util.Pools.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides factory methods for creating and pooling resources. Each resource must have a factory
 * that generates instances and an optional Resetter to clear state before reusing an object.
 */
public final class FactoryPools {
    private static final String TAG = "FactoryPools";

    /**
     * Capacity used by createListPool.
     */
    private static final int DEFAULT_POOL_SIZE = 20;
    /**
     * A single shared instance serves every type through getNoopResetter.
     */
    private static final Resetter<Object> EMPTY_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    /**
     * Factory used to create new instances for a resource pool.
     *
     * @param <T> The type of object that will be created.
     */
    public interface Factory<T> {
        // Public API.
        @SuppressWarnings({"WeakerAccess", "unused"})
        T create();
    }

    /**
     * Resetter used to reset state on a poolable resource before it gets reused.
     *
     * @param <T> The type of object that will be reset.
     */
    public interface Resetter<T> {
        // Public API.
        @SuppressWarnings("WeakerAccess")
        void reset(T object);
    }

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> createPoolWithNoopResetter(
            Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        // Released objects keep their fields; only the Poolable state flag changes.
        return createPool(pool, factory, FactoryPools.<T>getNoopResetter());
    }

    private static <T> Pools.Pool<T> createPool(
            Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> getNoopResetter() {
        // The unchecked cast holds for any T because reset never reads its argument.
        return (Resetter<T>) EMPTY_RESETTER;
    }

    /**
     * T must be Poolable so acquire and release can flip its released flag.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> createSimplePool(int size, @NonNull Factory<T> factory) {
        return createPoolWithNoopResetter(
                new SynchronizedPool<T>(size), factory);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool() {
        return createSizedListPool(DEFAULT_POOL_SIZE);
    }

    @NonNull
    public static <T> Pools.Pool<List<T>> createSizedListPool(int size) {
        return FactoryPools.createPool(
                new SynchronizedPool<List<T>>(size),
                new FactoryPools.Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new FactoryPools.Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        // Lists are cleared on release, so a reused list comes back empty.
                        object.clear();
                    }
                });
    }


    /**
     * An object whose {@link PoolState} is updated when it is acquired from or released to a pool.
     */
    public interface Poolable {
        /**
         * Returns the {@link PoolState} that {@link FactoryPool} marks as released or acquired.
         */
        @NonNull
        PoolState getPoolState();
    }

    /**
     * Wraps another pool, creating an instance with the factory when it has none. Instances are
     * reset and flagged before going back.
     */
    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pools.Pool<T> pool;

        FactoryPool(Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            // An empty pool falls back to the factory, so acquire returns null only if the factory
            // does.
            if (result == null) {
                result = factory.create();
                // The check skips building the message unless verbose logging is enabled.
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getPoolState().setReleased(false /*isReleased*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            // The flag is set and the resetter runs before the instance reaches the wrapped pool.
            // If that pool refuses it, the reset object is simply dropped.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().setReleased(true /*isReleased*/);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

}
