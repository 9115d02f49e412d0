/* Stand-in for the host IDE's provider of the parents of query schemas (not the real host code). */
package com._1c.g5.v8.dt.ql.dcs.resource;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Tells which model object, and which feature of it, holds the text of a query schema.
 */
public interface IDependentQuerySchemaProvider
{
    /**
     * @param schema the query schema
     * @return the object that holds the query text, or {@code null}
     */
    EObject getParent(EObject schema);

    /**
     * @param schema the query schema
     * @return the parent's feature that holds the query text, or {@code null}
     */
    EStructuralFeature getParentFeature(EObject schema);
}
