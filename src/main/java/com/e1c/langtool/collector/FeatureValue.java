package com.e1c.langtool.collector;

import com.e1c.langtool.ContextTranslationKey;

/**
 * A collected value of an object's feature.
 */
public interface FeatureValue
{
    /**
     * Gets the key of the value, which holds the source value too.
     *
     * @return the key
     */
    ContextTranslationKey getKey();
}
