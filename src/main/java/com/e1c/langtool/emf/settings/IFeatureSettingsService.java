package com.e1c.langtool.emf.settings;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Tells which features of an object are translatable.
 */
public interface IFeatureSettingsService
{
    /**
     * Gets the settings of the translatable features of the object.
     *
     * @param object the object
     * @return the settings, model features first, never {@code null}
     */
    List<EFeatureSettings> getSettings(EObject object);
}
