package com.e1c.langtool.v8.dt.collector;

import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.ICollectingParameters;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.emf.collector.IComputedNameService;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.emf.settings.IFeatureSettingsService;

import java.util.function.BiConsumer;

import org.eclipse.core.resources.IFile;

/**
 * What a collecting run over the objects of one file needs: the parameters, the services, the
 * default language code, the add action and the file.
 */
public class CollectingContext
{
    private final ICollectingParameters parameters;

    private final IFeatureValueCollectingService collectingService;

    private final IFeatureSettingsService settingsService;

    private final ITranslationFeatureKeyProvider featureKeyProvider;

    private final IComputedNameService computedNameService;

    private final String defaultLanguageCode;

    private final BiConsumer<Object, FeatureValue> addAction;

    private final IFile resourceFile;

    /**
     * Creates the context.
     *
     * @param parameters the collecting parameters
     * @param collectingService the collecting service
     * @param settingsService the feature settings service
     * @param featureKeyProvider the feature key provider
     * @param computedNameService the computed name service
     * @param defaultLanguageCode the code of the default language of the values
     * @param addAction the action each collected value is handed to
     * @param resourceFile the file of the objects, may be {@code null}
     */
    public CollectingContext(ICollectingParameters parameters, IFeatureValueCollectingService collectingService,
        IFeatureSettingsService settingsService, ITranslationFeatureKeyProvider featureKeyProvider,
        IComputedNameService computedNameService, String defaultLanguageCode,
        BiConsumer<Object, FeatureValue> addAction, IFile resourceFile)
    {
        this.parameters = parameters;
        this.collectingService = collectingService;
        this.settingsService = settingsService;
        this.featureKeyProvider = featureKeyProvider;
        this.computedNameService = computedNameService;
        this.defaultLanguageCode = defaultLanguageCode;
        this.addAction = addAction;
        this.resourceFile = resourceFile;
    }

    /**
     * @return the collecting parameters
     */
    public ICollectingParameters getParameters()
    {
        return parameters;
    }

    /**
     * @return the feature settings service
     */
    public IFeatureSettingsService getSettingsService()
    {
        return settingsService;
    }

    /**
     * @return the feature key provider
     */
    public ITranslationFeatureKeyProvider getFeatureKeyProvider()
    {
        return featureKeyProvider;
    }

    /**
     * @return the computed name service
     */
    public IComputedNameService getComputedNameService()
    {
        return computedNameService;
    }

    /**
     * @return the code of the default language of the values
     */
    public String getDefaultLanguageCode()
    {
        return defaultLanguageCode;
    }

    /**
     * @return the action each collected value is handed to
     */
    public BiConsumer<Object, FeatureValue> getAddAction()
    {
        return addAction;
    }

    /**
     * @return the file of the objects, may be {@code null}
     */
    public IFile getResourceFile()
    {
        return resourceFile;
    }
}
