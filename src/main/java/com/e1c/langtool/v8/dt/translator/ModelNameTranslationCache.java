package com.e1c.langtool.v8.dt.translator;

import com.google.inject.Provider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.common.util.URI;

/**
 * Cache of translated model object names by object URI
 */
public class ModelNameTranslationCache
{
    private final Map<URI, String> translations = new ConcurrentHashMap<>();

    /**
     * Cached translation of a model object name, computed by the provider on the first request
     *
     * @param uri - URI of the model object
     * @param provider - computes the translation; a null result is not cached
     *
     * @return translation or null
     */
    public String getTranslation(URI uri, Provider<String> provider)
    {
        String translation = translations.get(uri);
        if (translation == null)
        {
            translation = provider.get();
            if (translation != null)
                translations.put(uri, translation);
        }
        return translation;
    }
}
