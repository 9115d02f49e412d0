package com.e1c.langtool.v8.dt.settings;

import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.settings.CommonFeatureSettings;

import java.util.Objects;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Settings of a feature of a platform model; the name is the capitalized feature name. Settings are
 * equal when their feature and flags are; the model value provider is not compared.
 */
public class V8FeatureSettings
    extends CommonFeatureSettings
    implements EFeatureSettings
{
    private final EStructuralFeature feature;

    private final boolean model;

    private final ModelValueProvider modelValueProvider;

    private V8FeatureSettings(Builder builder)
    {
        super(StringUtils.capitalize(builder.feature.getName()), builder.id, builder.camelCase,
            builder.preferContext);
        feature = builder.feature;
        model = builder.model;
        modelValueProvider = builder.modelValueProvider;
    }

    @Override
    public EStructuralFeature getEFeature()
    {
        return feature;
    }

    /**
     * Gets the value of the feature: from the model value provider if set, else the string value of
     * the feature.
     *
     * @param object the object to read, not {@code null}
     * @return the value, may be {@code null}
     */
    public String getModelValue(EObject object)
    {
        if (modelValueProvider != null)
        {
            return modelValueProvider.getValue(object, this);
        }
        Object value = object.eGet(feature);
        return value instanceof String ? (String)value : null;
    }

    @Override
    public boolean equals(Object obj)
    {
        return super.equals(obj) && feature == ((V8FeatureSettings)obj).feature
            && model == ((V8FeatureSettings)obj).model;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(super.hashCode(), feature, model);
    }

    /**
     * Computes the value of a feature when it differs from the plain feature value.
     */
    @FunctionalInterface
    public interface ModelValueProvider
    {
        /**
         * Computes the value.
         *
         * @param object the object
         * @param settings the settings of the feature
         * @return the value, may be {@code null}
         */
        String getValue(EObject object, EFeatureSettings settings);
    }

    /**
     * Builds {@link V8FeatureSettings}.
     */
    public static class Builder
    {
        private EStructuralFeature feature;

        private boolean id;

        private boolean model;

        private boolean camelCase;

        private boolean preferContext;

        private ModelValueProvider modelValueProvider;

        /**
         * Sets the feature.
         *
         * @param feature the feature
         * @return this builder
         */
        public Builder setFeature(EStructuralFeature feature)
        {
            this.feature = feature;
            return this;
        }

        /**
         * Marks values as identifiers.
         *
         * @return this builder
         */
        public Builder setId()
        {
            id = true;
            return this;
        }

        /**
         * Marks the feature as a model feature.
         *
         * @return this builder
         */
        public Builder setModel()
        {
            model = true;
            return this;
        }

        /**
         * Marks values as camel case.
         *
         * @return this builder
         */
        public Builder setCamelCase()
        {
            camelCase = true;
            return this;
        }

        /**
         * Marks a translation in context as preferred.
         *
         * @return this builder
         */
        public Builder setPreferContext()
        {
            preferContext = true;
            return this;
        }

        /**
         * Sets the provider computing the value of the feature.
         *
         * @param modelValueProvider the provider
         * @return this builder
         */
        public Builder setModelValueProvider(ModelValueProvider modelValueProvider)
        {
            this.modelValueProvider = modelValueProvider;
            return this;
        }

        /**
         * Builds the settings.
         *
         * @return the settings
         */
        public V8FeatureSettings build()
        {
            return new V8FeatureSettings(this);
        }
    }
}
