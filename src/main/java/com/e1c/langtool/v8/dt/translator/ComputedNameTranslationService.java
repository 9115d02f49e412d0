package com.e1c.langtool.v8.dt.translator;

import com.e1c.langtool.emf.settings.EFeatureSettings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.emf.ecore.EObject;

/**
 * Computed name translation service: asks the registered split string providers in turn
 */
public class ComputedNameTranslationService
    implements IComputedNameTranslationService
{
    private final List<AbstractSplittedStringTranslationExistTranslationProvider> providers =
        new CopyOnWriteArrayList<>();

    /**
     * Register a provider contributed by a plug-in
     *
     * @param provider - split string translation provider
     */
    public void addProvider(AbstractSplittedStringTranslationExistTranslationProvider provider)
    {
        providers.add(provider);
    }

    @Override
    public String computeTranslatedString(EObject object, EFeatureSettings feature,
        IProjectTranslationProvider translationProvider, String language)
    {
        // The first provider that translates the value wins.
        for (AbstractSplittedStringTranslationExistTranslationProvider provider : providers)
        {
            String translation = provider.getTranslation(object, feature, language);
            if (translation != null)
                return translation;
        }
        return null;
    }
}
