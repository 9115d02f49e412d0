package com.e1c.langtool.emf.naming;

import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.emf.settings.EFeatureSettings;

import org.eclipse.emf.ecore.EObject;

/**
 * Gives the feature keys of model objects and of their features.
 */
public interface ITranslationFeatureKeyProvider
{
    /**
     * Gets the key of the object.
     *
     * @param object the object
     * @return the key, may be {@code null} if the object has none
     */
    FeatureKey getKey(EObject object);

    /**
     * Gets the key of a feature of the object: the object's key followed by the feature name.
     *
     * @param object the object
     * @param settings the settings of the feature
     * @return the key, may be {@code null} if the object has none
     */
    FeatureKey getFeatureKey(EObject object, EFeatureSettings settings);
}
