package com.e1c.langtool.storage;

import com.e1c.langtool.ContextTranslationKey;
import com.e1c.langtool.collector.FeatureKey;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps translations in memory by language, feature key and source value. A translation stored
 * without a feature key applies to the value under any key that has none of its own.
 */
public class TranslationStorageManager
    implements ITranslationStorageManager
{
    private final Map<Object, String> translations = new HashMap<>();

    /**
     * Stores a translation.
     *
     * @param key the feature key, or {@code null} for the value under any key
     * @param sourceValue the source value
     * @param language the target language code
     * @param translation the translation
     */
    public void putTranslation(FeatureKey key, String sourceValue, String language, String translation)
    {
        translations.put(Arrays.asList(language, key, sourceValue), translation);
    }

    @Override
    public String getStoredTranslation(ContextTranslationKey key, String language)
    {
        String translation = translations.get(Arrays.asList(language, key.getKey(), key.getSourceValue()));
        return translation != null ? translation
            : translations.get(Arrays.asList(language, null, key.getSourceValue()));
    }
}
