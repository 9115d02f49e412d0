package com.e1c.langtool;

import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.settings.FeatureSettings;

import org.eclipse.core.resources.IFile;

/**
 * The key a translation is stored and looked up under: the file, the feature key, the feature
 * settings and the source value.
 */
public interface ContextTranslationKey
{
    /**
     * Gets the file the value comes from.
     *
     * @return the file, may be {@code null}
     */
    IFile getFile();

    /**
     * Gets the feature key.
     *
     * @return the feature key
     */
    FeatureKey getKey();

    /**
     * Gets the feature settings.
     *
     * @return the feature settings
     */
    FeatureSettings getSettings();

    /**
     * Gets the source value to translate.
     *
     * @return the source value
     */
    String getSourceValue();
}
