/*
 * Stand-in for the host IDE's data-composition query language setup (not the host's code).
 */
package com._1c.g5.v8.dt.ql.dcs;

import org.eclipse.emf.ecore.EPackage;

import com._1c.g5.v8.dt.ql.dcs.model.QlDcsPackage;
import com.google.inject.Injector;

/**
 * Initialization support for running Xtext languages without Equinox extension registry.
 */
public class QlDcsStandaloneSetup extends QlDcsStandaloneSetupGenerated {

	public static void doSetup() {
		new QlDcsStandaloneSetup().createInjectorAndDoEMFRegistration();
	}

	@Override
	public Injector createInjectorAndDoEMFRegistration() {
		EPackage.Registry.INSTANCE.put(QlDcsPackage.eNS_URI, QlDcsPackage.eINSTANCE);
		return super.createInjectorAndDoEMFRegistration();
	}
}
