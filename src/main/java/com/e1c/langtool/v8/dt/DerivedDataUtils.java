package com.e1c.langtool.v8.dt;

import com._1c.g5.v8.dt.core.platform.IDerivedDataManagerProvider;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

/**
 * Waits for the host to compute the derived data of model objects.
 */
public final class DerivedDataUtils
{
    /** The derived-data segments of metadata objects. */
    public static final Set<String> MD_SEGMENTS = Set.of("md"); //$NON-NLS-1$

    private DerivedDataUtils()
    {
    }

    /**
     * Waits until the derived data the attribute names is computed. Here the host computes derived
     * data when a model is loaded, so nothing is ever pending and the call returns at once.
     *
     * @param derivedDataManagerProvider the derived data manager provider
     * @param resourceLookup the resource lookup
     * @param attr what to wait for
     */
    public static void waitComputation(IDerivedDataManagerProvider derivedDataManagerProvider,
        IResourceLookup resourceLookup, IDerivedDataAttr attr)
    {
        // nothing is pending
    }

    /**
     * What to wait for: the object, the timeout and the derived-data segments.
     */
    public interface IDerivedDataAttr
    {
        /**
         * @return the object
         */
        EObject getObject();

        /**
         * @return the timeout in milliseconds
         */
        long getTimeout();

        /**
         * @return the derived-data segments
         */
        Set<String> getSegments();
    }

    /**
     * The plain {@link IDerivedDataAttr}.
     */
    public static class DerivedDataAttr
        implements IDerivedDataAttr
    {
        private final EObject object;

        private final long timeout;

        private final Set<String> segments;

        /**
         * Creates the attribute.
         *
         * @param object the object
         * @param timeout the timeout in milliseconds
         * @param segments the derived-data segments
         */
        public DerivedDataAttr(EObject object, long timeout, Set<String> segments)
        {
            this.object = object;
            this.timeout = timeout;
            this.segments = segments;
        }

        @Override
        public EObject getObject()
        {
            return object;
        }

        @Override
        public long getTimeout()
        {
            return timeout;
        }

        @Override
        public Set<String> getSegments()
        {
            return segments;
        }
    }
}
