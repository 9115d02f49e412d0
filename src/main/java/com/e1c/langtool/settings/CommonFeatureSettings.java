package com.e1c.langtool.settings;

import java.util.Objects;

/**
 * Feature settings given by name; settings are equal when their class, name and flags are.
 */
public class CommonFeatureSettings
    implements FeatureSettings
{
    private final String name;

    private final boolean id;

    private final boolean camelCase;

    private final boolean preferContext;

    /**
     * Creates the settings.
     *
     * @param name the feature name
     * @param id whether values are identifiers
     * @param camelCase whether values are camel case
     * @param preferContext whether a translation in context is preferred
     */
    protected CommonFeatureSettings(String name, boolean id, boolean camelCase, boolean preferContext)
    {
        this.name = name;
        this.id = id;
        this.camelCase = camelCase;
        this.preferContext = preferContext;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || obj.getClass() != getClass())
        {
            return false;
        }
        CommonFeatureSettings other = (CommonFeatureSettings)obj;
        return Objects.equals(name, other.name) && id == other.id && camelCase == other.camelCase
            && preferContext == other.preferContext;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(name, id, camelCase, preferContext);
    }

    @Override
    public String toString()
    {
        return name;
    }

    /**
     * Builds {@link CommonFeatureSettings}.
     */
    public static class Builder
    {
        private String feature;

        private boolean id;

        private boolean camelCase;

        private boolean preferContext;

        /**
         * Sets the feature name.
         *
         * @param feature the feature name
         * @return this builder
         */
        public Builder setFeature(String feature)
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
         * Builds the settings.
         *
         * @return the settings
         */
        public CommonFeatureSettings build()
        {
            return new CommonFeatureSettings(feature, id, camelCase, preferContext);
        }
    }
}
