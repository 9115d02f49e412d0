package com.e1c.langtool.emf.collector;

import com.e1c.langtool.emf.settings.EFeatureSettings;

import org.eclipse.emf.ecore.EObject;

/**
 * Tells whether a string feature of an object holds a computed value rather than typed text.
 */
public interface IComputedStringFeatureProvider
{
    /**
     * Tells whether the provider handles the object.
     *
     * @param object the object
     * @return {@code true} if supported
     */
    boolean isSupported(EObject object);

    /**
     * Tells whether the feature's value of a supported object is computed.
     *
     * @param object the object
     * @param stringFeature the settings of the string feature
     * @return {@code true} if computed
     */
    boolean isComputedString(EObject object, EFeatureSettings stringFeature);
}
