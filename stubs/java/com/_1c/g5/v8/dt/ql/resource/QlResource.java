/* Stand-in for the host IDE's query resource (not the real host code): names what the text leaves unnamed. */
package com._1c.g5.v8.dt.ql.resource;

import java.util.Iterator;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.linking.lazy.LazyLinkingResource;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.parser.IParseResult;

import com._1c.g5.v8.dt.ql.model.AbstractExpression;
import com._1c.g5.v8.dt.ql.model.AbstractQuerySchemaSource;
import com._1c.g5.v8.dt.ql.model.CommonExpression;
import com._1c.g5.v8.dt.ql.model.ParameterExpression;
import com._1c.g5.v8.dt.ql.model.QuerySchemaExpression;
import com._1c.g5.v8.dt.ql.model.QuerySchemaOperator;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTempTableDescription;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTotalControlPoint;

/**
 * After each parse, gives a select field, a source or a total column without a written name the name the
 * platform computes for it (the last part of a field's or table's name, a parameter's name, else a numbered
 * field or a nested query), and marks that name as computed.
 */
public class QlResource
    extends LazyLinkingResource
{
    @Override
    protected void updateInternalState(IParseResult oldParseResult, IParseResult newParseResult)
    {
        super.updateInternalState(oldParseResult, newParseResult);
        for (Iterator<EObject> contents = getAllContents(); contents.hasNext();)
        {
            EObject object = contents.next();
            if (object instanceof QuerySchemaExpression && ((QuerySchemaExpression)object).getAlias() == null
                && object.eContainer() instanceof QuerySchemaOperator)
            {
                QuerySchemaExpression field = (QuerySchemaExpression)object;
                String name = getName(field.getExpression());
                field.setComputeAlias(true);
                field.setAlias(name != null ? name
                    : word(object, "Field", "Поле") //$NON-NLS-1$ //$NON-NLS-2$
                        + (((QuerySchemaOperator)object.eContainer()).getSelectFields().indexOf(field) + 1));
            }
            else if (object instanceof AbstractQuerySchemaSource && ((AbstractQuerySchemaSource)object).getAlias() == null)
            {
                AbstractQuerySchemaSource source = (AbstractQuerySchemaSource)object;
                source.setComputeAlias(true);
                source.setAlias(source instanceof QuerySchemaTable
                    ? ((QuerySchemaTable)source).getTable().getTableName().replace("#", "") //$NON-NLS-1$ //$NON-NLS-2$
                    : source instanceof QuerySchemaTempTableDescription
                        ? ((QuerySchemaTempTableDescription)source).getTable().getName()
                        : word(object, "NestedQuery", "ВложенныйЗапрос")); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else if (object instanceof QuerySchemaTotalControlPoint
                && ((QuerySchemaTotalControlPoint)object).getColumnName() == null)
            {
                ((QuerySchemaTotalControlPoint)object).setComputeColumnName(true);
                ((QuerySchemaTotalControlPoint)object)
                    .setColumnName(getName(((QuerySchemaTotalControlPoint)object).getExpression()));
            }
        }
    }

    private static String getName(AbstractExpression expression)
    {
        return expression instanceof CommonExpression ? ((CommonExpression)expression).getContent()
            : expression instanceof ParameterExpression ? ((ParameterExpression)expression).getName() : null;
    }

    /** The English word for a query written in English, else the Russian one. */
    private static String word(EObject object, String english, String russian)
    {
        return NodeModelUtils.getNode(object.eContainer()).getText().trim().matches("(?s)\\W*[A-Za-z].*") ? english //$NON-NLS-1$
            : russian;
    }
}
