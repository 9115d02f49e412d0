package com.e1c.langtool.emf.naming;

import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.SegmentFeatureKey;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.v8.dt.naming.AbstractFeatureKeyComputer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Computes keys with the first registered computer that supports the object. Other objects get
 * their container's key followed by their class name and their name, or their index in a list.
 */
public class FeatureKeyProvider
    implements ITranslationFeatureKeyProvider
{
    private final List<AbstractFeatureKeyComputer> computers = new ArrayList<>();

    /**
     * Registers a computer; computers are created after this provider, as they use it.
     *
     * @param computer the computer
     */
    public void addComputer(AbstractFeatureKeyComputer computer)
    {
        computers.add(computer);
    }

    @Override
    public FeatureKey getKey(EObject object)
    {
        for (AbstractFeatureKeyComputer computer : computers)
        {
            if (computer.isSupported(object))
            {
                return computer.computeFqn(object);
            }
        }
        EObject container = object.eContainer();
        FeatureKey key = container == null ? null : getKey(container);
        key = (key == null ? SegmentFeatureKey.EMPTY : key).append(object.eClass().getName());
        EStructuralFeature nameFeature = object.eClass().getEStructuralFeature("name"); //$NON-NLS-1$
        Object name = nameFeature == null ? null : object.eGet(nameFeature);
        if (name instanceof String)
        {
            return key.append((String)name);
        }
        EStructuralFeature feature = object.eContainingFeature();
        if (feature != null && feature.isMany())
        {
            return key.append(String.valueOf(((List<?>)container.eGet(feature)).indexOf(object)));
        }
        return key;
    }

    @Override
    public FeatureKey getFeatureKey(EObject object, EFeatureSettings settings)
    {
        FeatureKey key = getKey(object);
        return key == null ? null : key.append(settings.getName());
    }
}
