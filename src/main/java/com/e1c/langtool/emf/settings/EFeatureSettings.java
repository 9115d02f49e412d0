package com.e1c.langtool.emf.settings;

import com.e1c.langtool.settings.FeatureSettings;

import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * The settings of a translatable feature of an EMF model.
 */
public interface EFeatureSettings
    extends FeatureSettings
{
    /**
     * Gets the feature the values are read from.
     *
     * @return the feature
     */
    EStructuralFeature getEFeature();
}
