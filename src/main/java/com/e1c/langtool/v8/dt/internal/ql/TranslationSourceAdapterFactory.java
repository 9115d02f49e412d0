/*
 * Adapts QuerySchema objects to TranslationSource. getAdapter answers only when the requested type
 * is TranslationSource and the object is a QuerySchema. In that case it returns a
 * QuerySchemaTranslationSource taken from the injected provider, with the schema set on it; every
 * other request yields null.
 */
package com.e1c.langtool.v8.dt.internal.ql;

import com._1c.g5.v8.dt.ql.model.QuerySchema;
import com.e1c.langtool.TranslationSource;
import com.google.inject.Inject;
import com.google.inject.Provider;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * The TranslationSourceAdapterFactory adapter factory.
 * 
 * <p>
 * The class is not thread safe.
 * 
 */
public class TranslationSourceAdapterFactory
    implements IAdapterFactory
{

    @Inject
    private Provider<QuerySchemaTranslationSource> provider;

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdapterFactory#getAdapter(java.lang.Object, java.lang.Class)
     */
    @Override
    public <T> T getAdapter(Object adaptableObject, Class<T> adapterType)
    {
        if (!TranslationSource.class.equals(adapterType))
        {
            return null;
        }

        if (adaptableObject instanceof QuerySchema)
        {
            // The instance comes from the Guice provider, so its own @Inject fields are filled
            // before the schema is set.
            QuerySchemaTranslationSource source = getTranslationSource();
            source.setQuerySchema((QuerySchema)adaptableObject);
            return adapterType.cast(source);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.IAdapterFactory#getAdapterList()
     */
    @Override
    public Class<?>[] getAdapterList()
    {
        return new Class<?>[] { TranslationSource.class };
    }

    private QuerySchemaTranslationSource getTranslationSource()
    {
        return provider.get();
    }
}
