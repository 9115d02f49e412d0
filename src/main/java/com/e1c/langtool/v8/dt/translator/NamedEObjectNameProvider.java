package com.e1c.langtool.v8.dt.translator;

import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com.e1c.langtool.ContextTranslationKeyImpl;
import com.e1c.langtool.common.Pair;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.v8.dt.settings.V8FeatureSettings;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Named object name provider: translates the "name" feature of a model object through the
 * translation provider of the target project
 */
public class NamedEObjectNameProvider
    implements INamedEObjectNameProvider
{
    private final IResourceLookup resourceLookup;

    private final ITranslationFeatureKeyProvider featureKeyProvider;

    /**
     * Create new provider
     *
     * @param resourceLookup - resource service to find the file of an object
     * @param featureKeyProvider - service for getting translation key
     */
    public NamedEObjectNameProvider(IResourceLookup resourceLookup, ITranslationFeatureKeyProvider featureKeyProvider)
    {
        this.resourceLookup = resourceLookup;
        this.featureKeyProvider = featureKeyProvider;
    }

    @Override
    public Pair<String, String> getTranslatedName(EObject object, IProjectTranslationProvider translationProvider)
    {
        EStructuralFeature feature = object.eClass().getEStructuralFeature("name"); //$NON-NLS-1$
        String name = feature == null ? null : (String)object.eGet(feature);
        if (StringUtils.isNullOrEmpty(name))
            return null;

        EFeatureSettings settings = new V8FeatureSettings.Builder().setFeature(feature).setId().setModel()
            .setCamelCase().build();
        String translation = translationProvider.getTranslation(object,
            new ContextTranslationKeyImpl(resourceLookup.getPlatformResource(object),
                featureKeyProvider.getFeatureKey(object, settings), settings, name),
            translationProvider.getProject().getDefaultLanguage());
        return StringUtils.isNullOrEmpty(translation) ? null : new Pair<>(name, translation);
    }
}
