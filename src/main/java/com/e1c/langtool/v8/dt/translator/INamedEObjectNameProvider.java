package com.e1c.langtool.v8.dt.translator;

import com.e1c.langtool.common.Pair;

import org.eclipse.emf.ecore.EObject;

/**
 * Provides translated names of named model objects
 */
public interface INamedEObjectNameProvider
{
    /**
     * Translate the name of an object
     *
     * @param object - named model object
     * @param translationProvider - translation provider of the target project
     *
     * @return pair of the source name and its translation, or null when there is none
     */
    Pair<String, String> getTranslatedName(EObject object, IProjectTranslationProvider translationProvider);
}
