/*
 * Stand-in for the host IDE's data-composition query language module (not the host's code).
 */
package com._1c.g5.v8.dt.ql.dcs;

import org.eclipse.xtext.conversion.IValueConverterService;
import org.eclipse.xtext.naming.IQualifiedNameProvider;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.scoping.IScopeProvider;

import com._1c.g5.v8.dt.ql.QlRuntimeModule;
import com._1c.g5.v8.dt.ql.naming.QlQualifiedNameProvider;
import com._1c.g5.v8.dt.ql.resource.QlResource;
import com._1c.g5.v8.dt.ql.scoping.QlScopeProvider;
import com.google.inject.Binder;

/**
 * Use this class to register components to be used at runtime / without the Equinox extension registry.
 */
public class QlDcsRuntimeModule extends AbstractQlDcsRuntimeModule {

	@Override
	public Class<? extends IScopeProvider> bindIScopeProvider() {
		return QlScopeProvider.class;
	}

	@Override
	public Class<? extends XtextResource> bindXtextResource() {
		return QlResource.class;
	}

	@Override
	public Class<? extends IQualifiedNameProvider> bindIQualifiedNameProvider() {
		return QlQualifiedNameProvider.class;
	}

	@Override
	public Class<? extends IValueConverterService> bindIValueConverterService() {
		return QlRuntimeModule.QlValueConverters.class;
	}

	@Override
	public void configure(Binder binder) {
		super.configure(binder);
		QlRuntimeModule.registerHostServices(binder);
	}
}
