/* Stand-in for the host IDE's index slice predicate service (not the real host code). */
package com._1c.g5.modeling.xtext.scoping;

/**
 * Gives the slice filters by name.
 */
public interface IIndexSlicePredicateService
{
    /**
     * Returns the filter of the named slice.
     *
     * @param name the slice name, e.g. "indexSliceScriptRu" or "indexSliceScriptIntnl"
     * @return the filter, not {@code null}
     */
    ISliceFilter getPredicate(String name);
}
