/*
 * Stand-in for the host IDE's query language setup (not the host's code): registers the host models, then the language.
 */
package com._1c.g5.v8.dt.ql;

import java.util.List;

import org.eclipse.emf.ecore.EPackage;

import com._1c.g5.v8.dt.mcore.McorePackage;
import com._1c.g5.v8.dt.metadata.dbview.DbViewPackage;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdtype.MdTypePackage;
import com._1c.g5.v8.dt.ql.model.QlPackage;
import com.google.inject.Injector;

/**
 * Initialization support for running Xtext languages without Equinox extension registry.
 */
public class QlStandaloneSetup extends QlStandaloneSetupGenerated {

	public static void doSetup() {
		new QlStandaloneSetup().createInjectorAndDoEMFRegistration();
	}

	@Override
	public Injector createInjectorAndDoEMFRegistration() {
		for (EPackage ePackage : List.of(McorePackage.eINSTANCE, MdTypePackage.eINSTANCE, MdClassPackage.eINSTANCE,
				DbViewPackage.eINSTANCE, QlPackage.eINSTANCE)) {
			EPackage.Registry.INSTANCE.put(ePackage.getNsURI(), ePackage);
		}
		return super.createInjectorAndDoEMFRegistration();
	}
}
