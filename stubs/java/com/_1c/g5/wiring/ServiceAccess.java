/* Stand-in for the host IDE's OSGi service lookup (not the real host code). */
package com._1c.g5.wiring;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static registry of services, standing in for the OSGi service registry: the start registers the services.
 */
public final class ServiceAccess
{
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceAccess()
    {
    }

    /**
     * Registers the service of the given type, replacing an earlier one.
     *
     * @param <T> the service type
     * @param type the service type, not {@code null}
     * @param service the service, not {@code null}
     */
    public static <T> void register(Class<T> type, T service)
    {
        SERVICES.put(type, service);
    }

    /**
     * Returns the service of the given type.
     *
     * @param <T> the service type
     * @param type the service type, not {@code null}
     * @return the registered service or {@code null} if none is registered
     */
    public static <T> T get(Class<T> type)
    {
        return type.cast(SERVICES.get(type));
    }
}
