/*
 * Builds, for each query in a schema, the list of objects standing for its selected fields, which
 * QuerySelectedFieldTypesComputer then types. Star and nested-table-all-fields expressions are
 * expanded through the injected dynamic db view computer into the field definitions of their
 * source metadata objects; any other select expression is kept as the expression object itself.
 * Only the first operator of each select query is read.
 */
package com.e1c.langtool.v8.dt.ql;

import com._1c.g5.v8.dt.metadata.dbview.DbViewDef;
import com._1c.g5.v8.dt.metadata.dbview.DbViewElement;
import com._1c.g5.v8.dt.metadata.dbview.DbViewFieldFieldDef;
import com._1c.g5.v8.dt.ql.model.AbstractExpression;
import com._1c.g5.v8.dt.ql.model.AbstractQuerySchemaQuery;
import com._1c.g5.v8.dt.ql.model.CommonExpression;
import com._1c.g5.v8.dt.ql.model.NestedTableAllFieldsExpression;
import com._1c.g5.v8.dt.ql.model.QuerySchema;
import com._1c.g5.v8.dt.ql.model.QuerySchemaDropTableQuery;
import com._1c.g5.v8.dt.ql.model.QuerySchemaExpression;
import com._1c.g5.v8.dt.ql.model.QuerySchemaOperator;
import com._1c.g5.v8.dt.ql.model.QuerySchemaSelectQuery;
import com._1c.g5.v8.dt.ql.model.StarExpression;
import com._1c.g5.v8.dt.ql.typesystem.IDynamicDbViewFieldComputer;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The Class QuerySelectedFieldComputer
 */
@Singleton
public class QuerySelectedFieldComputer
{
    @Inject
    private IDynamicDbViewFieldComputer dynamicDbViewFieldComputer;

    /**
     * For each query of the schema returns the list of selected fields of its first operator;
     * drop table queries get an empty list
     */
    public List<List<EObject>> getSelectedFields(QuerySchema querySchema)
    {
        List<List<EObject>> result = new ArrayList<>();
        EList<AbstractQuerySchemaQuery> queries = querySchema.getQueries();
        for (AbstractQuerySchemaQuery query : queries)
        {
            if (query instanceof QuerySchemaDropTableQuery)
            {
                result.add(List.of());
                continue;
            }

            // Queries that are neither drop table nor select queries add no entry, so the outer
            // list can be shorter than the schema's query list.
            if (query instanceof QuerySchemaSelectQuery)
            {
                result.add(getFields((QuerySchemaSelectQuery)query));
            }
        }
        return result;
    }

    private List<EObject> getFields(QuerySchemaSelectQuery query)
    {
        List<EObject> result = new ArrayList<>();
        EList<QuerySchemaOperator> operators = query.getOperators();
        // A select query without operators yields an empty field list.
        if (operators.isEmpty())
            return result;

        List<QuerySchemaExpression> selectFields = operators.get(0).getSelectFields();
        for (QuerySchemaExpression fieldExpression : selectFields)
        {
            AbstractExpression expression = fieldExpression.getExpression();
            if (expression instanceof StarExpression)
            {
                // A star expands into the fields of every source in the first operator's FROM,
                // keeping only DbViewFieldFieldDef elements.
                for (DbViewDef dbView : operators.get(0).getDbViewByFrom())
                {
                    EObject sourceMd = dbView.getMdObject();
                    List<DbViewElement> fields = dynamicDbViewFieldComputer.computeFieldsBySemanticObject(sourceMd);
                    for (DbViewElement field : fields)
                        if (field instanceof DbViewFieldFieldDef)
                            result.add(field);
                }
            }
            else if (expression instanceof NestedTableAllFieldsExpression)
            {
                CommonExpression table = ((NestedTableAllFieldsExpression)expression).getTable();
                // A nested table expression without a table contributes no fields.
                if (table != null)
                {
                    DbViewElement dbView = dynamicDbViewFieldComputer.computeDbView(table);
                    EObject sourceMd = dbView.getMdObject();
                    List<DbViewElement> fields = dynamicDbViewFieldComputer.computeFieldsBySemanticObject(sourceMd);
                    for (DbViewElement field : fields)
                        if (field instanceof DbViewFieldFieldDef)
                            result.add(field);
                }
            }
            else
            {
                // The wrapping select expression is kept rather than its inner expression, so a
                // type can later be asked from it through the checker.
                result.add(fieldExpression);
            }
        }
        return result;
    }
}
