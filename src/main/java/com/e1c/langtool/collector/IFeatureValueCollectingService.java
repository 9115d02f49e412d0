package com.e1c.langtool.collector;

/**
 * The service that collects feature values through the registered {@link FeatureCollectorFactory}
 * instances.
 */
public interface IFeatureValueCollectingService
{
}
