/* Stand-in for the host IDE's mapper of the query language (not the real host code). */
package com._1c.g5.v8.dt.ql.resource;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Maps the db views computed from a query (fields of nested queries, temp tables) to the query objects they
 * come from, e.g. a field to the select expression that defines it.
 */
public class QlMapper
{
    /**
     * @param object a db view element
     * @return the query objects it comes from, empty if none
     */
    public Set<EObject> getSourceObjects(EObject object)
    {
        Sources sources = (Sources)EcoreUtil.getExistingAdapter(object, Sources.class);
        return sources == null ? Set.of() : sources.objects;
    }

    /**
     * Records that the db view element comes from the query object.
     *
     * @param object the db view element, not {@code null}
     * @param source the query object, not {@code null}
     */
    public static void map(EObject object, EObject source)
    {
        Sources sources = (Sources)EcoreUtil.getExistingAdapter(object, Sources.class);
        if (sources == null)
        {
            sources = new Sources();
            object.eAdapters().add(sources);
        }
        sources.objects.add(source);
    }

    private static final class Sources
        extends AdapterImpl
    {
        private final Set<EObject> objects = new LinkedHashSet<>();

        @Override
        public boolean isAdapterForType(Object type)
        {
            return type == Sources.class;
        }
    }
}
