/* Stand-in for the host IDE's db view computer of the query language, implementation (not the real host code). */
package com._1c.g5.v8.dt.ql.typesystem;

import com._1c.g5.v8.dt.md.resource.MdTypeUtil;
import com._1c.g5.v8.dt.mcore.TypeDescription;
import com._1c.g5.v8.dt.mcore.TypeItem;
import com._1c.g5.v8.dt.metadata.dbview.DbViewDef;
import com._1c.g5.v8.dt.metadata.dbview.DbViewElement;
import com._1c.g5.v8.dt.metadata.dbview.DbViewFactory;
import com._1c.g5.v8.dt.metadata.dbview.DbViewFieldFieldDef;
import com._1c.g5.v8.dt.metadata.mdclass.Attribute;
import com._1c.g5.v8.dt.metadata.mdclass.BasicDbObject;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Enum;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdtype.MdRefType;
import com._1c.g5.v8.dt.ql.model.AbstractExpression;
import com._1c.g5.v8.dt.ql.model.AbstractQuerySchemaQuery;
import com._1c.g5.v8.dt.ql.model.AbstractQuerySchemaSource;
import com._1c.g5.v8.dt.ql.model.AbstractQuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.CastingTableType;
import com._1c.g5.v8.dt.ql.model.CommonExpression;
import com._1c.g5.v8.dt.ql.model.DbViewFieldFieldDefFromQuery;
import com._1c.g5.v8.dt.ql.model.DbViewFromQuery;
import com._1c.g5.v8.dt.ql.model.FieldWithCasting;
import com._1c.g5.v8.dt.ql.model.MultiPartCommonExpression;
import com._1c.g5.v8.dt.ql.model.MultiPartQuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.QlFactory;
import com._1c.g5.v8.dt.ql.model.QuerySchema;
import com._1c.g5.v8.dt.ql.model.QuerySchemaDropTableQuery;
import com._1c.g5.v8.dt.ql.model.QuerySchemaExpression;
import com._1c.g5.v8.dt.ql.model.QuerySchemaNestedQuery;
import com._1c.g5.v8.dt.ql.model.QuerySchemaOperator;
import com._1c.g5.v8.dt.ql.model.QuerySchemaSelectQuery;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTempTableDescription;
import com._1c.g5.v8.dt.ql.model.SinglePartCommonExpression;
import com._1c.g5.v8.dt.ql.model.SinglePartQuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.StarExpression;
import com._1c.g5.v8.dt.ql.model.UnresolvedDbView;
import com._1c.g5.v8.dt.ql.resource.QlMapper;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.EcoreUtil2;

/**
 * Resolves the names of a query (sources and fields by the names the query resource gives them): metadata tables ("Catalog.Goods") with their standard fields (dual names) and
 * attributes, sources by alias, temp tables put earlier in the query package, fields of nested queries and temp
 * tables, fields of referenced objects and of a cast's table, and the query's own result fields; anything else gives
 * an {@link UnresolvedDbView}.
 */
@Singleton
public class DynamicDbViewFieldComputer
    implements IDynamicDbViewFieldComputer
{
    /** Standard fields: English and Russian name, type ("" for the object's reference), classes ("" for all). */
    private static final String[][] STANDARD_FIELDS = { { "Ref", "Ссылка", "", "" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "Presentation", "Представление", "String", "" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "DeletionMark", "ПометкаУдаления", "Boolean", "BasicDbObject" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "Code", "Код", "String", //$NON-NLS-1$ //$NON-NLS-2$
            "Catalog ChartOfCharacteristicTypes ChartOfAccounts ChartOfCalculationTypes ExchangePlan" },
        { "Description", "Наименование", "String", //$NON-NLS-1$ //$NON-NLS-2$
            "Catalog ChartOfCharacteristicTypes ChartOfAccounts ChartOfCalculationTypes ExchangePlan Task" },
        { "Parent", "Родитель", "", "Catalog ChartOfCharacteristicTypes ChartOfAccounts" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "Predefined", "Предопределенный", "Boolean", //$NON-NLS-1$ //$NON-NLS-2$
            "Catalog ChartOfCharacteristicTypes ChartOfAccounts ChartOfCalculationTypes" },
        { "Number", "Номер", "String", "Document BusinessProcess Task" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "Date", "Дата", "Date", "Document BusinessProcess Task" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "Posted", "Проведен", "Boolean", "Document" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "Order", "Порядок", "Number", "Enum" } }; //$NON-NLS-1$ //$NON-NLS-2$

    /** The db views already computed, by the object they stand for. */
    private final Map<EObject, DbViewDef> views = new HashMap<>();

    @Override
    public DbViewElement computeDbView(EObject object)
    {
        DbViewElement view = null;
        String name = ""; //$NON-NLS-1$
        if (object instanceof AbstractQuerySchemaSource)
        {
            view = getSourceView((AbstractQuerySchemaSource)object);
        }
        else if (object instanceof AbstractQuerySchemaTable)
        {
            name = Objects.toString(((AbstractQuerySchemaTable)object).getFullTableName(), name);
            view = getTableView((AbstractQuerySchemaTable)object, name);
        }
        else if (object instanceof MultiPartCommonExpression)
        {
            MultiPartCommonExpression expression = (MultiPartCommonExpression)object;
            DbViewElement owner = computeDbView(expression.getSourceTable());
            name = Objects.toString(expression.getFullContent(), name);
            view = owner instanceof UnresolvedDbView
                ? getMdTableView(object, expression.getSourceTable().getFullContent(), expression.getContent())
                : getField(owner, expression.getContent());
        }
        else if (object instanceof SinglePartCommonExpression)
        {
            name = Objects.toString(((CommonExpression)object).getContent(), name);
            view = getNamedView((CommonExpression)object, name);
        }
        if (view == null)
        {
            view = QlFactory.eINSTANCE.createUnresolvedDbView();
            view.setName(name);
            view.setNameRu(name);
        }
        return view;
    }

    @Override
    public List<DbViewElement> computeFieldsBySemanticObject(EObject object)
    {
        DbViewElement view = null;
        if (object instanceof AbstractQuerySchemaTable || object instanceof QuerySchemaNestedQuery)
        {
            view = computeDbView(object);
        }
        else if (object instanceof MdObject && DbViews.TABLE_KINDS.containsKey(object.eContainmentFeature()))
        {
            view = getMdTableView((MdObject)object);
        }
        return view instanceof DbViewDef ? ((DbViewDef)view).getFields() : List.of();
    }

    private DbViewElement getSourceView(AbstractQuerySchemaSource source)
    {
        DbViewDef view = views.get(source);
        if (view == null)
        {
            if (source instanceof QuerySchemaTempTableDescription)
            {
                view = QlFactory.eINSTANCE.createDbViewOuterParamTable();
                view.setMdObject(source);
            }
            else
            {
                view = QlFactory.eINSTANCE.createDbViewFromQuery();
                view.setMdObject(source instanceof QuerySchemaTable ? ((QuerySchemaTable)source).getTable() : source);
            }
            view.setName(source.getAlias());
            view.setNameRu(view.getName());
            views.put(source, view);
            if (source instanceof QuerySchemaNestedQuery)
            {
                addQueryFields(view, ((QuerySchemaNestedQuery)source).getQuery());
            }
        }
        return view;
    }

    private DbViewElement getTableView(AbstractQuerySchemaTable table, String fullName)
    {
        String[] parts = fullName.split("\\."); //$NON-NLS-1$
        if (table instanceof SinglePartQuerySchemaTable && table.eContainer() instanceof MultiPartQuerySchemaTable)
        {
            return null;
        }
        return parts.length == 2 ? getMdTableView(table, parts[0], parts[1])
            : parts.length == 1 ? getTempTableView(table, parts[0]) : null;
    }

    private DbViewDef getMdTableView(EObject context, String kind, String name)
    {
        Configuration configuration = DbViews.getConfiguration(context);
        for (Map.Entry<EReference, List<String>> entry : DbViews.TABLE_KINDS.entrySet())
        {
            if (configuration != null && name != null && entry.getValue().stream().anyMatch(word -> word.equalsIgnoreCase(kind)))
            {
                for (Object object : (List<?>)configuration.eGet(entry.getKey()))
                {
                    if (name.equalsIgnoreCase(((MdObject)object).getName()))
                    {
                        return getMdTableView((MdObject)object);
                    }
                }
            }
        }
        return null;
    }

    private DbViewDef getMdTableView(MdObject object)
    {
        DbViewDef view = views.get(object);
        if (view == null)
        {
            List<String> kind = DbViews.TABLE_KINDS.get(object.eContainmentFeature());
            view = DbViewFactory.eINSTANCE.createDbViewTableDef();
            view.setName(kind.get(0) + '.' + object.getName());
            view.setNameRu(kind.get(1) + '.' + object.getName());
            view.setMdObject(object);
            MdRefType refType = object instanceof Enum ? MdTypeUtil.getRefType((Enum)object)
                : MdTypeUtil.getRefType((BasicDbObject)object);
            for (String[] field : STANDARD_FIELDS)
            {
                if (isFor(field[3], object.eClass()))
                {
                    addField(view, DbViewFactory.eINSTANCE.createDbViewFieldFieldDef(), field[0], field[1], object,
                        field[2].isEmpty() ? DbViews.getType(refType) : DbViews.getType(field[2]));
                }
            }
            if (object instanceof BasicDbObject)
            {
                for (Attribute attribute : ((BasicDbObject)object).getAttributes())
                {
                    addField(view, DbViewFactory.eINSTANCE.createDbViewFieldFieldDef(), attribute.getName(),
                        attribute.getName(), attribute, attribute.getType());
                }
            }
            views.put(object, view);
        }
        return view;
    }

    private static boolean isFor(String classes, EClass eClass)
    {
        return classes.isEmpty() || List.of(classes.split(" ")).contains(eClass.getName()) //$NON-NLS-1$
            || eClass.getEAllSuperTypes().stream().anyMatch(type -> classes.equals(type.getName()));
    }

    private DbViewDef getTempTableView(EObject context, String name)
    {
        EObject query = context;
        while (query != null && !(query.eContainer() instanceof QuerySchema))
        {
            query = query.eContainer();
        }
        QuerySchemaSelectQuery found = null;
        for (AbstractQuerySchemaQuery candidate : query == null ? List.<AbstractQuerySchemaQuery>of()
            : ((QuerySchema)query.eContainer()).getQueries())
        {
            if (candidate == query)
            {
                break;
            }
            if (candidate instanceof QuerySchemaSelectQuery
                && ((QuerySchemaSelectQuery)candidate).getPlacementTable() != null
                && stripHash(name).equalsIgnoreCase(
                    stripHash(((QuerySchemaSelectQuery)candidate).getPlacementTable().getAlias())))
            {
                found = (QuerySchemaSelectQuery)candidate;
            }
        }
        if (found == null)
        {
            return null;
        }
        DbViewDef view = views.get(found);
        if (view == null)
        {
            view = QlFactory.eINSTANCE.createDbViewDescriptionTempTable();
            view.setName(stripHash(found.getPlacementTable().getAlias()));
            view.setNameRu(view.getName());
            QlMapper.map(view, found.getPlacementTable());
            views.put(found, view);
            addQueryFields(view, found);
        }
        return view;
    }

    private DbViewElement getNamedView(CommonExpression expression, String name)
    {
        FieldWithCasting cast = EcoreUtil2.getContainerOfType(expression, FieldWithCasting.class);
        if (cast != null && EcoreUtil.isAncestor(cast.getTable(), expression)
            && cast.getCastOperation().getTypeCast() instanceof CastingTableType)
        {
            return getField(computeDbView(((CastingTableType)cast.getCastOperation().getTypeCast()).getTable()), name);
        }
        QuerySchemaOperator innermost = null;
        for (EObject scope = expression; scope != null; scope = scope.eContainer())
        {
            List<QuerySchemaOperator> operators = scope instanceof QuerySchemaOperator
                ? List.of((QuerySchemaOperator)scope)
                : scope instanceof QuerySchemaSelectQuery ? ((QuerySchemaSelectQuery)scope).getOperators() : List.of();
            for (QuerySchemaOperator operator : operators)
            {
                innermost = innermost == null ? operator : innermost;
                for (AbstractQuerySchemaSource source : DbViews.sources(operator))
                {
                    if (name.equalsIgnoreCase(source.getAlias()))
                    {
                        return computeDbView(source);
                    }
                }
            }
        }
        if (expression.eContainer() instanceof QuerySchemaDropTableQuery)
        {
            return getTempTableView(expression, name);
        }
        for (AbstractQuerySchemaSource source : innermost == null ? List.<AbstractQuerySchemaSource>of()
            : DbViews.sources(innermost))
        {
            DbViewElement field = getField(computeDbView(source), name);
            if (field != null)
            {
                return field;
            }
        }
        return getResultField(expression, name);
    }

    /** A name outside the select list of its query, e.g. in ORDER BY, TOTALS or braces, may be a result field. */
    private DbViewElement getResultField(CommonExpression expression, String name)
    {
        QuerySchemaSelectQuery query = EcoreUtil2.getContainerOfType(expression, QuerySchemaSelectQuery.class);
        if (query == null || query.getOperators().stream()
            .anyMatch(operator -> operator.getSelectFields().stream().anyMatch(f -> EcoreUtil.isAncestor(f, expression))))
        {
            return null;
        }
        // Kept under the first operator: the query itself keys the view of the temp table it is put into.
        QuerySchemaOperator first = query.getOperators().get(0);
        DbViewDef view = views.get(first);
        if (view == null)
        {
            view = QlFactory.eINSTANCE.createDbViewFromQuery();
            view.setMdObject(query);
            views.put(first, view);
            addQueryFields(view, query);
        }
        return getField(view, name);
    }

    private DbViewElement getField(DbViewElement owner, String name)
    {
        List<DbViewElement> fields = List.of();
        if (owner instanceof DbViewFieldFieldDef && ((DbViewFieldFieldDef)owner).getType() != null)
        {
            for (TypeItem type : ((DbViewFieldFieldDef)owner).getType().getTypes())
            {
                if (type instanceof MdRefType && type.eContainer() != null)
                {
                    fields = computeFieldsBySemanticObject(type.eContainer().eContainer());
                }
            }
        }
        else if (owner instanceof DbViewFromQuery && owner.getMdObject() instanceof AbstractQuerySchemaTable)
        {
            fields = computeFieldsBySemanticObject(owner.getMdObject());
        }
        else if (owner instanceof DbViewDef)
        {
            fields = ((DbViewDef)owner).getFields();
        }
        return fields.stream()
            .filter(field -> name.equalsIgnoreCase(field.getName()) || name.equalsIgnoreCase(field.getNameRu()))
            .findFirst()
            .orElse(null);
    }

    private void addQueryFields(DbViewDef view, QuerySchemaSelectQuery query)
    {
        if (query == null || query.getOperators().isEmpty())
        {
            return;
        }
        QuerySchemaOperator operator = query.getOperators().get(0);
        IExpressionTypeChecker checker = DbViews.service(query, IExpressionTypeChecker.class);
        for (QuerySchemaExpression field : operator.getSelectFields())
        {
            AbstractExpression expression = field.getExpression();
            if (expression instanceof StarExpression)
            {
                for (DbViewDef source : operator.getDbViewByFrom())
                {
                    for (DbViewElement sourceField : computeFieldsBySemanticObject(source.getMdObject()))
                    {
                        addField(view, QlFactory.eINSTANCE.createDbViewFieldFieldDefFromQuery(), sourceField.getName(),
                            sourceField.getNameRu(), field, sourceField instanceof DbViewFieldFieldDef
                                ? ((DbViewFieldFieldDef)sourceField).getType() : null);
                    }
                }
                continue;
            }
            addField(view, QlFactory.eINSTANCE.createDbViewFieldFieldDefFromQuery(), field.getAlias(),
                field.getAlias(), field, field.getType(checker));
        }
    }

    private static void addField(DbViewDef view, DbViewFieldFieldDef field, String name, String nameRu,
        EObject source, TypeDescription type)
    {
        field.setName(name);
        field.setNameRu(nameRu);
        field.setType(type == null ? null : EcoreUtil.copy(type));
        if (field instanceof DbViewFieldFieldDefFromQuery)
        {
            QlMapper.map(field, source);
        }
        else
        {
            field.setMdObject(source);
        }
        view.getFields().add(field);
    }

    private static String stripHash(String name)
    {
        return name != null && name.startsWith("#") ? name.substring(1) : String.valueOf(name); //$NON-NLS-1$
    }
}
