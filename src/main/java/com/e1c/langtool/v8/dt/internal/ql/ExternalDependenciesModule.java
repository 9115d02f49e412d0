/*
 * Guice module that makes externally provided services injectable in this plugin. doConfigure
 * binds the language-tool collecting, naming, settings, storage and translation services, plus the
 * platform project, model, resource and version services, with plain toService bindings. It then
 * binds four query-language helpers through bindToRspService with a key. The injector built from
 * this module supplies the @Inject fields of the collector, translation source and adapter factory
 * classes.
 */
package com.e1c.langtool.v8.dt.internal.ql;

import com._1c.g5.modeling.xtext.scoping.IIndexSlicePredicateService;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupportProvider;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IDerivedDataManagerProvider;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.md.IExternalPropertyManagerRegistry;
import com._1c.g5.v8.dt.platform.version.IRuntimeVersionSupport;
import com._1c.g5.v8.dt.ql.dcs.resource.IDependentQuerySchemaProvider;
import com._1c.g5.v8.dt.ql.typesystem.IDynamicDbViewFieldComputer;
import com._1c.g5.v8.dt.ql.typesystem.IExpressionTypeChecker;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.emf.collector.IComputedNameService;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.emf.settings.IFeatureSettingsService;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.v8.dt.ql.QlPredefinedValueProvider;
import com.e1c.langtool.v8.dt.translator.IComputedNameTranslationService;
import com.e1c.langtool.v8.dt.translator.INamedEObjectNameProvider;
import com.e1c.langtool.v8.dt.xtext.AbstractRspModule;

import org.eclipse.core.runtime.Plugin;

/**
 * The module for external dependencies.
 *
 */
class ExternalDependenciesModule
    extends AbstractRspModule
{
    /**
     * Instantiates a new external dependencies module.
     *
     * @param plugin the plugin
     */
    public ExternalDependenciesModule(Plugin plugin)
    {
        // Passes the plugin to AbstractRspModule unchanged; the constructor adds no state of its
        // own.
        super(plugin);
    }

    /*
     * (non-Javadoc)
     * @see com._1c.g5.wiring.AbstractServiceAwareModule#doConfigure()
     */
    @Override
    protected void doConfigure()
    {
        // Each toService binding leaves the resolution of the interface to the base module's
        // service lookup, so no implementation class is named here.
        bind(IFeatureSettingsService.class).toService();
        bind(IFeatureValueCollectingService.class).toService();
        bind(ITranslationFeatureKeyProvider.class).toService();
        bind(IComputedNameService.class).toService();
        bind(ITranslatingProjectManager.class).toService();
        bind(ITranslationStorageManager.class).toService();
        bind(IComputedNameTranslationService.class).toService();
        bind(INamedEObjectNameProvider.class).toService();
        bind(IBmModelManager.class).toService();
        bind(IProjectFileSystemSupportProvider.class).toService();
        bind(IV8ProjectManager.class).toService();
        bind(IConfigurationProvider.class).toService();
        bind(IDerivedDataManagerProvider.class).toService();
        bind(IResourceLookup.class).toService();
        bind(IRuntimeVersionSupport.class).toService();
        bind(IIndexSlicePredicateService.class).toService();
        bind(IExternalPropertyManagerRegistry.class).toService();
        // These four go through bindToRspService with a key instead: three pass "qldcs" and only
        // QlPredefinedValueProvider passes "ql", and the key is the only thing that differs
        // between these calls.
        bindToRspService(IExpressionTypeChecker.class, "qldcs");
        bindToRspService(QlPredefinedValueProvider.class, "ql");
        bindToRspService(IDynamicDbViewFieldComputer.class, "qldcs");
        bindToRspService(IDependentQuerySchemaProvider.class, "qldcs");
    }

}
