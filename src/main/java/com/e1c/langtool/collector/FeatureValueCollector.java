package com.e1c.langtool.collector;

import com.e1c.langtool.IBasicProcessor;

/**
 * A processor that collects the feature values of an object; {@link #process} hands each value to
 * the add action the collector was created with.
 */
public interface FeatureValueCollector
    extends IBasicProcessor
{
}
