package com.e1c.langtool.v8.dt.translator;

import com.e1c.langtool.ContextTranslationKey;
import com.e1c.langtool.storage.ITranslationStorageProvider;
import com.e1c.langtool.v8.dt.platform.ITranslatedV8Project;

import org.eclipse.emf.ecore.EObject;

/**
 * Provides translations of the source project's strings for one translated project
 */
public interface IProjectTranslationProvider
{
    /**
     * @return the translated (target) project
     */
    ITranslatedV8Project getProject();

    /**
     * Translation of a string feature value of an object, stored or computed
     *
     * @param object - object that owns the value
     * @param key - context translation key of the value
     * @param language - target language code
     *
     * @return translation or null
     */
    String getTranslation(EObject object, ContextTranslationKey key, String language);

    /**
     * Stored translation of a value
     *
     * @param key - context translation key of the value
     * @param language - target language code
     * @param types - storage types to look in, none means all
     *
     * @return translation or null
     */
    String getStoredTranslation(ContextTranslationKey key, String language,
        ITranslationStorageProvider.Storage.Type... types);

    /**
     * Cache of the given type living as long as this provider
     *
     * @param type - cache class
     *
     * @return the cache, created on first request
     */
    <T> T getCache(Class<T> type);
}
