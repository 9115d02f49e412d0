package com.e1c.langtool.settings;

import java.util.List;

/**
 * Contributes the feature settings a plug-in defines.
 */
public interface FeatureSettingsContributor
{
    /**
     * Gets the contributed feature settings.
     *
     * @return the feature settings
     */
    List<FeatureSettings> getFeatureSettings();
}
