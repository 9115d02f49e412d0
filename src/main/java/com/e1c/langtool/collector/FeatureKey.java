package com.e1c.langtool.collector;

import java.util.List;

/**
 * The key of a feature value: a path of segments.
 */
public interface FeatureKey
{
    /**
     * Appends a segment.
     *
     * @param segment the segment
     * @return the new key
     */
    FeatureKey append(String segment);

    /**
     * Appends the segments of another key.
     *
     * @param key the key
     * @return the new key
     */
    FeatureKey append(FeatureKey key);

    /**
     * Gets the segments.
     *
     * @return the segments, unmodifiable
     */
    List<String> getSegments();
}
