package com.e1c.langtool.emf.collector;

import com.e1c.langtool.emf.settings.EFeatureSettings;

import org.eclipse.emf.ecore.EObject;

/**
 * Tells whether a string feature of an object holds a computed value; computed values are not
 * translated.
 */
public interface IComputedNameService
{
    /**
     * Tells whether the feature's value of the object is computed.
     *
     * @param object the object
     * @param stringFeature the settings of the string feature
     * @return {@code true} if computed
     */
    boolean isComputedString(EObject object, EFeatureSettings stringFeature);
}
