package com.e1c.langtool.storage;

/**
 * Provides the translation storages of a project.
 */
public interface ITranslationStorageProvider
{
    /**
     * A storage of translations.
     */
    interface Storage
    {
        /**
         * The kinds of storages; a lookup given no kinds looks in all storages.
         */
        enum Type
        {
        }
    }
}
