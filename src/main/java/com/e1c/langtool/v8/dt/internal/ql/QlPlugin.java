package com.e1c.langtool.v8.dt.internal.ql;

import com.google.inject.Guice;
import com.google.inject.Injector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator of the query language plug-in.
 */
public class QlPlugin
    extends Plugin
{
    /** The plug-in id. */
    public static final String PLUGIN_ID = "com.e1c.langtool.v8.dt.ql"; //$NON-NLS-1$

    private static QlPlugin plugin;

    private Injector injector;

    /**
     * Gets the started plug-in.
     *
     * @return the plug-in, or {@code null} if not started
     */
    public static QlPlugin getDefault()
    {
        return plugin;
    }

    /**
     * Logs the status; without a bundle (no OSGi framework) it goes to the standard error.
     *
     * @param status the status
     */
    public static void log(IStatus status)
    {
        if (plugin != null && plugin.getBundle() != null)
        {
            plugin.getLog().log(status);
            return;
        }
        System.err.println(status);
        if (status.getException() != null)
        {
            status.getException().printStackTrace();
        }
    }

    /**
     * Logs the throwable as an error.
     *
     * @param throwable the throwable
     */
    public static void logError(Throwable throwable)
    {
        log(createErrorStatus(throwable.getMessage(), throwable));
    }

    /**
     * Creates an error status of the plug-in.
     *
     * @param message the message
     * @param throwable the throwable, may be {@code null}
     * @return the status
     */
    public static IStatus createErrorStatus(String message, Throwable throwable)
    {
        return new Status(IStatus.ERROR, PLUGIN_ID, 0, message, throwable);
    }

    /**
     * Creates a warning status of the plug-in.
     *
     * @param message the message
     * @return the status
     */
    public static IStatus createWarningStatus(String message)
    {
        return new Status(IStatus.WARNING, PLUGIN_ID, 0, message, null);
    }

    /**
     * Starts the plug-in; the context is {@code null} when no OSGi framework runs.
     */
    @Override
    public void start(BundleContext bundleContext) throws Exception
    {
        if (bundleContext != null)
        {
            super.start(bundleContext);
        }
        plugin = this;
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception
    {
        plugin = null;
        injector = null;
        super.stop(bundleContext);
    }

    /**
     * Gets the injector of the plug-in, created on first use.
     *
     * @return the injector
     */
    public Injector getInjector()
    {
        if (injector == null)
        {
            injector = Guice.createInjector(new ExternalDependenciesModule(this));
        }
        return injector;
    }
}
