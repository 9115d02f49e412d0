package com.e1c.langtool;

import com.e1c.langtool.collector.FeatureKey;

/**
 * The key a translation is stored and looked up under: the file, the feature key, the feature
 * settings and the source value.
 */
public interface ContextTranslationKey
{
    /**
     * Gets the feature key.
     *
     * @return the feature key
     */
    FeatureKey getKey();

    /**
     * Gets the source value to translate.
     *
     * @return the source value
     */
    String getSourceValue();
}
