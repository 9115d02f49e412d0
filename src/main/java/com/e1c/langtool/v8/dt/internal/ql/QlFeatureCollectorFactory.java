/*
 * Creates feature value collectors for query-language model objects. isSupport accepts only
 * EObjects whose EClass is declared in QlPackage or QlDcsPackage. createCollectors applies that
 * same check and then wraps the object in a single DcsQlFeaturesCollector, which receives the
 * collecting parameters and the add action.
 */
package com.e1c.langtool.v8.dt.internal.ql;

import com._1c.g5.v8.dt.ql.dcs.model.QlDcsPackage;
import com._1c.g5.v8.dt.ql.model.QlPackage;
import com.e1c.langtool.collector.FeatureCollectorFactory;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.FeatureValueCollector;
import com.e1c.langtool.collector.ICollectingParameters;
import com.e1c.langtool.v8.dt.ql.DcsQlFeaturesCollector;
import com.google.common.collect.Sets;

import java.util.Set;
import java.util.function.BiConsumer;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

/**
 * The service factory for {@link FeatureValueCollector} of query language objects.
 * <p>
 * The factory is intended to be used with a resource service provider (RSP) service.
 * 
 */
public class QlFeatureCollectorFactory
    implements FeatureCollectorFactory
{

    /*
     * (non-Javadoc)
     * @see com.e1c.langtool.collector.FeatureCollectorFactory#isSupport(java.lang.Object)
     */
    @Override
    public boolean isSupport(Object object)
    {
        if (!(object instanceof EObject))
        {
            return false;
        }
        EObject eObject = (EObject)object;
        // Only the package of the object's own EClass is compared, so an object whose class is
        // declared in another package is rejected even when it extends a query-language class.
        EPackage ePackage = eObject.eClass().getEPackage();
        if (!ePackage.equals(QlPackage.eINSTANCE) && !ePackage.equals(QlDcsPackage.eINSTANCE))
        {
            return false;
        }
        return true;
    }

    @Override
    public Set<FeatureValueCollector> createCollectors(Object object,
        ICollectingParameters parameters, BiConsumer<Object, FeatureValue> addAction)
    {
        if (!isSupport(object))
        {
            // Unsupported input yields an empty, mutable set rather than null.
            return Sets.newHashSet();
        }

        Set<FeatureValueCollector> collectors = Sets.newLinkedHashSet();
        final EObject eObject = (EObject)object;
        collectors.add(DcsQlFeaturesCollector.create(eObject, parameters, addAction));
        return collectors;
    }

}
