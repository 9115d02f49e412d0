package com.e1c.langtool.emf.collector;

import com.e1c.langtool.emf.settings.EFeatureSettings;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * A value is computed when one of the registered providers that supports the object says so.
 */
public class ComputedNameService
    implements IComputedNameService
{
    private final List<IComputedStringFeatureProvider> providers;

    /**
     * Creates the service.
     *
     * @param providers the providers
     */
    public ComputedNameService(List<IComputedStringFeatureProvider> providers)
    {
        this.providers = providers;
    }

    @Override
    public boolean isComputedString(EObject object, EFeatureSettings stringFeature)
    {
        for (IComputedStringFeatureProvider provider : providers)
        {
            if (provider.isSupported(object) && provider.isComputedString(object, stringFeature))
            {
                return true;
            }
        }
        return false;
    }
}
