/* Stand-in for the host IDE's sliced scope implementation (not the real host code). */
package com._1c.g5.modeling.xtext.scoping;

import com.google.common.collect.Iterables;

import java.util.Collection;

import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.scoping.IScope;
import org.eclipse.xtext.scoping.impl.SimpleScope;

/**
 * A scope over descriptions whose names are matched ignoring case.
 */
public class SlicedScope
    extends SimpleScope
    implements ISlicedScope
{
    private final Iterable<IEObjectDescription> descriptions;

    /**
     * @param descriptions the elements of the scope, not {@code null}
     */
    public SlicedScope(Iterable<IEObjectDescription> descriptions)
    {
        super(IScope.NULLSCOPE, descriptions, true);
        this.descriptions = descriptions;
    }

    @Override
    public Iterable<IEObjectDescription> getAllElements(Collection<ISliceFilter> filters)
    {
        return Iterables.filter(descriptions, description -> filters.stream().allMatch(filter -> filter.test(description)));
    }
}
