/* Stand-in for the host IDE's Guice-aware executable extension factory (not the real host code). */
package com._1c.g5.wiring;

import com.google.inject.Injector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Creates the class named by a plugin.xml entry {@code Factory:com.x.Y} with the plug-in's injector. Without
 * the extension registry: {@code factory.setInitializationData(null, null, "com.x.Y"); factory.create();}
 */
public abstract class AbstractGuiceAwareExecutableExtensionFactory
    implements IExecutableExtensionFactory, IExecutableExtension
{
    private String className;

    /**
     * @return the bundle that loads the classes, or {@code null} without OSGi
     */
    protected abstract Bundle getBundle();

    /**
     * @return the injector that creates the instances
     */
    protected abstract Injector getInjector();

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
    {
        className = (String)data;
    }

    @Override
    public Object create() throws CoreException
    {
        try
        {
            Bundle bundle = getBundle();
            Class<?> type = bundle != null ? bundle.loadClass(className)
                : Class.forName(className, true, getClass().getClassLoader());
            return getInjector().getInstance(type);
        }
        catch (ClassNotFoundException e)
        {
            throw new CoreException(Status.error("Cannot load " + className, e)); //$NON-NLS-1$
        }
    }
}
