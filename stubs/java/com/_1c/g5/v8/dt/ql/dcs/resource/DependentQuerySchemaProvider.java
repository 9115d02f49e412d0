/* Stand-in for the host IDE's provider of the parents of query schemas, implementation (not the real host code). */
package com._1c.g5.v8.dt.ql.dcs.resource;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Takes the parent of a query schema from its resource, where {@link #setParent} put it when the query text
 * of the parent's feature was parsed into that resource.
 */
public class DependentQuerySchemaProvider
    implements IDependentQuerySchemaProvider
{
    /**
     * Records that the resource holds the query parsed from the feature of the parent.
     *
     * @param resource the resource of the query schema, not {@code null}
     * @param parent the object that holds the query text, not {@code null}
     * @param feature the parent's feature that holds the text
     */
    public static void setParent(Resource resource, EObject parent, EStructuralFeature feature)
    {
        resource.eAdapters().remove(EcoreUtil.getExistingAdapter(resource, ParentAdapter.class));
        resource.eAdapters().add(new ParentAdapter(parent, feature));
    }

    @Override
    public EObject getParent(EObject schema)
    {
        ParentAdapter adapter = getAdapter(schema);
        return adapter == null ? null : adapter.parent;
    }

    @Override
    public EStructuralFeature getParentFeature(EObject schema)
    {
        ParentAdapter adapter = getAdapter(schema);
        return adapter == null ? null : adapter.feature;
    }

    private static ParentAdapter getAdapter(EObject schema)
    {
        Resource resource = schema.eResource();
        return resource == null ? null : (ParentAdapter)EcoreUtil.getExistingAdapter(resource, ParentAdapter.class);
    }

    private static final class ParentAdapter
        extends AdapterImpl
    {
        private final EObject parent;
        private final EStructuralFeature feature;

        ParentAdapter(EObject parent, EStructuralFeature feature)
        {
            this.parent = parent;
            this.feature = feature;
        }

        @Override
        public boolean isAdapterForType(Object type)
        {
            return type == ParentAdapter.class;
        }
    }
}
