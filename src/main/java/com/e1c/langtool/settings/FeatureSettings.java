package com.e1c.langtool.settings;

/**
 * The settings of a translatable feature.
 */
public interface FeatureSettings
{
    /**
     * Gets the name of the feature; it ends the feature keys of its values.
     *
     * @return the name
     */
    String getName();
}
