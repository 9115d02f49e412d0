/* Stand-in for the host IDE's index slice filter (not the real host code). */
package com._1c.g5.modeling.xtext.scoping;

import java.util.function.Predicate;

import org.eclipse.xtext.resource.IEObjectDescription;

/**
 * Selects the descriptions of one slice of the index, e.g. the names in one script variant.
 */
public interface ISliceFilter
    extends Predicate<IEObjectDescription>
{
}
