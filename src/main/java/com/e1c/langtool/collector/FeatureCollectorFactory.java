package com.e1c.langtool.collector;

import java.util.Set;
import java.util.function.BiConsumer;

/**
 * Creates the feature value collectors for the objects it supports.
 */
public interface FeatureCollectorFactory
{
    /**
     * Tells whether the factory creates collectors for the object.
     *
     * @param object the object
     * @return {@code true} if supported
     */
    boolean isSupport(Object object);

    /**
     * Creates the collectors for the object.
     *
     * @param object the object
     * @param parameters the collecting parameters
     * @param addAction the action each collected value is handed to
     * @return the collectors, never {@code null}
     */
    Set<FeatureValueCollector> createCollectors(Object object, ICollectingParameters parameters,
        BiConsumer<Object, FeatureValue> addAction);
}
