/* Stand-in for the host IDE's db view computer of the query language (not the real host code). */
package com._1c.g5.v8.dt.ql.typesystem;

import com._1c.g5.v8.dt.metadata.dbview.DbViewElement;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Resolves the names of a query to the db views of tables and fields.
 */
public interface IDynamicDbViewFieldComputer
{
    /**
     * @param object a query object naming a table or field, e.g. an expression or a source table
     * @return the db view it names, an unresolved db view if none, or {@code null}
     */
    DbViewElement computeDbView(EObject object);

    /**
     * @param object a model object, e.g. a metadata object or a query source
     * @return the db views of its fields, never {@code null}
     */
    List<DbViewElement> computeFieldsBySemanticObject(EObject object);
}
