/* Stand-in for the host IDE's runtime version support (not the real host code). */
package com._1c.g5.v8.dt.platform.version;

import org.eclipse.emf.ecore.EObject;

/**
 * Tells the runtime version of the project of an object.
 */
public interface IRuntimeVersionSupport
{
    /**
     * @param context an object of a project
     * @return the runtime version of its project
     */
    Version getRuntimeVersion(EObject context);

    /**
     * @param context an object of a project
     * @param defaultVersion the version to give when none is known
     * @return the runtime version of its project, else the default
     */
    Version getRuntimeVersionOrDefault(EObject context, Version defaultVersion);
}
