/*
 * Serves EL map lookups: the first get of a key computes it with the subclass's getValue and
 * caches it, and later gets return the cached value.
 */
package ru.drasavio.faces.beans;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Map for EL such as #{bean['ru']['full']}: get(key) computes getValue(key) once and keeps it.
 */
public abstract class AbstractCachedMapBean<K, V> extends AbstractMap<K, V> {

    private final Map<K, V> cache = new ConcurrentHashMap<K, V>();

    protected abstract V getValue(K key);

    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        V value = cache.get(key);
        if (value == null) {
            value = getValue((K) key);
            // ConcurrentHashMap rejects null, so the key and the computed value must not be null.
            cache.put((K) key, value);
        }
        return value;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return cache.entrySet();
    }
}
