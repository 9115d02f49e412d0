package com.e1c.langtool;

import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.settings.FeatureSettings;

import java.util.Objects;

import org.eclipse.core.resources.IFile;

/**
 * The value implementation of {@link ContextTranslationKey}; keys are equal when all four parts
 * are equal.
 */
public class ContextTranslationKeyImpl
    implements ContextTranslationKey
{
    private final IFile file;

    private final FeatureKey key;

    private final FeatureSettings settings;

    private final String sourceValue;

    /**
     * Creates a new key.
     *
     * @param file the file, may be {@code null}
     * @param key the feature key
     * @param settings the feature settings
     * @param sourceValue the source value
     */
    public ContextTranslationKeyImpl(IFile file, FeatureKey key, FeatureSettings settings, String sourceValue)
    {
        this.file = file;
        this.key = key;
        this.settings = settings;
        this.sourceValue = sourceValue;
    }

    @Override
    public FeatureKey getKey()
    {
        return key;
    }

    @Override
    public String getSourceValue()
    {
        return sourceValue;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ContextTranslationKeyImpl))
        {
            return false;
        }
        ContextTranslationKeyImpl other = (ContextTranslationKeyImpl)obj;
        return Objects.equals(file, other.file) && Objects.equals(key, other.key)
            && Objects.equals(settings, other.settings) && Objects.equals(sourceValue, other.sourceValue);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(file, key, settings, sourceValue);
    }

    @Override
    public String toString()
    {
        return key + "=" + sourceValue; //$NON-NLS-1$
    }
}
