package com.e1c.langtool.storage;

import com.e1c.langtool.ContextTranslationKey;

/**
 * Manages the translation storages of the projects.
 */
public interface ITranslationStorageManager
{
    /**
     * Gets the stored translation of a value.
     *
     * @param key the key of the value
     * @param language the target language code
     * @return the translation, or {@code null} if none is stored
     */
    String getStoredTranslation(ContextTranslationKey key, String language);
}
