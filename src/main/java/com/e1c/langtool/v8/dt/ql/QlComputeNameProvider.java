/*
 * Decides whether a string feature of a query-language model object holds a value that counts as
 * computed: an alias equal to its table or parameter name, or a name that resolves to metadata, a
 * temporary table, a predefined value or a term from the internalized dictionary. isSupported
 * limits the provider to objects of the query package. isComputedString picks a private overload
 * by runtime type, and each overload first checks which feature is being asked about. Resolution
 * goes through the injected db-view computer, mapper, predefined-value provider and terms
 * provider; the class keeps no state beyond these collaborators.
 */
package com.e1c.langtool.v8.dt.ql;

import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.metadata.dbview.DbViewElement;
import com._1c.g5.v8.dt.metadata.dbview.DbViewFieldFieldDef;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdclass.PredefinedItem;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com._1c.g5.v8.dt.ql.model.AbstractExpression;
import com._1c.g5.v8.dt.ql.model.AbstractQuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.CommonExpression;
import com._1c.g5.v8.dt.ql.model.MultiPartCommonExpression;
import com._1c.g5.v8.dt.ql.model.ParameterExpression;
import com._1c.g5.v8.dt.ql.model.QlPackage;
import com._1c.g5.v8.dt.ql.model.QuerySchemaExpression;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTempTableDescription;
import com._1c.g5.v8.dt.ql.model.SinglePartQuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.UnresolvedDbView;
import com._1c.g5.v8.dt.ql.model.ValueLiteralExpression;
import com._1c.g5.v8.dt.ql.resource.QlMapper;
import com._1c.g5.v8.dt.ql.typesystem.IDynamicDbViewFieldComputer;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.emf.collector.IComputedStringFeatureProvider;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.v8.dt.md.InternalizeDbViewTermsProvider;
import com.e1c.langtool.v8.dt.ql.settings.QlFeatureSettings;
import com.google.inject.Inject;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.xtext.EcoreUtil2;

public class QlComputeNameProvider
    implements IComputedStringFeatureProvider
{
    /**
     * Looked up only for field definitions, to see whether the resolved db view has source objects
     * behind it.
     */
    @Inject
    private QlMapper qlMapper;

    @Inject
    private InternalizeDbViewTermsProvider dbViewTermsProvider;

    @Inject
    private IV8ProjectManager v8ProjectManager;

    @Inject
    private QlPredefinedValueProvider qlPredefinedValueProvider;

    /**
     * Resolves expressions and table references to db views whose metadata object decides most
     * answers.
     */
    @Inject
    private IDynamicDbViewFieldComputer dynamicDbViewFieldComputer;

    @Override
    public boolean isSupported(EObject object)
    {
        // The class's own EPackage must be the query package instance; objects whose classes come
        // from any other package are rejected.
        EPackage ePackage = object.eClass().getEPackage();
        return ePackage.equals(QlPackage.eINSTANCE);
    }

    @Override
    public boolean isComputedString(EObject object, EFeatureSettings stringFeature)
    {
        // The first matching branch wins; any other type yields false.
        if (object instanceof QuerySchemaTable)
        {
            return isComputedString((QuerySchemaTable)object, stringFeature);
        }
        else if (object instanceof QuerySchemaTempTableDescription)
        {
            return isComputedString((QuerySchemaTempTableDescription)object, stringFeature);
        }
        else if (object instanceof QuerySchemaExpression)
        {
            return isComputedString((QuerySchemaExpression)object, stringFeature);
        }
        else if (object instanceof CommonExpression)
        {
            return isComputedString((CommonExpression)object, stringFeature);
        }
        else if (object instanceof SinglePartQuerySchemaTable)
        {
            return isComputedString((SinglePartQuerySchemaTable)object, stringFeature);
        }
        return false;
    }

    /**
     * Only the alias feature qualifies, and only when the alias is not empty and the referenced
     * table has a short name.
     */
    private boolean isComputedString(QuerySchemaTable object, EFeatureSettings stringFeature)
    {
        if (!stringFeature.equals(QlFeatureSettings.Literals.ABSTRACT_QUERY_SCHEMA_SOURCE__ALIAS))
            return false;
        String alias = object.getAlias();
        if (StringUtils.isNullOrEmpty(alias))
            return false;
        AbstractQuerySchemaTable table = object.getTable();
        if (table != null && table.getTableName() != null)
        {
            // The simplest case is an alias that repeats the table's short name exactly.
            if (alias.equals(table.getTableName()))
                return true;
            // Full-name segments are walked from last to first, and each segment found inside the
            // alias is prepended. For example, full name "Catalog.Products" with alias
            // "CatalogProducts" gives "Products" and then "CatalogProducts", which matches
            // ignoring case. Segments the alias lacks are skipped, so alias "Products" alone also
            // matches.
            String[] words = table.getFullTableName().split("\\.");
            StringBuilder sb = new StringBuilder();
            for (int i = words.length - 1; i >= 0; i--)
            {
                if (alias.contains(words[i]))
                {
                    sb.insert(0, words[i]);
                }
                if (alias.equalsIgnoreCase(sb.toString()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isComputedString(QuerySchemaExpression object, EFeatureSettings stringFeature)
    {
        // Expressions flagged to compute their alias are skipped. Otherwise the alias counts as
        // computed only when it equals the parameter name or the expression text.
        if (stringFeature.equals(QlFeatureSettings.Literals.QUERY_SCHEMA_EXPRESSION__ALIAS) && !object.isComputeAlias())
        {
            String alias = object.getAlias();
            if (StringUtils.isNullOrEmpty(alias))
                return false;
            AbstractExpression expr = object.getExpression();
            if (expr instanceof ParameterExpression)
            {
                return alias.equals(((ParameterExpression)expr).getName());
            }
            else if (expr instanceof CommonExpression)
            {
                return alias.equals(((CommonExpression)expr).getContent());
            }
        }
        return false;
    }

    private boolean isComputedString(QuerySchemaTempTableDescription object, EFeatureSettings stringFeature)
    {
        if (!stringFeature.equals(QlFeatureSettings.Literals.ABSTRACT_QUERY_SCHEMA_SOURCE__ALIAS))
            return false;

        String alias = object.getAlias();
        if (StringUtils.isNullOrEmpty(alias))
            return false;

        ParameterExpression parameter = object.getTable();
        // A temporary table alias counts as computed when it repeats the name of the parameter
        // that supplies the table.
        if (parameter != null && alias.equals(parameter.getName()))
            return true;

        return false;
    }

    private boolean isComputedString(CommonExpression object, EFeatureSettings stringFeature)
    {
        if (!stringFeature.equals(QlFeatureSettings.Literals.COMMON_EXPRESSION__CONTENT))
            return false;
        DbViewElement dbView = null;
        try
        {
            // Any failure while resolving is swallowed and leaves dbView null, so the checks below
            // treat the expression as unresolved.
            dbView = dynamicDbViewFieldComputer.computeDbView(object);
        }
        catch (Exception e)
        {
        }
        // A resolved view that points to a temporary table, a metadata object or a schema table
        // makes the content computed.
        EObject mdObject = (dbView == null) ? null : dbView.getMdObject();
        if (mdObject instanceof QuerySchemaTempTableDescription)
        {
            return true;
        }
        else if (mdObject instanceof MdObject)
        {
            return true;
        }
        else if (mdObject instanceof AbstractQuerySchemaTable)
        {
            return true;
        }
        else if (dbView instanceof DbViewFieldFieldDef)
        {
            // Поле, у которого в маппере есть исходные объекты, считается вычисляемым
            Set<EObject> sourceObjects = qlMapper.getSourceObjects(dbView);
            if (!sourceObjects.isEmpty())
            {
                return true;
            }
        }

        // A view that is unresolved or still a proxy counts as unknown. A multi-part name such as
        // a predefined-value reference is then tried, but only inside a value literal, and only a
        // metadata object or predefined item as the result counts.
        boolean unknown = dbView instanceof UnresolvedDbView || (dbView != null && dbView.eIsProxy());
        if (unknown && (object instanceof MultiPartCommonExpression || object.eContainer() instanceof MultiPartCommonExpression))
        {
            ValueLiteralExpression valueLiteral = EcoreUtil2.getContainerOfType(object, ValueLiteralExpression.class);
            if (valueLiteral != null)
            {
                EObject model = qlPredefinedValueProvider.computePredefinedValue(object, object.getFullContent());
                if (model instanceof MdObject || model instanceof PredefinedItem)
                {
                    return true;
                }
            }
        }

        // Иногда, когда соответствие не найдено, предпринимаем попытку использовать справочник соответствий
        if (mdObject == null)
        {
            // Reached only when nothing resolved. The project's script variant picks the English
            // or native dictionary, and any non-empty translation of the content marks it
            // computed.
            IV8Project project = v8ProjectManager.getProject(object);
            String replace = dbViewTermsProvider
                    .getInternalizeEnumValue(object.getContent(),
                            project.getScriptVariant()
                                    .equals(ScriptVariant.ENGLISH));
            if (StringUtils.isNotEmpty(replace))
            {
                return true;
            }
        }

        return false;
    }

    private boolean isComputedString(SinglePartQuerySchemaTable object, EFeatureSettings stringFeature)
    {
        // Only the table-name feature qualifies. The dictionary lookup runs first and
        // short-circuits before any db-view resolution.
        if (!stringFeature.equals(QlFeatureSettings.Literals.ABSTRACT_QUERY_SCHEMA_TABLE__TABLE_NAME))
            return false;
        IV8Project project = v8ProjectManager.getProject(object);
        String replace = dbViewTermsProvider
                .getInternalizeEnumValue(object.getTableName(),
                        project.getScriptVariant()
                                .equals(ScriptVariant.ENGLISH));
        if (StringUtils.isNotEmpty(replace))
        {
            return true;
        }
        // Unlike the CommonExpression overload, an exception from resolution here is not caught
        // and reaches the caller.
        DbViewElement dbView = dynamicDbViewFieldComputer.computeDbView(object);
        EObject mdObject = (dbView == null) ? null : dbView.getMdObject();
        // Only a metadata object counts here; temporary and schema tables do not.
        if (mdObject instanceof MdObject)
        {
            return true;
        }
        return false;
    }

}
