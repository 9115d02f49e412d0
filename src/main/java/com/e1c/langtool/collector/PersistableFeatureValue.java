package com.e1c.langtool.collector;

import com.e1c.langtool.ContextTranslationKey;

/**
 * A feature value that can be persisted to a translation storage.
 */
public class PersistableFeatureValue
    implements FeatureValue
{
    private final ContextTranslationKey key;

    private final boolean persisted;

    /**
     * Creates a new feature value.
     *
     * @param key the key, holding the source value
     * @param persisted whether the value is already persisted
     */
    public PersistableFeatureValue(ContextTranslationKey key, boolean persisted)
    {
        this.key = key;
        this.persisted = persisted;
    }

    @Override
    public ContextTranslationKey getKey()
    {
        return key;
    }

    @Override
    public String toString()
    {
        return String.valueOf(key);
    }
}
