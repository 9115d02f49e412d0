/* Stand-in for the host IDE's cached scope provider of the query language (not the real host code). */
package com._1c.g5.v8.dt.ql.scoping;

/**
 * A scope provider that caches the scopes of a query by its text.
 */
public interface IQlCachedScopeProvider
{
    /**
     * Drops the cached scopes of the query.
     *
     * @param queryText the text of the query
     */
    void clearScopes(String queryText);
}
