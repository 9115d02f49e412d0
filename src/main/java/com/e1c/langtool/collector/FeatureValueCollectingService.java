package com.e1c.langtool.collector;

import java.util.List;
import java.util.function.BiConsumer;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Collects feature values with the collectors of every factory that supports the object.
 */
public class FeatureValueCollectingService
    implements IFeatureValueCollectingService
{
    private final List<FeatureCollectorFactory> factories;

    /**
     * Creates the service.
     *
     * @param factories the collector factories
     */
    public FeatureValueCollectingService(List<FeatureCollectorFactory> factories)
    {
        this.factories = factories;
    }

    /**
     * Collects the feature values of the object.
     *
     * @param object the object
     * @param parameters the collecting parameters
     * @param addAction the action each collected value is handed to
     * @param monitor the progress monitor
     */
    public void collect(Object object, ICollectingParameters parameters, BiConsumer<Object, FeatureValue> addAction,
        IProgressMonitor monitor)
    {
        for (FeatureCollectorFactory factory : factories)
        {
            if (factory.isSupport(object))
            {
                for (FeatureValueCollector collector : factory.createCollectors(object, parameters, addAction))
                {
                    collector.process(monitor);
                }
            }
        }
    }
}
