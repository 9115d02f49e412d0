/* Stand-in for the host IDE's provider of platform objects, read from a resource (not the real host code). */
package com._1c.g5.v8.dt.platform;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Gives the objects of a class held in a resource (e.g. a file of the platform's types) by their "name". It
 * hands back the object itself, which {@code EcoreUtil.resolve} gives back unchanged, and for an unknown name a
 * proxy that resolves to nothing.
 */
public class ResourceEObjectProvider
    implements IEObjectProvider
{
    private final EClass eClass;
    private final Resource resource;

    /**
     * @param eClass the class of the objects and of the proxies, not {@code null}
     * @param resource the resource that holds them, not {@code null}
     */
    public ResourceEObjectProvider(EClass eClass, Resource resource)
    {
        this.eClass = eClass;
        this.resource = resource;
    }

    @Override
    public EObject getProxy(String name)
    {
        for (TreeIterator<EObject> it = resource.getAllContents(); it.hasNext();)
        {
            EObject object = it.next();
            EStructuralFeature feature = object.eClass().getEStructuralFeature("name"); //$NON-NLS-1$
            if (eClass.isInstance(object) && feature != null && name.equals(object.eGet(feature)))
            {
                return object;
            }
        }
        InternalEObject proxy = (InternalEObject)EcoreUtil.create(eClass);
        proxy.eSetProxyURI(resource.getURI().appendFragment(name));
        return proxy;
    }

    @Override
    public EObject createProxy(String name)
    {
        return getProxy(name);
    }
}
