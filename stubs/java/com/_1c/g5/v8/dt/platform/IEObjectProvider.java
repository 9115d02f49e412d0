/* Stand-in for the host IDE's provider of platform objects (not the real host code). */
package com._1c.g5.v8.dt.platform;

import com._1c.g5.v8.dt.platform.version.Version;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Gives the platform's objects of one class (e.g. the types) by name.
 */
public interface IEObjectProvider
{
    /**
     * @param name the object's name
     * @return the object or a proxy of it, to be resolved with {@code EcoreUtil.resolve}
     */
    EObject getProxy(String name);

    /**
     * @param name the object's name
     * @return the object or a proxy of it, to be resolved with {@code EcoreUtil.resolve}
     */
    EObject createProxy(String name);

    /**
     * The providers by object class.
     */
    final class Registry
    {
        /** The registry. */
        public static final Registry INSTANCE = new Registry();

        private final Map<EClass, IEObjectProvider> providers = new ConcurrentHashMap<>();

        private Registry()
        {
        }

        /**
         * @param eClass the class of the objects
         * @param version the runtime version; the stand-in has one set of objects for all versions
         * @return the provider, or {@code null}
         */
        public IEObjectProvider get(EClass eClass, Version version)
        {
            return providers.get(eClass);
        }

        /**
         * Registers the provider of the objects of the class, in place of the platform's.
         *
         * @param eClass the class of the objects, not {@code null}
         * @param provider the provider, not {@code null}
         */
        public void register(EClass eClass, IEObjectProvider provider)
        {
            providers.put(eClass, provider);
        }
    }
}
