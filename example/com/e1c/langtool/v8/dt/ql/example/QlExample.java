package com.e1c.langtool.v8.dt.ql.example;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.antlr.runtime.Token;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.jface.text.Document;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.resource.XtextResource;
import org.eclipse.xtext.resource.XtextResourceSet;
import org.eclipse.xtext.util.Pair;

import com._1c.g5.modeling.xtext.scoping.IIndexSlicePredicateService;
import com._1c.g5.modeling.xtext.scoping.IndexSlicePredicateService;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupportProvider;
import com._1c.g5.v8.dt.core.platform.BmModelManager;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IDerivedDataManagerProvider;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.core.platform.IV8Project;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.core.platform.WorkspaceResources;
import com._1c.g5.v8.dt.mcore.McorePackage;
import com._1c.g5.v8.dt.mcore.TypeDescription;
import com._1c.g5.v8.dt.md.IExternalPropertyManagerRegistry;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.Report;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com._1c.g5.v8.dt.platform.IEObjectProvider;
import com._1c.g5.v8.dt.platform.ResourceEObjectProvider;
import com._1c.g5.v8.dt.platform.version.IRuntimeVersionSupport;
import com._1c.g5.v8.dt.platform.version.RuntimeVersionSupport;
import com._1c.g5.v8.dt.ql.QlStandaloneSetup;
import com._1c.g5.v8.dt.ql.dcs.QlDcsStandaloneSetup;
import com._1c.g5.v8.dt.ql.dcs.resource.DependentQuerySchemaProvider;
import com._1c.g5.v8.dt.ql.model.QuerySchema;
import com._1c.g5.v8.dt.ql.model.StringLiteralExpression;
import com._1c.g5.wiring.ServiceAccess;
import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.collector.FeatureCollectorFactory;
import com.e1c.langtool.collector.FeatureValueCollectingService;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.emf.collector.ComputedNameService;
import com.e1c.langtool.emf.collector.IComputedNameService;
import com.e1c.langtool.emf.collector.IComputedStringFeatureProvider;
import com.e1c.langtool.emf.naming.FeatureKeyProvider;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.emf.settings.AbstractFeatureSettingsProvider;
import com.e1c.langtool.emf.settings.FeatureSettingsService;
import com.e1c.langtool.emf.settings.IFeatureSettingsService;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslatingProjectManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.storage.ITranslationStorageProvider.Storage.Type;
import com.e1c.langtool.storage.TranslationStorageManager;
import com.e1c.langtool.ContextTranslationKey;
import com.e1c.langtool.v8.dt.internal.ql.ExecutableExtensionFactory;
import com.e1c.langtool.v8.dt.internal.ql.QlPlugin;
import com.e1c.langtool.v8.dt.platform.ITranslateV8Project;
import com.e1c.langtool.v8.dt.platform.ITranslatedV8Project;
import com.e1c.langtool.v8.dt.platform.ITranslatingConfigurationProject;
import com.e1c.langtool.v8.dt.ql.QlPartStringParser;
import com.e1c.langtool.v8.dt.ql.QlPredefinedValueProvider;
import com.e1c.langtool.v8.dt.ql.QlUtil;
import com.e1c.langtool.v8.dt.ql.QuerySelectedFieldTypesComputer;
import com.e1c.langtool.v8.dt.ql.naming.QlFeatureKeyComputer;
import com.e1c.langtool.v8.dt.ql.settings.QlFeatureSettings;
import com.e1c.langtool.v8.dt.ql.translator.QlTextEditor;
import com.e1c.langtool.v8.dt.translator.AbstractSplittedStringTranslationExistTranslationProvider;
import com.e1c.langtool.v8.dt.translator.ComputedNameTranslationService;
import com.e1c.langtool.v8.dt.translator.IComputedNameTranslationService;
import com.e1c.langtool.v8.dt.translator.INamedEObjectNameProvider;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.e1c.langtool.v8.dt.translator.NamedEObjectNameProvider;
import com.e1c.langtool.v8.dt.translator.V8ObjectIdProviderDelegate;

/**
 * Does the host's part for the plug-in, as no host IDE runs here: sets up the two query languages, loads the
 * platform library and a configuration, starts {@link QlPlugin}, hands it the services, creates its extensions
 * through {@link ExecutableExtensionFactory} and runs one of its jobs per command.
 */
public final class QlExample
{
    /** The folder of the example's data. */
    public static final String DATA = "example/data/"; //$NON-NLS-1$

    private static final String PLUGIN = "com.e1c.langtool.v8.dt."; //$NON-NLS-1$

    private final XtextResourceSet resourceSet;
    private final Configuration configuration;
    private final IProject project = WorkspaceResources.project("Trade"); //$NON-NLS-1$
    private final TranslationStorageManager storage = new TranslationStorageManager();
    private final FeatureValueCollectingService collecting;

    /**
     * Sets up the languages, the data and the plug-in.
     *
     * @throws Exception if the data or the plug-in fails to load
     */
    public QlExample() throws Exception
    {
        resourceSet = new QlStandaloneSetup().createInjectorAndDoEMFRegistration().getInstance(XtextResourceSet.class);
        QlDcsStandaloneSetup.doSetup();
        resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xmi", new XMIResourceFactoryImpl()); //$NON-NLS-1$
        Resource platform = resourceSet.getResource(URI.createFileURI(new File(DATA + "platform.xmi").getAbsolutePath()), true); //$NON-NLS-1$
        configuration = (Configuration)resourceSet
            .getResource(URI.createFileURI(new File(DATA + "configuration.xmi").getAbsolutePath()), true) //$NON-NLS-1$
            .getContents()
            .get(0);
        IEObjectProvider.Registry.INSTANCE.register(McorePackage.Literals.TYPE_ITEM,
            new ResourceEObjectProvider(McorePackage.Literals.TYPE, platform));
        Properties dictionary = new Properties();
        try (InputStreamReader reader =
            new InputStreamReader(new FileInputStream(DATA + "dictionary.properties"), StandardCharsets.UTF_8)) //$NON-NLS-1$
        {
            dictionary.load(reader);
        }
        dictionary.forEach((source, translation) -> storage.putTranslation(null, (String)source, "en", (String)translation)); //$NON-NLS-1$

        new QlPlugin().start(null);
        IResourceLookup resourceLookup =
            object -> WorkspaceResources.file(project, "src/" + object.eResource().getURI().lastSegment()); //$NON-NLS-1$
        IV8Project v8Project = new IV8Project()
        {
            @Override
            public ScriptVariant getScriptVariant()
            {
                return configuration.getScriptVariant();
            }

            @Override
            public IProject getProject()
            {
                return project;
            }
        };
        ServiceAccess.register(IBmModelManager.class, new BmModelManager(resourceSet));
        ServiceAccess.register(IRuntimeVersionSupport.class, new RuntimeVersionSupport());
        ServiceAccess.register(IIndexSlicePredicateService.class, new IndexSlicePredicateService());
        ServiceAccess.register(IResourceLookup.class, resourceLookup);
        ServiceAccess.register(IV8ProjectManager.class, object -> v8Project);
        ServiceAccess.register(IConfigurationProvider.class, new IConfigurationProvider() {});
        ServiceAccess.register(IDerivedDataManagerProvider.class, new IDerivedDataManagerProvider() {});
        ServiceAccess.register(IProjectFileSystemSupportProvider.class, new IProjectFileSystemSupportProvider() {});
        ServiceAccess.register(IExternalPropertyManagerRegistry.class, new IExternalPropertyManagerRegistry() {});

        FeatureKeyProvider keys = new FeatureKeyProvider();
        ServiceAccess.register(ITranslationFeatureKeyProvider.class, keys);
        ServiceAccess.register(ITranslatingProjectManager.class, new TranslatingProjectManager());
        ServiceAccess.register(ITranslationStorageManager.class, storage);
        ServiceAccess.register(IFeatureSettingsService.class, new FeatureSettingsService(
            List.of((AbstractFeatureSettingsProvider)extension("ql.settings.impl.QlSettingsProvider")), //$NON-NLS-1$
            List.of(QlFeatureSettings.INSTANCE)));
        ServiceAccess.register(IComputedNameService.class, new ComputedNameService(
            List.of((IComputedStringFeatureProvider)extension("ql.QlComputeNameProvider"), //$NON-NLS-1$
                (IComputedStringFeatureProvider)extension("ql.StringLiteralNonWordTranslationProvider")))); //$NON-NLS-1$
        ComputedNameTranslationService computedNames = new ComputedNameTranslationService();
        ServiceAccess.register(IComputedNameTranslationService.class, computedNames);
        ServiceAccess.register(INamedEObjectNameProvider.class, new NamedEObjectNameProvider(resourceLookup, keys));
        keys.addComputer(QlFeatureKeyComputer.create());
        computedNames.addProvider(partProvider());
        collecting = new FeatureValueCollectingService(
            List.of((FeatureCollectorFactory)extension("internal.ql.QlFeatureCollectorFactory"))); //$NON-NLS-1$
        ServiceAccess.register(IFeatureValueCollectingService.class, collecting);
    }

    /**
     * Creates a class of the plug-in as its plugin.xml entry would, through its extension factory.
     *
     * @param name the class name after {@code com.e1c.langtool.v8.dt.}
     * @return the instance
     * @throws Exception if the class cannot be created
     */
    public static Object extension(String name) throws Exception
    {
        ExecutableExtensionFactory factory = new ExecutableExtensionFactory();
        factory.setInitializationData(null, null, PLUGIN + name);
        return factory.create();
    }

    /**
     * Parses a query as the text of the example report, its parent.
     *
     * @param fileName the file name; its extension, ql or qldcs, picks the language
     * @param text the query text
     * @return the query schema
     * @throws IOException if the text cannot be read
     */
    public QuerySchema parse(String fileName, String text) throws IOException
    {
        Report report = configuration.getReports().get(0);
        report.setQuery(text);
        URI uri = URI.createFileURI(new File(fileName).getAbsolutePath());
        Resource resource = resourceSet.getResource(uri, false);
        if (resource != null)
        {
            resource.unload();
            resourceSet.getResources().remove(resource);
        }
        resource = resourceSet.createResource(uri);
        resource.load(new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)),
            Map.of(XtextResource.OPTION_ENCODING, "UTF-8")); //$NON-NLS-1$
        if (!resource.getErrors().isEmpty())
        {
            throw new IOException(resource.getErrors().toString());
        }
        DependentQuerySchemaProvider.setParent(resource, report, MdClassPackage.Literals.REPORT__QUERY);
        return (QuerySchema)resource.getContents().get(0);
    }

    /**
     * The translatable strings of a query with their keys.
     *
     * @param schema the query
     * @return one line per value
     */
    public List<String> collect(QuerySchema schema)
    {
        List<String> lines = new ArrayList<>();
        collecting.collect(schema, () -> false, (object, value) -> lines.add(value.toString()),
            new NullProgressMonitor());
        return lines;
    }

    /**
     * The query's text in another script variant and language, then its field maps.
     *
     * @param schema the query
     * @param variant the target script variant
     * @param language the target language, ru or en
     * @return the new text, then the field maps
     * @throws Exception if the edits do not apply
     */
    public List<String> translate(QuerySchema schema, ScriptVariant variant, String language) throws Exception
    {
        boolean isDcs = schema.eResource().getURI().fileExtension().equals(QlUtil.QL_DCS_FILE_EXT);
        QlTextEditor editor = QlTextEditor.create(new DictionaryTranslation(variant, language), schema, isDcs);
        editor.process(new NullProgressMonitor());
        Document document = new Document(NodeModelUtils.getNode(schema).getRootNode().getText());
        editor.getTextEdit().apply(document);
        List<String> lines = new ArrayList<>();
        lines.add(document.get());
        editor.getFieldMaps().forEach(map -> lines.add(String.valueOf(map)));
        return lines;
    }

    /**
     * The query as a translation source.
     *
     * @param schema the query
     * @return its id, project and path
     * @throws Exception if the adapter factory cannot be created
     */
    public List<String> source(QuerySchema schema) throws Exception
    {
        IAdapterFactory factory = (IAdapterFactory)extension("internal.ql.TranslationSourceAdapterFactory"); //$NON-NLS-1$
        TranslationSource source = factory.getAdapter(schema, TranslationSource.class);
        return List.of(source.getId(), source.getProject().getName(), String.valueOf(source.getProjectRelativePath()));
    }

    /**
     * The parent and containing feature of the query and of its first query.
     *
     * @param schema the query
     * @return one line per object
     * @throws Exception if the provider cannot be created
     */
    public List<String> parent(QuerySchema schema) throws Exception
    {
        V8ObjectIdProviderDelegate provider =
            (V8ObjectIdProviderDelegate)extension("ql.translator.SchemaParentAdapterV8ObjectIdProvider"); //$NON-NLS-1$
        List<String> lines = new ArrayList<>();
        for (EObject object : List.of(schema, schema.getQueries().get(0)))
        {
            EObject parent = provider.getParent(object);
            lines.add(object.eClass().getName() + " -> " + (parent == null ? null : parent.eClass().getName() + " " //$NON-NLS-1$ //$NON-NLS-2$
                + parent.eGet(parent.eClass().getEStructuralFeature("name"))) + " / " //$NON-NLS-1$ //$NON-NLS-2$
                + (provider.getContainingFeature(object) == null ? null : provider.getContainingFeature(object).getName()));
        }
        return lines;
    }

    /**
     * The translations of the camel-case parts of the query's string literals.
     *
     * @param schema the query
     * @return one line per literal
     * @throws Exception if the provider cannot be created
     */
    public List<String> parts(QuerySchema schema) throws Exception
    {
        AbstractSplittedStringTranslationExistTranslationProvider provider = partProvider();
        List<String> lines = new ArrayList<>();
        for (StringLiteralExpression literal : EcoreUtil2.getAllContentsOfType(schema, StringLiteralExpression.class))
        {
            lines.add(literal.getContent() + " " //$NON-NLS-1$
                + provider.getPartTranslations(literal, QlFeatureSettings.Literals.STRING_LITERAL_EXPRESSION__CONTENT, "en") //$NON-NLS-1$
                + " -> " //$NON-NLS-1$
                + provider.getTranslation(literal, QlFeatureSettings.Literals.STRING_LITERAL_EXPRESSION__CONTENT, "en")); //$NON-NLS-1$
        }
        return lines;
    }

    /**
     * The tokens of a query fragment.
     *
     * @param fragment the text
     * @param isDcs whether the fragment is of the data-composition language
     * @param context an object of a parsed query, the context of function names
     * @return one line per token that is not white space
     */
    public List<String> tokens(String fragment, boolean isDcs, EObject context)
    {
        QlPartStringParser parser = new QlPartStringParser(isDcs);
        parser.setString(fragment);
        List<String> lines = new ArrayList<>();
        for (Token token : parser)
        {
            String name = parser.getTokenName(token);
            if ("RULE_WS".equals(name)) //$NON-NLS-1$
            {
                continue;
            }
            String kind = parser.isComment(token) ? "comment" //$NON-NLS-1$
                : parser.isStringLiteral(token) ? "string" //$NON-NLS-1$
                : parser.isSkipToken(token) ? "skip" //$NON-NLS-1$
                : parser.isKeyword(token) ? "keyword " + parser.getKeyword(token).stream().map(k -> k.getValue()).toList() //$NON-NLS-1$
                : parser.isFunction(token) ? "function " + parser.getFunction(token, context).getName() : "name"; //$NON-NLS-1$ //$NON-NLS-2$
            lines.add(token.getText() + " " + name + " " + kind); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return lines;
    }

    /**
     * The predefined values of the configuration, then the type and object of each value asked.
     *
     * @param context an object of a parsed query
     * @param values the values asked for
     * @return the lines
     */
    public List<String> values(EObject context, List<String> values)
    {
        QlPredefinedValueProvider provider = QlPlugin.getDefault().getInjector().getInstance(QlPredefinedValueProvider.class);
        List<String> lines = new ArrayList<>(provider.getAllPredefinedValues(context));
        for (String value : values)
        {
            TypeDescription type = provider.computePredefinedValueType(context, value);
            EObject object = provider.computePredefinedValue(context, value);
            lines.add(value + ": type " + (type == null ? null : type.getTypes().stream().map(t -> t.getName()).toList()) //$NON-NLS-1$
                + ", object " + (object == null ? null : object.eClass().getName() + " " //$NON-NLS-1$ //$NON-NLS-2$
                    + object.eGet(object.eClass().getEStructuralFeature("name")))); //$NON-NLS-1$
        }
        return lines;
    }

    /**
     * The types of the selected fields of each query of the package.
     *
     * @param schema the query
     * @return one line per query
     */
    public List<String> types(QuerySchema schema)
    {
        List<String> lines = new ArrayList<>();
        for (List<Pair<TypeDescription, EObject>> fields : QuerySelectedFieldTypesComputer.getInstance()
            .getSelectedFieldTypes(schema))
        {
            lines.add(fields.stream()
                .map(field -> label(field.getSecond()) + ": " //$NON-NLS-1$
                    + (field.getFirst() == null ? null : field.getFirst().getTypes().stream().map(t -> t.getName()).toList()))
                .toList()
                .toString());
        }
        return lines;
    }

    private static String label(EObject object)
    {
        // A field that a star stands for has no text of its own: its name is shown.
        return NodeModelUtils.getNode(object) == null ? String.valueOf(object.eGet(object.eClass().getEStructuralFeature("name"))) //$NON-NLS-1$
            : NodeModelUtils.getTokenText(NodeModelUtils.getNode(object));
    }

    /**
     * What the query-text helpers make of a text.
     *
     * @param text the text
     * @return the lines
     */
    public static List<String> text(String text)
    {
        return List.of("query text: " + QlUtil.isQueryText(text), "actual: " + QlUtil.getActualQueryText(text)); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private AbstractSplittedStringTranslationExistTranslationProvider partProvider() throws Exception
    {
        return (AbstractSplittedStringTranslationExistTranslationProvider)extension(
            "ql.translator.StringLiteralPartTranslationProvider"); //$NON-NLS-1$
    }

    /**
     * Runs a command; see the README.
     *
     * @param args the command and its arguments
     * @throws Exception if the command fails
     */
    public static void main(String[] args) throws Exception
    {
        if (args[0].equals("text")) //$NON-NLS-1$
        {
            text(args[1]).forEach(System.out::println);
            return;
        }
        QlExample example = new QlExample();
        String file = args.length > 1 ? args[1] : DATA + "sales.ql"; //$NON-NLS-1$
        QuerySchema schema = example.parse(file, Files.readString(new File(file).toPath()));
        List<String> lines = switch (args[0])
        {
        case "collect" -> example.collect(schema); //$NON-NLS-1$
        case "translate" -> example.translate(schema, ScriptVariant.valueOf(args[2]), args[3]); //$NON-NLS-1$
        case "source" -> example.source(schema); //$NON-NLS-1$
        case "parent" -> example.parent(schema); //$NON-NLS-1$
        case "parts" -> example.parts(schema); //$NON-NLS-1$
        case "tokens" -> example.tokens(args[2], file.endsWith(QlUtil.QL_DCS_FILE_EXT), schema); //$NON-NLS-1$
        case "values" -> example.values(schema, Arrays.asList(args).subList(2, args.length)); //$NON-NLS-1$
        case "types" -> example.types(schema); //$NON-NLS-1$
        default -> throw new IllegalArgumentException(args[0]);
        };
        lines.forEach(System.out::println);
    }

    /**
     * The framework's translation of the example project: the target script variant and language, over the
     * example's dictionary. The configuration is written with Russian names in Russian.
     */
    private final class DictionaryTranslation
        implements IProjectTranslationProvider, ITranslatedV8Project
    {
        private final ScriptVariant variant;
        private final String language;
        private final Map<Class<?>, Object> caches = new HashMap<>();

        DictionaryTranslation(ScriptVariant variant, String language)
        {
            this.variant = variant;
            this.language = language;
        }

        @Override
        public ITranslatedV8Project getProject()
        {
            return this;
        }

        @Override
        public String getTranslation(EObject object, ContextTranslationKey key, String targetLanguage)
        {
            return storage.getStoredTranslation(key, targetLanguage);
        }

        @Override
        public String getStoredTranslation(ContextTranslationKey key, String targetLanguage, Type... types)
        {
            return storage.getStoredTranslation(key, targetLanguage);
        }

        @Override
        public <T> T getCache(Class<T> type)
        {
            return type.cast(caches.computeIfAbsent(type, t -> {
                try
                {
                    return t.getConstructor().newInstance();
                }
                catch (ReflectiveOperationException e)
                {
                    throw new IllegalStateException(e);
                }
            }));
        }

        @Override
        public ScriptVariant getScriptVariant()
        {
            return variant;
        }

        @Override
        public boolean isChangeDefaultLanguage()
        {
            return !language.equals("ru"); //$NON-NLS-1$
        }

        @Override
        public boolean isChangeScriptVariant()
        {
            return variant != configuration.getScriptVariant();
        }

        @Override
        public String getDefaultLanguage()
        {
            return language;
        }

        @Override
        public ITranslateV8Project getSourceProject()
        {
            return (ITranslatingConfigurationProject)configuration::getScriptVariant;
        }
    }
}
