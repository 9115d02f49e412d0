/* Stand-in for the host IDE's BM model manager (not the real host code). */
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.bm.integration.IBmModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * Gives the BM model that holds an object.
 */
public interface IBmModelManager
{
    /**
     * @param object an object of a model
     * @return the model of the object, or {@code null}
     */
    IBmModel getModel(EObject object);

    /**
     * @param uri the URI of an object or resource
     * @return the model, or {@code null}
     */
    IBmModel getModel(URI uri);

    /**
     * @param project the project
     * @return the model of the project, or {@code null}
     */
    IBmModel getModel(IProject project);
}
