package com.e1c.langtool.emf.settings;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Base of the providers of the feature settings of model objects.
 */
public abstract class AbstractFeatureSettingsProvider
{
    /**
     * Gets the settings of the object's translatable features: the model features, then the
     * interface features.
     *
     * @param object the object
     * @return the settings, never {@code null}
     */
    public List<EFeatureSettings> getSettings(EObject object)
    {
        List<EFeatureSettings> settings = new ArrayList<>();
        doComputeModelSettings(settings, object);
        doComputeInterfaceSettings(settings, object);
        return settings;
    }

    /**
     * Adds the settings of the object's model features.
     *
     * @param settings the settings to add to
     * @param object the object
     */
    protected abstract void doComputeModelSettings(List<EFeatureSettings> settings, EObject object);

    /**
     * Adds the settings of the object's interface features.
     *
     * @param settings the settings to add to
     * @param object the object
     */
    protected abstract void doComputeInterfaceSettings(List<EFeatureSettings> settings, EObject object);
}
