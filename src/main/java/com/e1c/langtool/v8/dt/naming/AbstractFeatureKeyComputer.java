package com.e1c.langtool.v8.dt.naming;

import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.SegmentFeatureKey;
import com.e1c.langtool.common.StringUtils;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Base of the computers of the feature keys of a language's objects.
 */
public abstract class AbstractFeatureKeyComputer
{
    /**
     * Tells whether the computer gives the keys of the object.
     *
     * @param object the object
     * @return {@code true} if supported
     */
    public abstract boolean isSupported(EObject object);

    /**
     * Computes the key of a supported object.
     *
     * @param object the object
     * @return the key, may be {@code null} if the object has none
     */
    public abstract FeatureKey computeFqn(EObject object);

    /**
     * Computes the key of an object from its container: the container's key, the capitalized name
     * of the containing feature and, in a list, the object's index. A {@code null} or root object
     * gives {@link SegmentFeatureKey#EMPTY}.
     *
     * @param object the object, may be {@code null}
     * @return the key, never {@code null}
     */
    protected FeatureKey computeListOrParent(EObject object)
    {
        EObject container = object == null ? null : object.eContainer();
        if (container == null)
        {
            return SegmentFeatureKey.EMPTY;
        }
        FeatureKey key = computeFqn(container);
        if (key == null)
        {
            key = computeListOrParent(container);
        }
        EStructuralFeature feature = object.eContainingFeature();
        key = key.append(toFeatureKey(StringUtils.capitalize(feature.getName())));
        if (feature.isMany())
        {
            key = key.append(String.valueOf(((List<?>)container.eGet(feature)).indexOf(object)));
        }
        return key;
    }

    /**
     * Makes a key of one segment.
     *
     * @param segment the segment
     * @return the key
     */
    protected FeatureKey toFeatureKey(String segment)
    {
        return SegmentFeatureKey.create(List.of(segment));
    }
}
