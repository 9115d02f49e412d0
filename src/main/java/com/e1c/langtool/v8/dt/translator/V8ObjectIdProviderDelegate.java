package com.e1c.langtool.v8.dt.translator;

import java.util.Collection;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Locates objects that live outside the model tree (such as embedded query schemas) by their
 * owning model object, so that they can get an id
 */
public interface V8ObjectIdProviderDelegate
{
    /**
     * @return classes of objects this delegate handles
     */
    Collection<EClass> getSupportedObjects();

    /**
     * @param object - handled object or an object inside it
     *
     * @return owning model object, or null
     */
    EObject getParent(EObject object);

    /**
     * @param object - handled object or an object inside it
     *
     * @return feature of the owning model object that holds the object, or null
     */
    EStructuralFeature getContainingFeature(EObject object);
}
