package com.e1c.langtool.v8.dt.translator;

import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com.e1c.langtool.ContextTranslationKeyImpl;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.settings.FeatureSettings;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.v8.dt.collector.FeaturesCollectorUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;

/**
 * Translation provider for string values made of parts (split by a regex) whose translations
 * exist in the translation storage. The value is translated when every valid part is.
 */
public abstract class AbstractSplittedStringTranslationExistTranslationProvider
{
    protected final ITranslatingProjectManager translatingProjectManager;

    protected final IResourceLookup resourceLookup;

    protected final ITranslationFeatureKeyProvider featureKeyProvider;

    protected final ITranslationStorageManager storageManager;

    /**
     * Create new provider
     *
     * @param translatingProjectManager - service for creating translation providers
     * @param resourceLookup - resource service to find objects by path
     * @param featureKeyProvider - service for getting translation key
     * @param storageManager - translation storage manager
     */
    protected AbstractSplittedStringTranslationExistTranslationProvider(
        ITranslatingProjectManager translatingProjectManager, IResourceLookup resourceLookup,
        ITranslationFeatureKeyProvider featureKeyProvider, ITranslationStorageManager storageManager)
    {
        this.translatingProjectManager = translatingProjectManager;
        this.resourceLookup = resourceLookup;
        this.featureKeyProvider = featureKeyProvider;
        this.storageManager = storageManager;
    }

    /**
     * @param object - model object
     *
     * @return whether this provider handles the object
     */
    public abstract boolean isSupported(EObject object);

    protected abstract String getSplitRegex();

    protected abstract Set<FeatureSettings> getSupportedFeatures();

    protected abstract FeatureSettings getPartSettings(EObject object, EFeatureSettings stringFeature);

    protected abstract boolean isValidPart(String part, EObject object, String value);

    /**
     * Stored translations of the valid parts of an object's string feature value
     *
     * @param object - model object
     * @param stringFeature - settings of the string feature
     * @param language - target language code
     *
     * @return valid parts in order of appearance, each mapped to its translation or to null
     *     when none is stored; empty when the object or feature is not supported or the value has
     *     no key (a blank value)
     */
    public Map<String, String> getPartTranslations(EObject object, EFeatureSettings stringFeature,
        String language)
    {
        Map<String, String> translations = new LinkedHashMap<>();
        String value = getValue(object, stringFeature);
        if (value == null)
            return translations;

        FeatureKey key = featureKeyProvider.getFeatureKey(object, stringFeature);
        if (key == null)
            return translations;

        FeatureSettings partSettings = getPartSettings(object, stringFeature);
        key = key.append(partSettings.getName());
        IFile file = resourceLookup.getPlatformResource(object);
        for (String part : value.split(getSplitRegex()))
        {
            if (!translations.containsKey(part) && isValidPart(part, object, value))
                translations.put(part, storageManager
                    .getStoredTranslation(new ContextTranslationKeyImpl(file, key, partSettings, part), language));
        }
        return translations;
    }

    /**
     * Translation of an object's string feature value: its valid parts replaced by their stored
     * translations, separators kept
     *
     * @param object - model object
     * @param stringFeature - settings of the string feature
     * @param language - target language code
     *
     * @return translation, or null unless the value has valid parts and all are translated
     */
    public String getTranslation(EObject object, EFeatureSettings stringFeature, String language)
    {
        Map<String, String> translations = getPartTranslations(object, stringFeature, language);
        if (translations.isEmpty() || translations.containsValue(null))
            return null;

        String value = getValue(object, stringFeature);
        StringBuilder result = new StringBuilder();
        int start = 0;
        for (Matcher m = Pattern.compile(getSplitRegex()).matcher(value); m.find(); start = m.end())
        {
            String part = value.substring(start, m.start());
            result.append(translations.getOrDefault(part, part)).append(m.group());
        }
        String part = value.substring(start);
        return result.append(translations.getOrDefault(part, part)).toString();
    }

    /**
     * The feature value as the collector sees it, null for an unsupported object or feature
     */
    private String getValue(EObject object, EFeatureSettings stringFeature)
    {
        if (!isSupported(object) || !getSupportedFeatures().contains(stringFeature))
            return null;
        return FeaturesCollectorUtil.getValue(object, stringFeature);
    }
}
