package com.e1c.langtool.collector;

import java.util.ArrayList;
import java.util.List;

/**
 * An immutable {@link FeatureKey} made of segments; keys are equal when their segments are.
 */
public final class SegmentFeatureKey
    implements FeatureKey
{
    /** The key without segments. */
    public static final FeatureKey EMPTY = new SegmentFeatureKey(List.of());

    private final List<String> segments;

    private SegmentFeatureKey(List<String> segments)
    {
        this.segments = segments;
    }

    /**
     * Creates a key of the segments.
     *
     * @param segments the segments
     * @return the key
     */
    public static FeatureKey create(List<String> segments)
    {
        return new SegmentFeatureKey(List.copyOf(segments));
    }

    @Override
    public FeatureKey append(String segment)
    {
        return append(List.of(segment));
    }

    @Override
    public FeatureKey append(FeatureKey key)
    {
        return append(key.getSegments());
    }

    @Override
    public List<String> getSegments()
    {
        return segments;
    }

    private FeatureKey append(List<String> tail)
    {
        List<String> result = new ArrayList<>(segments);
        result.addAll(tail);
        return create(result);
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof SegmentFeatureKey && segments.equals(((SegmentFeatureKey)obj).segments);
    }

    @Override
    public int hashCode()
    {
        return segments.hashCode();
    }

    @Override
    public String toString()
    {
        return String.join(".", segments); //$NON-NLS-1$
    }
}
