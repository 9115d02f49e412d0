/* Stand-in for the host IDE's expression type checker of the query language (not the real host code). */
package com._1c.g5.v8.dt.ql.typesystem;

import com._1c.g5.v8.dt.mcore.TypeDescription;

import org.eclipse.emf.ecore.EObject;

/**
 * Computes the types of query expressions; handed to {@code QuerySchemaExpression.getType}.
 */
public interface IExpressionTypeChecker
{
    /**
     * @param expression a query expression
     * @return its type, or {@code null} if unknown
     */
    TypeDescription getType(EObject expression);
}
