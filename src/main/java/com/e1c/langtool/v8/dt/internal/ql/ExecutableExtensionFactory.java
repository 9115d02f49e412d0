package com.e1c.langtool.v8.dt.internal.ql;

import com._1c.g5.wiring.AbstractGuiceAwareExecutableExtensionFactory;
import com.google.inject.Injector;

import org.osgi.framework.Bundle;

/**
 * The ExecutableExtensionFactory of this plugin for resolving requests for instances specified as instances of
 * {@link org.eclipse.core.runtime.IExecutableExtensionFactory} in the plugin.xml file.
 */
public class ExecutableExtensionFactory
    extends AbstractGuiceAwareExecutableExtensionFactory
{

    /*
     * (non-Javadoc)
     * @see com._1c.g5.wiring.AbstractGuiceAwareExecutableExtensionFactory#getBundle()
     */
    @Override
    protected Bundle getBundle()
    {
        // The bundle comes from the QlPlugin singleton, so extensions declared in plugin.xml are
        // resolved against this plugin's bundle.
        return QlPlugin.getDefault().getBundle();
    }

    /*
     * (non-Javadoc)
     * @see com._1c.g5.wiring.AbstractGuiceAwareExecutableExtensionFactory#getInjector()
     */
    @Override
    protected Injector getInjector()
    {
        // The injector is the plugin's own, so extension instances get the bindings from this
        // plugin's modules.
        return QlPlugin.getDefault().getInjector();
    }

}
