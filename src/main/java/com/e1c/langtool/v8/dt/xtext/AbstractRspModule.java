package com.e1c.langtool.v8.dt.xtext;

import com._1c.g5.wiring.AbstractServiceAwareModule;
import com.google.inject.Provider;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.xtext.resource.IResourceServiceProvider;

/**
 * A module that can also bind types to the services of an Xtext language.
 */
public abstract class AbstractRspModule
    extends AbstractServiceAwareModule
{
    /**
     * Creates the module of the plug-in.
     *
     * @param plugin the plug-in
     */
    protected AbstractRspModule(Plugin plugin)
    {
        super(plugin);
    }

    /**
     * Binds the type to the instance the resource service provider of a language gives, looked up
     * when injected.
     *
     * @param <T> the type
     * @param type the type
     * @param rspId the file extension of the language, such as "ql"
     */
    protected <T> void bindToRspService(Class<T> type, String rspId)
    {
        binder().bind(type).toProvider((Provider<T>)() -> IResourceServiceProvider.Registry.INSTANCE
            .getResourceServiceProvider(URI.createURI("*." + rspId)).get(type)); //$NON-NLS-1$
    }
}
