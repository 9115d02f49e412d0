/* Stand-in for the host IDE's service-aware Guice module (not the real host code). */
package com._1c.g5.wiring;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.binder.AnnotatedBindingBuilder;

import org.eclipse.core.runtime.Plugin;

/**
 * Guice module whose subclasses bind types to the services of {@link ServiceAccess}.
 */
public abstract class AbstractServiceAwareModule
    implements Module
{
    private Binder binder;

    /**
     * Creates the module of the plug-in.
     *
     * @param plugin the plug-in; the stand-in takes the services from {@link ServiceAccess}, not from its bundle
     */
    protected AbstractServiceAwareModule(Plugin plugin)
    {
    }

    @Override
    public final void configure(Binder binder)
    {
        this.binder = binder;
        doConfigure();
    }

    /**
     * Declares the bindings; called by {@link #configure(Binder)}.
     */
    protected abstract void doConfigure();

    /**
     * @return the binder of the running {@link #configure(Binder)}
     */
    protected Binder binder()
    {
        return binder;
    }

    /**
     * Starts a binding of the type.
     *
     * @param <T> the type
     * @param type the type to bind, not {@code null}
     * @return the builder, call {@link ServiceBindingBuilder#toService()} on it
     */
    protected <T> ServiceBindingBuilder<T> bind(Class<T> type)
    {
        return new ServiceBindingBuilder<>(binder.bind(type), type);
    }

    /**
     * Binds a type to a service.
     *
     * @param <T> the type
     */
    public static final class ServiceBindingBuilder<T>
    {
        private final AnnotatedBindingBuilder<T> builder;
        private final Class<T> type;

        ServiceBindingBuilder(AnnotatedBindingBuilder<T> builder, Class<T> type)
        {
            this.builder = builder;
            this.type = type;
        }

        /**
         * Binds the type to the service registered for it in {@link ServiceAccess}, looked up when injected.
         */
        public void toService()
        {
            builder.toProvider(() -> ServiceAccess.get(type));
        }
    }
}
