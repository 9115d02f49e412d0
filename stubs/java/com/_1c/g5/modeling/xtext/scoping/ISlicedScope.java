/* Stand-in for the host IDE's sliced scope (not the real host code). */
package com._1c.g5.modeling.xtext.scoping;

import java.util.Collection;

import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.scoping.IScope;

/**
 * A scope whose elements can be limited to slices of the index.
 */
public interface ISlicedScope
    extends IScope
{
    /**
     * Returns the elements that every one of the filters accepts.
     *
     * @param filters the slice filters, not {@code null}
     * @return the elements, never {@code null}
     */
    Iterable<IEObjectDescription> getAllElements(Collection<ISliceFilter> filters);
}
