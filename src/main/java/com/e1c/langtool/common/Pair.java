package com.e1c.langtool.common;

/**
 * A pair of a key and a value.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class Pair<K, V>
{
    private final K key;

    private final V value;

    /**
     * Creates a new pair.
     *
     * @param key the key
     * @param value the value
     */
    public Pair(K key, V value)
    {
        this.key = key;
        this.value = value;
    }

    /**
     * Gets the key.
     *
     * @return the key
     */
    public K getKey()
    {
        return key;
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public V getValue()
    {
        return value;
    }
}
