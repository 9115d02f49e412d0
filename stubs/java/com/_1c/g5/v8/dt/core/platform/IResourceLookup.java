/* Stand-in for the host IDE's resource lookup (not the real host code). */
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;

/**
 * Finds the workspace file of a model object.
 */
public interface IResourceLookup
{
    /**
     * @param object a model object
     * @return the file that holds the object, or {@code null}
     */
    IFile getPlatformResource(EObject object);
}
