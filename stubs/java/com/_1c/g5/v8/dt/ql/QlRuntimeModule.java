/*
 * Stand-in for the host IDE's query language module (not the host's code): binds the host's query services.
 */
package com._1c.g5.v8.dt.ql;

import com.google.inject.Binder;

import org.eclipse.xtext.common.services.DefaultTerminalConverters;
import org.eclipse.xtext.conversion.IValueConverter;
import org.eclipse.xtext.conversion.IValueConverterService;
import org.eclipse.xtext.conversion.ValueConverter;
import org.eclipse.xtext.conversion.impl.AbstractNullSafeConverter;
import org.eclipse.xtext.naming.IQualifiedNameProvider;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.scoping.IScopeProvider;

import com._1c.g5.modeling.xtext.scoping.IIndexSlicePredicateService;
import com._1c.g5.modeling.xtext.scoping.IndexSlicePredicateService;
import com._1c.g5.v8.dt.platform.version.IRuntimeVersionSupport;
import com._1c.g5.v8.dt.platform.version.RuntimeVersionSupport;
import com._1c.g5.v8.dt.ql.dcs.resource.DependentQuerySchemaProvider;
import com._1c.g5.v8.dt.ql.dcs.resource.IDependentQuerySchemaProvider;
import com._1c.g5.v8.dt.ql.naming.QlQualifiedNameProvider;
import com._1c.g5.v8.dt.ql.resource.QlResource;
import com._1c.g5.v8.dt.ql.scoping.IQlCachedScopeProvider;
import com._1c.g5.v8.dt.ql.scoping.QlScopeProvider;
import com._1c.g5.v8.dt.ql.typesystem.DynamicDbViewFieldComputer;
import com._1c.g5.v8.dt.ql.typesystem.ExpressionTypeChecker;
import com._1c.g5.v8.dt.ql.typesystem.IDynamicDbViewFieldComputer;
import com._1c.g5.v8.dt.ql.typesystem.IExpressionTypeChecker;

/**
 * Use this class to register components to be used at runtime / without the Equinox extension registry.
 * The data-composition language's module binds the same services through {@link #registerHostServices(Binder)}.
 */
public class QlRuntimeModule extends AbstractQlRuntimeModule {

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
	public void configure(Binder binder) {
		super.configure(binder);
		registerHostServices(binder);
	}

	/**
	 * Binds the host's query services that both languages use.
	 *
	 * @param binder the binder of a language's module
	 */
	public static void registerHostServices(Binder binder) {
		binder.bind(IQlCachedScopeProvider.class).to(QlScopeProvider.class);
		binder.bind(IDynamicDbViewFieldComputer.class).to(DynamicDbViewFieldComputer.class);
		binder.bind(IExpressionTypeChecker.class).to(ExpressionTypeChecker.class);
		binder.bind(IDependentQuerySchemaProvider.class).to(DependentQuerySchemaProvider.class);
		binder.bind(IIndexSlicePredicateService.class).to(IndexSlicePredicateService.class);
		binder.bind(IRuntimeVersionSupport.class).to(RuntimeVersionSupport.class);
	}

	@Override
	public Class<? extends IValueConverterService> bindIValueConverterService() {
		return QlValueConverters.class;
	}

	/**
	 * Keeps a string literal as written, quotes included: the plug-in strips them itself.
	 */
	public static class QlValueConverters extends DefaultTerminalConverters {
		@Override
		@ValueConverter(rule = "STRING")
		public IValueConverter<String> STRING() {
			return new AbstractNullSafeConverter<String>() {
				@Override
				protected String internalToString(String value) {
					return value;
				}

				@Override
				protected String internalToValue(String string, INode node) {
					return string;
				}
			};
		}
	}
}
