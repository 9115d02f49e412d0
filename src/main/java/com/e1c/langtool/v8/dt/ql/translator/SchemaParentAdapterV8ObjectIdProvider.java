/*
 * Lets the object id service treat query schema objects as children of the object that owns the
 * schema. Both lookups find the nearest QuerySchema container and then ask the injected dependent
 * schema provider for that schema's parent or parent feature.
 */
package com.e1c.langtool.v8.dt.ql.translator;

import com._1c.g5.v8.dt.ql.dcs.resource.IDependentQuerySchemaProvider;
import com._1c.g5.v8.dt.ql.model.QlPackage;
import com._1c.g5.v8.dt.ql.model.QuerySchema;
import com.e1c.langtool.v8.dt.translator.V8ObjectIdProviderDelegate;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.Collection;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.xtext.EcoreUtil2;

/**
 * Adapter for {@link QuerySchema} that extracts {@link QuerySchema} parent
 * through the dependent query schema provider
 */
public class SchemaParentAdapterV8ObjectIdProvider implements V8ObjectIdProviderDelegate {

	/**
	 * Set by injection, so both lookups need an injected instance.
	 */
	@Inject
	private IDependentQuerySchemaProvider dependentModelProvider;

	@Override
	public Collection<EClass> getSupportedObjects() {
		return Lists.newArrayList(QlPackage.Literals.QUERY_SCHEMA);
	}

	@Override
	public EObject getParent(EObject object) {
		// Searches from the object itself upward, so the schema itself or anything nested in it
		// resolves to the same schema.
		QuerySchema schema = EcoreUtil2.getContainerOfType(
				object, QuerySchema.class);

		if (schema == null) {
			// Objects outside any query schema have no parent here.
			return null;
		}

		return dependentModelProvider.getParent(schema);
	}

	@Override
	public EStructuralFeature getContainingFeature(EObject object) {
		QuerySchema schema = EcoreUtil2.getContainerOfType(
				object, QuerySchema.class);
		
		if (schema == null) {
			return null;
		}

		// Pairs with getParent: the feature under which the parent holds the schema.
		return dependentModelProvider.getParentFeature(schema);
	}
}
