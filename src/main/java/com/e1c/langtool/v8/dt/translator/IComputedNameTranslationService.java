package com.e1c.langtool.v8.dt.translator;

import com.e1c.langtool.emf.settings.EFeatureSettings;

import org.eclipse.emf.ecore.EObject;

/**
 * Computes translations of string values that are built from other translatable names
 */
public interface IComputedNameTranslationService
{
    /**
     * Compute translation of a string feature value of an object
     *
     * @param object - object that owns the value
     * @param feature - settings of the string feature
     * @param translationProvider - translation provider of the target project
     * @param language - target language code
     *
     * @return computed translation or null
     */
    String computeTranslatedString(EObject object, EFeatureSettings feature,
        IProjectTranslationProvider translationProvider, String language);
}
