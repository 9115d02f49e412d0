/* Stand-in for the host IDE's BM model implementation (not the real host code). */
package com._1c.g5.v8.bm.integration;

import com._1c.g5.v8.bm.core.IBmTransaction;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * A model over one resource set. It is its own engine and read-only transaction: objects are looked up in
 * the resource set by URI and handed back as they are; no transaction is ever current.
 */
public class ResourceSetBmModel
    implements IBmModel, IBmEngine, IBmTransaction
{
    private final ResourceSet resourceSet;

    /**
     * @param resourceSet the resource set of the model's objects, not {@code null}
     */
    public ResourceSetBmModel(ResourceSet resourceSet)
    {
        this.resourceSet = resourceSet;
    }

    @Override
    public IBmEngine getEngine()
    {
        return this;
    }

    @Override
    public IBmTransaction getCurrentTransaction()
    {
        return null;
    }

    @Override
    public IBmTransaction beginReadOnlyTransaction(boolean exclusive)
    {
        return this;
    }

    @Override
    public EObject getObjectByUri(URI uri)
    {
        return resourceSet.getEObject(uri, true);
    }

    @Override
    public <T extends EObject> T toTransactionObject(T object)
    {
        return object;
    }

    @Override
    public void commit()
    {
        // nothing to end: the stand-in reads the resource set directly
    }
}
