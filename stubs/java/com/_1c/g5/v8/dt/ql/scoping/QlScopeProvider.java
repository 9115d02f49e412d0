/* Stand-in for the host IDE's scope provider of the query language (not the real host code). */
package com._1c.g5.v8.dt.ql.scoping;

import com._1c.g5.modeling.xtext.scoping.SlicedScope;
import com._1c.g5.v8.dt.metadata.mdclass.BusinessProcess;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdclass.PredefinedItem;
import com._1c.g5.v8.dt.ql.model.FunctionExpression;
import com._1c.g5.v8.dt.ql.model.FunctionLibrary;
import com._1c.g5.v8.dt.ql.model.QlPackage;
import com._1c.g5.v8.dt.ql.typesystem.DbViews;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.resource.EObjectDescription;
import org.eclipse.xtext.resource.IEObjectDescription;
import org.eclipse.xtext.scoping.IScope;
import org.eclipse.xtext.scoping.IScopeProvider;

/**
 * Scopes of a query, cached by the query's text. Functions: those of the function libraries in the resource
 * set, by English and Russian name. A list of the configuration (e.g. catalogs): its objects as
 * "Catalog.Goods" and "Справочник.Goods", enums with the user data "enum_values", business processes with
 * "business_process_points" ('#'-separated). A reference to predefined items: the items as
 * "Catalog.Goods.Item" and "Справочник.Goods.Item". Names are matched ignoring case.
 */
@Singleton
public class QlScopeProvider
    implements IScopeProvider, IQlCachedScopeProvider
{
    private final Map<String, Map<EReference, IScope>> scopes = new ConcurrentHashMap<>();

    @Override
    public IScope getScope(EObject context, EReference reference)
    {
        ICompositeNode node = NodeModelUtils.findActualNodeFor(EcoreUtil.getRootContainer(context));
        return node == null ? computeScope(context, reference)
            : scopes.computeIfAbsent(node.getText(), text -> new ConcurrentHashMap<>())
                .computeIfAbsent(reference, key -> computeScope(context, key));
    }

    @Override
    public void clearScopes(String queryText)
    {
        scopes.remove(queryText);
    }

    private static IScope computeScope(EObject context, EReference reference)
    {
        List<IEObjectDescription> descriptions = new ArrayList<>();
        if (reference == QlPackage.Literals.FUNCTION_INVOCATION_EXPRESSION__FUNCTION_TYPE
            && context.eResource() != null && context.eResource().getResourceSet() != null)
        {
            for (Resource resource : context.eResource().getResourceSet().getResources())
            {
                for (EObject root : resource.getContents())
                {
                    for (FunctionExpression function : root instanceof FunctionLibrary
                        ? ((FunctionLibrary)root).getFunctions() : List.<FunctionExpression>of())
                    {
                        descriptions.add(EObjectDescription.create(function.getName(), function));
                        descriptions.add(EObjectDescription.create(function.getNameRu(), function));
                    }
                }
            }
        }
        Configuration configuration = DbViews.getConfiguration(context);
        for (Map.Entry<EReference, List<String>> kind : configuration == null
            ? Map.<EReference, List<String>>of().entrySet() : DbViews.TABLE_KINDS.entrySet())
        {
            for (Object element : (List<?>)configuration.eGet(kind.getKey()))
            {
                MdObject object = (MdObject)element;
                for (String word : kind.getValue())
                {
                    if (kind.getKey() == reference)
                    {
                        descriptions.add(EObjectDescription.create(QualifiedName.create(word, object.getName()),
                            object, getUserData(object)));
                    }
                    for (TreeIterator<EObject> it = object.eAllContents(); it.hasNext();)
                    {
                        EObject item = it.next();
                        if (item instanceof PredefinedItem && item.eContainmentFeature() == reference)
                        {
                            descriptions.add(EObjectDescription.create(
                                QualifiedName.create(word, object.getName(), ((PredefinedItem)item).getName()), item));
                        }
                    }
                }
            }
        }
        return new SlicedScope(descriptions);
    }

    private static Map<String, String> getUserData(MdObject object)
    {
        List<? extends MdObject> values = object instanceof com._1c.g5.v8.dt.metadata.mdclass.Enum
            ? ((com._1c.g5.v8.dt.metadata.mdclass.Enum)object).getEnumValues()
            : object instanceof BusinessProcess ? ((BusinessProcess)object).getRoutePoints() : List.of();
        String key = object instanceof BusinessProcess ? "business_process_points" : "enum_values"; //$NON-NLS-1$ //$NON-NLS-2$
        return values.isEmpty() ? Map.of()
            : Map.of(key, values.stream().map(MdObject::getName).collect(Collectors.joining("#"))); //$NON-NLS-1$
    }
}
