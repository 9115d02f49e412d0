package com.e1c.langtool.emf.settings;

import com.e1c.langtool.settings.FeatureSettings;
import com.e1c.langtool.settings.FeatureSettingsContributor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Gives the feature settings of the registered providers and contributors.
 */
public class FeatureSettingsService
    implements IFeatureSettingsService
{
    private final List<AbstractFeatureSettingsProvider> providers;

    private final List<FeatureSettingsContributor> contributors;

    /**
     * Creates the service.
     *
     * @param providers the providers of the settings of model objects
     * @param contributors the contributors of the known settings
     */
    public FeatureSettingsService(List<AbstractFeatureSettingsProvider> providers,
        List<FeatureSettingsContributor> contributors)
    {
        this.providers = providers;
        this.contributors = contributors;
    }

    @Override
    public List<EFeatureSettings> getSettings(EObject object)
    {
        List<EFeatureSettings> settings = new ArrayList<>();
        for (AbstractFeatureSettingsProvider provider : providers)
        {
            settings.addAll(provider.getSettings(object));
        }
        return settings;
    }

    /**
     * Gets all the settings the contributors define.
     *
     * @return the settings, in contributor order
     */
    public List<FeatureSettings> getFeatureSettings()
    {
        List<FeatureSettings> settings = new ArrayList<>();
        for (FeatureSettingsContributor contributor : contributors)
        {
            settings.addAll(contributor.getFeatureSettings());
        }
        return settings;
    }
}
