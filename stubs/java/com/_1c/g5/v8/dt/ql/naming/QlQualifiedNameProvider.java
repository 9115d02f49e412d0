/* Stand-in for the host IDE's qualified name provider of the query language (not the real host code). */
package com._1c.g5.v8.dt.ql.naming;

import com._1c.g5.v8.dt.ql.model.AbstractQuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.CommonExpression;

import org.eclipse.xtext.naming.DefaultDeclarativeQualifiedNameProvider;
import org.eclipse.xtext.naming.QualifiedName;

/**
 * Names the query objects: a dotted name or table by its parts (e.g. Товары.Цена), others by their "name".
 */
public class QlQualifiedNameProvider
    extends DefaultDeclarativeQualifiedNameProvider
{
    /**
     * @param expression a name in the query
     * @return its parts, or {@code null} without content
     */
    protected QualifiedName qualifiedName(CommonExpression expression)
    {
        return toName(expression.getFullContent());
    }

    /**
     * @param table a table of the query
     * @return the parts of its full name, or {@code null} without name
     */
    protected QualifiedName qualifiedName(AbstractQuerySchemaTable table)
    {
        return toName(table.getFullTableName());
    }

    private QualifiedName toName(String name)
    {
        return name == null || name.isEmpty() ? null : getConverter().toQualifiedName(name);
    }
}
