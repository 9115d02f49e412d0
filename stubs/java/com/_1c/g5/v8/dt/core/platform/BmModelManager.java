/* Stand-in for the host IDE's BM model manager implementation (not the real host code). */
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.bm.integration.ResourceSetBmModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Gives a model over the object's resource set, else over the configuration's resource set.
 */
public class BmModelManager
    implements IBmModelManager
{
    private final ResourceSet resourceSet;

    /**
     * @param resourceSet the resource set that holds the configuration, not {@code null}
     */
    public BmModelManager(ResourceSet resourceSet)
    {
        this.resourceSet = resourceSet;
    }

    @Override
    public IBmModel getModel(EObject object)
    {
        Resource resource = object.eResource();
        return new ResourceSetBmModel(resource != null && resource.getResourceSet() != null
            ? resource.getResourceSet() : resourceSet);
    }

    @Override
    public IBmModel getModel(URI uri)
    {
        return new ResourceSetBmModel(resourceSet);
    }

    @Override
    public IBmModel getModel(IProject project)
    {
        return new ResourceSetBmModel(resourceSet);
    }
}
