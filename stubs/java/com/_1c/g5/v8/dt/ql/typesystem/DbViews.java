/* Stand-in for the host IDE's db view helpers of the query language (not the real host code). */
package com._1c.g5.v8.dt.ql.typesystem;

import com._1c.g5.v8.dt.mcore.McoreFactory;
import com._1c.g5.v8.dt.mcore.McorePackage;
import com._1c.g5.v8.dt.mcore.TypeDescription;
import com._1c.g5.v8.dt.mcore.TypeItem;
import com._1c.g5.v8.dt.metadata.dbview.DbViewDef;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.platform.IEObjectProvider;
import com._1c.g5.v8.dt.platform.version.Version;
import com._1c.g5.v8.dt.ql.model.AbstractQuerySchemaSource;
import com._1c.g5.v8.dt.ql.model.QuerySchemaOperator;
import com._1c.g5.v8.dt.ql.model.QuerySchemaQuerySourceJoin;
import com._1c.g5.v8.dt.ql.model.QuerySchemaSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.resource.XtextResource;

/**
 * Helpers of the db views: the metadata tables, the sources of a query, the platform's types.
 */
public final class DbViews
{
    /** The configuration's lists of metadata tables, with the English and the Russian word of the kind. */
    public static final Map<EReference, List<String>> TABLE_KINDS = Map.of(
        MdClassPackage.Literals.CONFIGURATION__CATALOGS, List.of("Catalog", "Справочник"), //$NON-NLS-1$ //$NON-NLS-2$
        MdClassPackage.Literals.CONFIGURATION__DOCUMENTS, List.of("Document", "Документ"), //$NON-NLS-1$ //$NON-NLS-2$
        MdClassPackage.Literals.CONFIGURATION__ENUMS, List.of("Enum", "Перечисление"), //$NON-NLS-1$ //$NON-NLS-2$
        MdClassPackage.Literals.CONFIGURATION__BUSINESS_PROCESSES, List.of("BusinessProcess", "БизнесПроцесс"), //$NON-NLS-1$ //$NON-NLS-2$
        MdClassPackage.Literals.CONFIGURATION__TASKS, List.of("Task", "Задача"), //$NON-NLS-1$ //$NON-NLS-2$
        MdClassPackage.Literals.CONFIGURATION__CHARTS_OF_CHARACTERISTIC_TYPES,
        List.of("ChartOfCharacteristicTypes", "ПланВидовХарактеристик"), //$NON-NLS-1$ //$NON-NLS-2$
        MdClassPackage.Literals.CONFIGURATION__CHARTS_OF_ACCOUNTS, List.of("ChartOfAccounts", "ПланСчетов"), //$NON-NLS-1$ //$NON-NLS-2$
        MdClassPackage.Literals.CONFIGURATION__CHARTS_OF_CALCULATION_TYPES,
        List.of("ChartOfCalculationTypes", "ПланВидовРасчета"), //$NON-NLS-1$ //$NON-NLS-2$
        MdClassPackage.Literals.CONFIGURATION__EXCHANGE_PLANS, List.of("ExchangePlan", "ПланОбмена")); //$NON-NLS-1$ //$NON-NLS-2$

    private DbViews()
    {
    }

    /**
     * @param operator the operator of a query
     * @return the db views of its sources and joined sources, in the order of FROM
     */
    public static EList<DbViewDef> fromSources(QuerySchemaOperator operator)
    {
        EList<DbViewDef> views = new BasicEList<>();
        IDynamicDbViewFieldComputer computer = service(operator, IDynamicDbViewFieldComputer.class);
        for (AbstractQuerySchemaSource source : sources(operator))
        {
            views.add((DbViewDef)computer.computeDbView(source));
        }
        return views;
    }

    /**
     * @param operator the operator of a query
     * @return its sources and joined sources, in the order of FROM
     */
    public static List<AbstractQuerySchemaSource> sources(QuerySchemaOperator operator)
    {
        List<AbstractQuerySchemaSource> sources = new ArrayList<>();
        for (QuerySchemaSource source : operator.getSources())
        {
            sources.add(source.getSource());
            addJoined(sources, source.getJoins());
        }
        return sources;
    }

    private static void addJoined(List<AbstractQuerySchemaSource> sources, List<? extends EObject> joins)
    {
        for (EObject join : joins)
        {
            if (join instanceof QuerySchemaQuerySourceJoin)
            {
                if (((QuerySchemaQuerySourceJoin)join).getSource() != null)
                {
                    sources.add(((QuerySchemaQuerySourceJoin)join).getSource());
                }
                addJoined(sources, join.eContents());
            }
        }
    }

    /**
     * @param context an object of the query or of the configuration
     * @return the configuration among the resources of the object's resource set, or {@code null}
     */
    public static Configuration getConfiguration(EObject context)
    {
        Resource resource = context.eResource();
        if (resource != null && resource.getResourceSet() != null)
        {
            for (Resource candidate : resource.getResourceSet().getResources())
            {
                for (EObject root : candidate.getContents())
                {
                    if (root instanceof Configuration)
                    {
                        return (Configuration)root;
                    }
                }
            }
        }
        return null;
    }

    /**
     * @param name the English name of a platform type, e.g. "String"
     * @return a type description of the type given by the platform's type provider, empty if it has none
     */
    public static TypeDescription getType(String name)
    {
        IEObjectProvider provider = IEObjectProvider.Registry.INSTANCE.get(McorePackage.Literals.TYPE_ITEM, Version.LATEST);
        EObject type = provider == null ? null : provider.getProxy(name);
        return getType(type instanceof TypeItem && !type.eIsProxy() ? (TypeItem)type : null);
    }

    /**
     * @param type a type or {@code null}
     * @return a type description of the type, empty for {@code null}
     */
    public static TypeDescription getType(TypeItem type)
    {
        TypeDescription description = McoreFactory.eINSTANCE.createTypeDescription();
        if (type != null)
        {
            description.getTypes().add(type);
        }
        return description;
    }

    /**
     * @param <T> the service type
     * @param context an object of a query
     * @param type the service type
     * @return the service of the language of the object's resource, else of the query language
     */
    public static <T> T service(EObject context, Class<T> type)
    {
        Resource resource = context.eResource();
        IResourceServiceProvider provider = resource instanceof XtextResource
            ? ((XtextResource)resource).getResourceServiceProvider()
            : IResourceServiceProvider.Registry.INSTANCE.getResourceServiceProvider(URI.createURI("*.ql")); //$NON-NLS-1$
        return provider.get(type);
    }
}
