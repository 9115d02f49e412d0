/*
 * Pairs each selected field from QuerySelectedFieldComputer with its type description, keeping one
 * inner list per query. Field definitions carry their own type, while select expressions are typed
 * by the injected expression checker. Fields whose type is null or whose lookup throws are left
 * out, so an inner list can be shorter than that query's field list.
 */
package com.e1c.langtool.v8.dt.ql;

import com._1c.g5.v8.dt.mcore.TypeDescription;
import com._1c.g5.v8.dt.metadata.dbview.DbViewFieldFieldDef;
import com._1c.g5.v8.dt.ql.model.QuerySchema;
import com._1c.g5.v8.dt.ql.model.QuerySchemaExpression;
import com._1c.g5.v8.dt.ql.typesystem.IExpressionTypeChecker;
import com.e1c.langtool.v8.dt.internal.ql.QlPlugin;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.util.Pair;
import org.eclipse.xtext.util.Tuples;

/**
 * The Class QuerySelectedFieldTypesComputer
 */
@Singleton
public class QuerySelectedFieldTypesComputer
{
    @Inject
    private QuerySelectedFieldComputer querySelectedFieldComputer;

    @Inject
    private IExpressionTypeChecker checker;

    /**
     * Fetches the singleton from the plugin's Guice injector, so both injected fields are filled.
     */
    public static QuerySelectedFieldTypesComputer getInstance()
    {
        return QlPlugin.getDefault().getInjector().getInstance(QuerySelectedFieldTypesComputer.class);
    }

    public List<List<Pair<TypeDescription, EObject>>> getSelectedFieldTypes(QuerySchema querySchema)
    {
        List<List<Pair<TypeDescription, EObject>>> result = new ArrayList<>();
        List<List<EObject>> allFields = querySelectedFieldComputer.getSelectedFields(querySchema);
        for (List<EObject> fields : allFields)
        {
            result.add(computeTypes(fields));
        }
        return result;
    }

    private List<Pair<TypeDescription, EObject>> computeTypes(List<EObject> fields)
    {
        List<Pair<TypeDescription, EObject>> result = new ArrayList<>();
        for (EObject field : fields)
        {
            TypeDescription typeDesc = getTypeDescription(field);
            if (typeDesc == null)
                continue;
            result.add(Tuples.create(typeDesc, field));
        }
        return result;
    }

    private TypeDescription getTypeDescription(EObject field)
    {
        try
        {
            // Expressions with no inner expression and any other object kind give null; an
            // exception from either lookup is swallowed and also gives null.
            if (field instanceof DbViewFieldFieldDef)
                return ((DbViewFieldFieldDef)field).getType();
            else if (field instanceof QuerySchemaExpression && ((QuerySchemaExpression)field).getExpression() != null)
                return ((QuerySchemaExpression)field).getType(checker);
        }
        catch (Exception e)
        {
            // ignore
        }
        return null;
    }
}
