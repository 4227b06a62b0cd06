/*
 * Computes a value on the first getValue call and caches it, using double-checked locking on the
 * instance itself. A sentinel in the volatile value field marks the not-yet-computed state, so a
 * computed null is cached as well.
 */
package app.common;

import java.io.Serializable;

import app.util.checks.NullChecks;
import functions.ValueFactory;
import sentinel.UninitializedValue;

public final class SafeLazy<T> implements Serializable {

    public ValueFactory<? extends T> initializer;

    public volatile Object value;

    public final Object lock;


    public SafeLazy(ValueFactory<? extends T> initializer) {
        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        this.lock = this;
    }

    public T getValue() {
        Object v1 = value;
        if (v1 != UninitializedValue.INSTANCE) {
            return (T) v1;
        }

        synchronized (lock) {
            // Re-read under the lock, because another thread may have stored the value while this
            // one waited.
            Object v2 = value;
            if (v2 != UninitializedValue.INSTANCE) {
                return (T) v2;

            } else {
                ValueFactory<? extends T> factory = initializer;
                NullChecks.throwIfNull(factory);
                // If create throws, value keeps the sentinel and initializer stays set, so the
                // next call runs the factory again.
                T created = factory.create();
                this.value = created;
                // Cleared only after the value is stored, so the factory can be collected.
                this.initializer = null;
                return created;

            }
        }
    }


    @Override
    public String toString() {
        boolean initialized = value != UninitializedValue.INSTANCE;
        // Checks the sentinel first, so toString never triggers the computation.
        return (initialized) ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
