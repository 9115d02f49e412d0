/* Stand-in for the host IDE's project manager (not the real host code). */
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.emf.ecore.EObject;

/**
 * Finds the project of a model object.
 */
public interface IV8ProjectManager
{
    /**
     * @param object a model object
     * @return the project of the object, or {@code null}
     */
    IV8Project getProject(EObject object);
}
