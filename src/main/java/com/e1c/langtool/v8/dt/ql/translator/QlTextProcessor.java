/*
 * Walks the Xtext parse tree of a query text, or of a data composition schema query, and adds to a
 * shared MultiTextEdit the replacements that switch its names, keywords, string literals and
 * comments to the project's target language or script variant. visit(ILeafNode) sends hidden
 * comment leaves to processComments, enum literals and plain keywords to alternative-based
 * swapping, and every other leaf through getReplaceText(EObject). That method dispatches on the
 * semantic type and resolves db views, metadata objects, parameters and stored translations, often
 * recursing through the same dispatcher. Each result is memoised per object in translationCache,
 * where an empty string means "computed, nothing to replace" and also serves as a recursion stop.
 * After the traversal, dispose must run: it builds the selected-field maps from the still-filled
 * cache and only then clears it.
 */
package com.e1c.langtool.v8.dt.ql.translator;

import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.bm.xtext.BmAwareResourceSetProvider;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.mcore.DuallyNamedElement;
import com._1c.g5.v8.dt.mcore.NamedElement;
import com._1c.g5.v8.dt.metadata.dbview.DbViewDef;
import com._1c.g5.v8.dt.metadata.dbview.DbViewElement;
import com._1c.g5.v8.dt.metadata.dbview.DbViewFieldFieldDef;
import com._1c.g5.v8.dt.metadata.dbview.DbViewFieldTableDef;
import com._1c.g5.v8.dt.metadata.dbview.DbViewSelectDef;
import com._1c.g5.v8.dt.metadata.dbview.DbViewSelectParamDef;
import com._1c.g5.v8.dt.metadata.dbview.DbViewSelectParamVariant;
import com._1c.g5.v8.dt.metadata.dbview.DbViewTableDef;
import com._1c.g5.v8.dt.metadata.dbview.DbViewVirtualFieldDef;
import com._1c.g5.v8.dt.metadata.mdclass.BasicFeature;
import com._1c.g5.v8.dt.metadata.mdclass.MdClassPackage;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;
import com._1c.g5.v8.dt.metadata.mdclass.PredefinedItem;
import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;
import com._1c.g5.v8.dt.ql.dcs.resource.IDependentQuerySchemaProvider;
import com._1c.g5.v8.dt.ql.dcs.serializer.DcsInternalizeTokenProvider;
import com._1c.g5.v8.dt.ql.model.AbstractExpression;
import com._1c.g5.v8.dt.ql.model.AbstractQuerySchemaPresentation;
import com._1c.g5.v8.dt.ql.model.AbstractQuerySchemaSource;
import com._1c.g5.v8.dt.ql.model.AbstractQuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.CommonExpression;
import com._1c.g5.v8.dt.ql.model.DbViewDescriptionTempTable;
import com._1c.g5.v8.dt.ql.model.DbViewFieldFieldDefFromQuery;
import com._1c.g5.v8.dt.ql.model.DbViewFromQuery;
import com._1c.g5.v8.dt.ql.model.DbViewNestedTableFromQuery;
import com._1c.g5.v8.dt.ql.model.DbViewOuterParamTable;
import com._1c.g5.v8.dt.ql.model.FieldWithCasting;
import com._1c.g5.v8.dt.ql.model.FunctionExpression;
import com._1c.g5.v8.dt.ql.model.FunctionInvocationExpression;
import com._1c.g5.v8.dt.ql.model.LogicalCompareOperatorExpression;
import com._1c.g5.v8.dt.ql.model.MultiPartCommonExpression;
import com._1c.g5.v8.dt.ql.model.MultiPartQuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.NestedTableExpression;
import com._1c.g5.v8.dt.ql.model.NumberLiteralExpression;
import com._1c.g5.v8.dt.ql.model.ParameterExpression;
import com._1c.g5.v8.dt.ql.model.QuerySchema;
import com._1c.g5.v8.dt.ql.model.QuerySchemaExpression;
import com._1c.g5.v8.dt.ql.model.QuerySchemaNestedQuery;
import com._1c.g5.v8.dt.ql.model.QuerySchemaOperator;
import com._1c.g5.v8.dt.ql.model.QuerySchemaSelectQuery;
import com._1c.g5.v8.dt.ql.model.QuerySchemaSource;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTableParameter;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTempTableDescription;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTotalControlPoint;
import com._1c.g5.v8.dt.ql.model.SinglePartCommonExpression;
import com._1c.g5.v8.dt.ql.model.SinglePartQuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.StarExpression;
import com._1c.g5.v8.dt.ql.model.StringLiteralExpression;
import com._1c.g5.v8.dt.ql.model.UnresolvedDbView;
import com._1c.g5.v8.dt.ql.model.ValueLiteralExpression;
import com._1c.g5.v8.dt.ql.resource.QlMapper;
import com._1c.g5.v8.dt.ql.serializer.InternalizeTokenProvider;
import com._1c.g5.v8.dt.ql.typesystem.IDynamicDbViewFieldComputer;
import com.e1c.langtool.ContextTranslationKey;
import com.e1c.langtool.ContextTranslationKeyImpl;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.common.Pair;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.storage.ITranslationStorageProvider;
import com.e1c.langtool.v8.dt.internal.ql.QlPlugin;
import com.e1c.langtool.v8.dt.md.InternalizeDbViewTermsProvider;
import com.e1c.langtool.v8.dt.platform.ITranslateV8Project;
import com.e1c.langtool.v8.dt.platform.ITranslatedV8Project;
import com.e1c.langtool.v8.dt.platform.ITranslatingConfigurationProject;
import com.e1c.langtool.v8.dt.ql.QlPredefinedValueProvider;
import com.e1c.langtool.v8.dt.ql.QlUtil;
import com.e1c.langtool.v8.dt.ql.QuerySelectedFieldComputer;
import com.e1c.langtool.v8.dt.ql.settings.QlFeatureSettings;
import com.e1c.langtool.v8.dt.translator.IComputedNameTranslationService;
import com.e1c.langtool.v8.dt.translator.INamedEObjectNameProvider;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.e1c.langtool.v8.dt.translator.ModelNameTranslationCache;
import com.e1c.langtool.v8.dt.xtext.MultiTextEditParseTreeVisitor;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.xtext.Alternatives;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.EnumLiteralDeclaration;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.util.CancelIndicator;

/**
 * Выполняет обход дерева парсинга схемы запроса и добавляет правки, которые будут выполнены при смене версии перевода
 * конфигурации или языка конфигурации
 *
 */
@SuppressWarnings("restriction")
public class QlTextProcessor extends MultiTextEditParseTreeVisitor {
    /**
     * Leading marker on some table names; getTranslation and several overloads strip one leading
     * occurrence before lookup or output, and a leaf made of this marker alone is skipped by
     * isSkipSymbols.
     */
    private static final String HASH_SYMBOL = "#";
    /**
     * Compared case-insensitively with an expression's content in
     * getReplaceText(CommonExpression), so that an unresolved expression with exactly this content
     * is never looked up as a keyword.
     */
    private static final String REF_RU_UPPERCASE = "ССЫЛКА";
    /**
     * Matches text built only from round brackets, double quotes, the characters in the range from
     * plus to slash (which covers plus, comma, minus, dot and slash), backslash, equals, braces,
     * asterisk, percent, ampersand, angle brackets and digits. For example "(1+2)" or "1.5" match,
     * so leaves like these are left untouched, while any leaf containing a letter does not match.
     */
    private static final String SKIP_SYMBOLS_REGEX = "^[(\\)\\\"+-\\/\\\\=\\{\\}*\\%&\\.\\,\\<\\>0-9]+$"; //$NON-NLS-1$
    private static final Pattern SKIP_SYMBOLS_PATTERN = Pattern.compile(SKIP_SYMBOLS_REGEX);
    /**
     * Parsed model root; used to resolve proxies, to find the QuerySchema for field maps and cache
     * cleanup, to build comment keys and to locate the resource file.
     */
    protected final EObject root;
    /**
     * Replacement text per semantic object (and, in one case, per db view field).
     * ConcurrentHashMap rejects null values, so "no replacement" is stored as an empty string, and
     * callers test results with isNotEmpty or isNullOrEmpty rather than against null.
     */
    protected final Map<EObject, String> translationCache = new ConcurrentHashMap<>();
    private final IProjectTranslationProvider translationProvider;
    /**
     * Taken from the resource service provider in the constructor; maps query model objects to the
     * db view element (table, field, virtual table) they refer to. Most calls on it are wrapped in
     * try/catch because a failure only means no translation.
     */
    private IDynamicDbViewFieldComputer dynamicDbViewFieldComputer;
    @Inject
    private QlPredefinedValueProvider qlPredefinedValueProvider;
    @Inject
    private QlMapper qlMapper;
    @Inject
    private IBmModelManager modelManager;
    @Inject
    protected IResourceLookup resourceLookup;
    private final IDependentQuerySchemaProvider dependentModelProvider;
    protected BmAwareResourceSetProvider resourceSetProvider;
    @Inject
    private ITranslationFeatureKeyProvider translationKeyProvider;
    @Inject
    private IComputedNameTranslationService computedNameTranslationService;
    @Inject
    private INamedEObjectNameProvider namedEObjectNameProvider;
    @Inject
    private InternalizeDbViewTermsProvider dbViewTermsProvider;
    /**
     * Chosen in the constructor by isDcs; consulted by getReplaceText(Keyword) only when swapping
     * within grammar alternatives gave no result.
     */
    private InternalizeTokenProvider internalizeTokenProvider;
    private final QuerySelectedFieldComputer querySelectedFieldComputer;
    private final boolean isDcs;
    /**
     * Start lines of comment lines already translated. processComments handles a whole comment
     * block at its first leaf and records every line of it, so later leaves of the same block are
     * skipped instead of being replaced twice.
     */
    private final Set<Integer> processedNode;
    /**
     * The same MultiTextEdit handed to the superclass; processComments adds its ReplaceEdits to it
     * directly through addReplace.
     */
    private final MultiTextEdit edit;
    /**
     * Filled only by dispose: one map per list of selected fields, from the source name or alias
     * to its replacement.
     */
    private List<Map<String, String>> fieldMaps = Lists.newArrayList();
    private final ITranslatedV8Project project;
    private final CancelIndicator cancelIndicator;
    /**
     * Resolved lazily by getResourceFile and then reused for every translation key built by this
     * instance.
     */
    private IFile resourceFile;

    /**
     * Конструктор обработчика дерева парсинга разбираемой схемы запроса
     *
     * @param edit коллекция изменений исходного текста, в которую добавляются изменения
     * @param queryText исходный текст запроса
     * @param root корневой узел проверяемой схемы запроса
     * @param isDcs признак того, что проверяется СКД
     * @param translationProvider провайдер перевода
     * @param cancelIndicator индикатор, по которому проверяется возможное прерывание преобразования текста
     * @param rsp провайдер дополнительных сервисов
     * @param dependentModelProvider сервис для построения списка зависимых моделей
     *
     * @see MultiTextEdit
     * @see EObject
     * @see IProjectTranslationProvider
     * @see CancelIndicator
     * @see IResourceServiceProvider
     */
    @SuppressWarnings("unchecked")
    protected QlTextProcessor(MultiTextEdit edit, String queryText, EObject root, boolean isDcs,
            IProjectTranslationProvider translationProvider, CancelIndicator cancelIndicator,
            IResourceServiceProvider rsp, IDependentQuerySchemaProvider dependentModelProvider) {
        // The superclass receives the same edit, so replacements added through the inherited
        // addReplaceIfNotEmpty and through addReplace land in one collection.
        super(edit);
        this.root = root;
        this.dependentModelProvider = dependentModelProvider;
        this.isDcs = isDcs;
        this.translationProvider = translationProvider;
        // The target project is read once here; every later check of script variant and
        // default-language change uses this reference.
        project = translationProvider.getProject();
        this.cancelIndicator = cancelIndicator;
        this.dynamicDbViewFieldComputer = rsp.get(IDynamicDbViewFieldComputer.class);
        // Obtained from the plugin's injector, unlike the other collaborators that come from the
        // resource service provider.
        this.querySelectedFieldComputer = QlPlugin.getDefault().getInjector()
                .getInstance(QuerySelectedFieldComputer.class);
        // A data composition schema uses its own token provider for keyword fallback; plain
        // queries use the standard one.
        if (this.isDcs) {
            this.internalizeTokenProvider = rsp.get(DcsInternalizeTokenProvider.class);
        } else {
            this.internalizeTokenProvider = rsp.get(InternalizeTokenProvider.class);
        }
        this.resourceSetProvider = rsp.get(BmAwareResourceSetProvider.class);
        this.processedNode = new HashSet<>();
        this.edit = edit;
    }

    /**
     * Возвращает коллекцию соответствий для выбираемых запросом полей
     *
     * @return коллекция соответствий
     */
    public List<Map<String, String>> getFieldMaps() {
        // Returns the live list, which stays empty until dispose has run; calling dispose more
        // than once appends another set of maps.
        return fieldMaps;
    }

    /**
     * Заполняет коллекцию соответствий для выбираемых запросом полей, очищает кэш переводов и кэш схемы запроса.
     */
    public void dispose() {
        // Field maps are built before the cache is cleared because createFieldMap and
        // computeFieldAlias read and reuse translations computed during the traversal.
        fillFieldMaps();
        this.translationCache.clear();
        if (root instanceof QuerySchema) {
            // Only QuerySchema roots have a query cache to clean; other roots only lose their
            // translation cache.
            QlUtil.cleanUpQueryCache((QuerySchema) root);
        }
    }

    /**
     * Proxies are resolved against root first so the names come from the real element. Returns the
     * Russian name when the given project's script variant is RUSSIAN and the English name for any
     * other variant.
     */
    private String getDuallyNamedElementName(ITranslateV8Project project, DuallyNamedElement object) {
        if (object.eIsProxy()) {
            object = (DuallyNamedElement) EcoreUtil.resolve(object, root);
        }
        if (project.getScriptVariant().equals(ScriptVariant.RUSSIAN)) {
            return object.getNameRu();
        }
        return object.getName();
    }

    /**
     * Uses the target project, so the name returned is the one for the target script variant.
     */
    private String getDuallyNamedElementName(DuallyNamedElement object) {
        return getDuallyNamedElementName(this.project, object);
    }

    /**
     * Only a QuerySchema root yields maps; the computer returns one list of selected fields per
     * query part, and the maps are added in that same order.
     */
    private void fillFieldMaps() {
        if (root instanceof QuerySchema) {
            QuerySchema querySchema = (QuerySchema) root;
            List<List<EObject>> allFields = this.querySelectedFieldComputer.getSelectedFields(querySchema);
            for (List<EObject> fields : allFields) {
                Map<String, String> fieldMap = createFieldMap(fields);
                fieldMaps.add(fieldMap);
            }
        }
    }

    /**
     * The key is the field's name in the source project's script variant, the value its
     * replacement; entries with an empty key or value are dropped, and objects of other types are
     * ignored.
     */
    private Map<String, String> createFieldMap(List<EObject> fields) {
        Map<String, String> fieldMap = new HashMap<>();
        boolean isRu = isSourceProjectRussianScriptVariant();
        for (EObject object : fields) {
            // Plain db view fields are translated through the dispatcher, which may reuse a value
            // cached during the traversal.
            if (object instanceof DbViewFieldFieldDef) {
                DbViewFieldFieldDef field = (DbViewFieldFieldDef) object;
                String source = (isRu ? field.getNameRu() : field.getName());
                String translation = getReplaceText((EObject) field);
                if (StringUtils.isNotEmpty(translation) && StringUtils.isNotEmpty(source)) {
                    fieldMap.put(source, translation);
                }
            } else if (object instanceof QuerySchemaExpression) {
                QuerySchemaExpression expressionField = (QuerySchemaExpression) object;
                if (!translationCache.containsKey(expressionField)) {
                    String translation = computeFieldAlias(expressionField);
                    translationCache.put(expressionField, translation == null ? "" : translation); //$NON-NLS-1$
                }
                String translation = translationCache.get(expressionField);
                if (StringUtils.isNotEmpty(translation)) {
                    fieldMap.put(expressionField.getAlias(), translation);
                }
            }
        }
        return fieldMap;
    }

    /**
     * Rebuilds an alias the query derived from a dotted path by translating each path part. An
     * empty alias gives "". Three computed-alias shapes are handled: a path whose alias is a
     * concatenation of several parts, a path whose alias equals the path content, and a nested
     * table whose alias equals the table content. Anything else goes to getReplaceText(field).
     */
    private String computeFieldAlias(QuerySchemaExpression field) {
        String alias = field.getAlias();
        if (StringUtils.isNullOrEmpty(alias)) {
            return ""; //$NON-NLS-1$
        }
        AbstractExpression expression = field.getExpression();
        // Suppose the alias is "ContractorName", the expression's content is "Name" and its source
        // table's content is "Contractor". The first pass prepends "Name" and its translation; the
        // source is single-part, the alias is not yet matched and contains "Contractor", so it
        // becomes the next element. The second pass prepends "Contractor" and its translation, and
        // content now equals the alias. The result is the two translations joined, with
        // untranslated parts kept as they are.
        if (field.isComputeAlias() && expression instanceof MultiPartCommonExpression
                && !alias.equalsIgnoreCase(((MultiPartCommonExpression) expression).getContent())) {
            StringBuilder fieldTranslation = new StringBuilder();
            CommonExpression common = (CommonExpression) expression;
            StringBuilder content = new StringBuilder();
            // The loop stops when the accumulated content equals the alias, when the chain ends,
            // or when a part's content is not contained in the alias.
            while (!alias.equalsIgnoreCase(content.toString()) && common != null
                    && common.getContent() != null && alias.contains(common.getContent())) {
                content.insert(0, common.getContent());
                String replace = getReplaceText((EObject) common);
                if (StringUtils.isNotEmpty(replace)) {
                    fieldTranslation.insert(0, replace);
                } else {
                    fieldTranslation.insert(0, common.getContent());
                }
                // A multi-part source table is always followed; a single-part one only while the
                // alias still needs more text and contains its content, otherwise the chain ends.
                if (common instanceof MultiPartCommonExpression) {
                    CommonExpression source = ((MultiPartCommonExpression) common).getSourceTable();
                    if (source instanceof MultiPartCommonExpression) {
                        common = source;
                    } else if (!alias.equalsIgnoreCase(content.toString())
                            && alias.contains(source.getContent())) {
                        common = source;
                    } else {
                        common = null;
                    }
                } else {
                    common = null;
                }
            }
            return fieldTranslation.toString();
        } else if (field.isComputeAlias() && expression instanceof MultiPartCommonExpression
                && alias.equalsIgnoreCase(((MultiPartCommonExpression) expression).getContent())) {
            String translation = this.translationCache.get(expression);
            if (StringUtils.isNotEmpty(translation)) {
                return translation;
            }
        } else if (field.isComputeAlias() && expression instanceof NestedTableExpression) {
            CommonExpression table = ((NestedTableExpression) expression).getTable();
            if (table instanceof MultiPartCommonExpression
                    && alias.equalsIgnoreCase(((MultiPartCommonExpression) table).getContent())) {
                String translation = this.translationCache.get(table);
                if (StringUtils.isNotEmpty(translation)) {
                    return translation;
                }
            }
        }
        return getReplaceText((EObject) field);
    }

    /**
     * Reads the string feature named by the settings and removes one leading hash from single-part
     * table names. It builds a context key from the resource file, the object's feature key, the
     * settings and that value, then asks the provider for the translation into the project's
     * default language. Callers treat a null or empty result as "not translated".
     */
    protected String getTranslation(EObject source, EFeatureSettings featureSettings) {
        String stringValue = (String) source.eGet(featureSettings.getEFeature());
        if (source instanceof SinglePartQuerySchemaTable && stringValue != null
                && stringValue.startsWith(HASH_SYMBOL)) {
            stringValue = stringValue.substring(1);
        }
        FeatureKey featureKey = this.translationKeyProvider.getFeatureKey(source, featureSettings);
        ContextTranslationKey key = new ContextTranslationKeyImpl(getResourceFile(), featureKey, featureSettings,
                stringValue);
        return this.translationProvider.getTranslation(source, key, this.project.getDefaultLanguage());
    }

    /**
     * {@inheritDoc}
     */
    public boolean visit(ICompositeNode node) {
        // Descent into composite nodes continues until cancellation is requested.
        return !cancelIndicator.isCanceled();
    }

    /**
     * {@inheritDoc}
     */
    public boolean visit(ILeafNode node) {
        // Hidden leaves (comments and whitespace) are only handled by processComments. The cancel
        // indicator is checked here and in the composite visit; non-hidden leaves always let the
        // walk continue.
        if (node.isHidden()) {
            processComments(node);
            return !cancelIndicator.isCanceled();
        }
        String text = node.getText();
        // Punctuation, digits and a lone hash are never translated.
        if (isSkipSymbols(text)) {
            return true;
        }
        EObject grammarElement = node.getGrammarElement();
        EObject nodeSemanticElement = node.getSemanticElement();
        // The node's own semantic element only decides the early exits below. The actual semantic
        // object, found by walking up the node model, is what gets translated.
        EObject semanticElement = NodeModelUtils.findActualSemanticObjectFor(node);
        String replace = null;
        // Comparison operators and number literals keep their text.
        if (nodeSemanticElement instanceof LogicalCompareOperatorExpression
                || nodeSemanticElement instanceof NumberLiteralExpression) {
            return true;
        } else if (grammarElement instanceof EnumLiteralDeclaration) {
            replace = getReplaceText((EnumLiteralDeclaration) grammarElement);
            addReplaceIfNotEmpty(node, replace);
            return true;
        } else if (grammarElement instanceof Keyword
                && !(semanticElement instanceof MultiPartCommonExpression)
                && !(semanticElement instanceof QuerySchemaExpression)
                && !(semanticElement instanceof SinglePartCommonExpression)
                && !(semanticElement instanceof MultiPartQuerySchemaTable)
                && !(semanticElement instanceof AbstractQuerySchemaSource)
                && !(semanticElement instanceof ParameterExpression)) {
            // A keyword whose own semantic element is a multi-part expression is left unchanged.
            if (nodeSemanticElement instanceof MultiPartCommonExpression) {
                return true;
            }
            replace = getReplaceText((Keyword) grammarElement);
            addReplaceIfNotEmpty(node, replace);
            return true;
        }
        // Every other leaf is replaced by the translation of its semantic object; a null or empty
        // result adds no edit.
        replace = getReplaceText(semanticElement);
        addReplaceIfNotEmpty(node, replace);
        return true;
    }

    /**
     * Возвращает переведенное значение для переданного объекта типа {@link EObject}
     *
     * В зависимости от типа передаваемого объекта вызывается один из нижеследующих методов, который возвращает перевод
     * Если переданный объект уже есть в кэше и для него был ранее получен перевод, то повторной трансляции не происходит
     *
     * @param object обрабатываемый объект для которого запрашивается перевод
     * @return - перевод для объекта или <code>null</code>
     *
     * @see CommonExpression
     * @see QuerySchemaExpression
     * @see QuerySchemaTable
     * @see QuerySchemaNestedQuery
     * @see QuerySchemaTempTableDescription
     * @see AbstractQuerySchemaPresentation
     * @see MultiPartQuerySchemaTable
     * @see SinglePartQuerySchemaTable
     * @see ParameterExpression
     * @see FunctionInvocationExpression
     * @see QuerySchemaTotalControlPoint
     * @see StringLiteralExpression
     * @see DbViewNestedTableFromQuery
     * @see DbViewFromQuery
     * @see DbViewFieldFieldDefFromQuery
     * @see DbViewFieldFieldDef
     * @see DbViewFieldTableDef
     * @see DbViewDescriptionTempTable
     * @see MdObject
     * @see DuallyNamedElement
     * @see com.e1c.langtool.v8.dt.translator.INamedEObjectNameProvider#getTranslatedName(EObject,
     *      IProjectTranslationProvider)
     */
    protected String getReplaceText(EObject object) {
        if (object == null) {
            return null;
        }
        // A cache hit may return "" instead of null for objects known to have no replacement, and
        // it also ends recursion on objects marked in progress.
        if (this.translationCache.containsKey(object)) {
            return this.translationCache.get(object);
        }
        String replace = null;
        // The checks run in this order and the first match wins, so moving a branch changes which
        // overload handles an object that is an instance of more than one listed type.
        if (object instanceof CommonExpression) {
            replace = getReplaceText((CommonExpression) object);
        } else if (object instanceof QuerySchemaExpression) {
            replace = getReplaceText((QuerySchemaExpression) object);
        } else if (object instanceof QuerySchemaTable) {
            replace = getReplaceText((QuerySchemaTable) object);
        } else if (object instanceof QuerySchemaNestedQuery) {
            replace = getReplaceText((QuerySchemaNestedQuery) object);
        } else if (object instanceof QuerySchemaTempTableDescription) {
            replace = getReplaceText((QuerySchemaTempTableDescription) object);
        } else if (object instanceof AbstractQuerySchemaPresentation) {
            replace = getReplaceText((AbstractQuerySchemaPresentation) object);
        } else if (object instanceof MultiPartQuerySchemaTable) {
            replace = getReplaceText((MultiPartQuerySchemaTable) object);
        } else if (object instanceof SinglePartQuerySchemaTable) {
            replace = getReplaceText((SinglePartQuerySchemaTable) object);
        } else if (object instanceof ParameterExpression) {
            replace = getReplaceText((ParameterExpression) object);
        } else if (object instanceof FunctionInvocationExpression) {
            replace = getReplaceText((FunctionInvocationExpression) object);
        } else if (object instanceof QuerySchemaTotalControlPoint) {
            replace = getReplaceText((QuerySchemaTotalControlPoint) object);
        } else if (object instanceof StringLiteralExpression) {
            replace = getReplaceText((StringLiteralExpression) object);
        } else if (object instanceof DbViewNestedTableFromQuery) {
            replace = getReplaceText((DbViewNestedTableFromQuery) object);
        } else if (object instanceof DbViewFromQuery) {
            replace = getReplaceText((DbViewFromQuery) object);
        } else if (object instanceof DbViewFieldFieldDefFromQuery) {
            replace = getReplaceText((DbViewFieldFieldDefFromQuery) object);
        } else if (object instanceof DbViewFieldFieldDef) {
            replace = getReplaceText((DbViewFieldFieldDef) object);
        } else if (object instanceof DbViewFieldTableDef) {
            replace = getReplaceText((DbViewFieldTableDef) object);
        } else if (object instanceof DbViewDescriptionTempTable) {
            replace = getReplaceText((DbViewDescriptionTempTable) object);
        } else if (object instanceof MdObject) {
            replace = getReplaceText((MdObject) object);
        } else if (object instanceof DuallyNamedElement) {
            replace = getReplaceText((DuallyNamedElement) object);
        } else {
            // попытка вычислить перевод иным способом
            Pair<String, String> translation = this.namedEObjectNameProvider.getTranslatedName(object,
                this.translationProvider);
            if (translation != null) {
                replace = translation.getValue();
            } else if (QlPlugin.getDefault().isDebugging()) {
                System.err.println("QlTextProcessor: unknown replace text type: " + object.getClass() //$NON-NLS-1$
                    .toString());
            }
        }
        // Storing here also overwrites the empty placeholder that the single-part table overload
        // puts in while it works.
        this.translationCache.put(object, replace == null ? "" : replace); //$NON-NLS-1$
        return replace;
    }

    /**
     * Translates a whole comment block when its first unprocessed line is reached. The block text
     * is looked up as a stored translation under a comment key; then each original comment line's
     * text is replaced in place by the translated line with the same index.
     */
    private void processComments(ILeafNode node) {
        // Only hidden comment leaves on lines not yet recorded are handled; any later comment leaf
        // starting on a recorded line is skipped.
        if (!node.isHidden()
                || !QlUtil.isCommentNode(node)
                || this.processedNode.contains(node.getStartLine())) {
            return;
        }
        List<ILeafNode> lines = QlUtil.getCommentBlock(node);
        String text = QlUtil.getCommentText(lines);
        if (StringUtils.isBlank(text)) {
            return;
        }
        FeatureKey featureKey = QlUtil.getCommentFeatureKey(this.translationKeyProvider, root, text);
        ContextTranslationKey contextKey = new ContextTranslationKeyImpl(getResourceFile(),
                featureKey, QlFeatureSettings.Literals.COMMENT__DESCRIPTION, text);

        // Carriage returns are removed and the negative limit keeps trailing empty strings, so the
        // number of parts matches the number of lines in the comment text.
        String[] parts = text.replace("\r", "").split("\n", -1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

        String translation = this.translationProvider.getStoredTranslation(contextKey,
            this.project.getDefaultLanguage(), new ITranslationStorageProvider.Storage.Type[0]);
        // Comments without a stored translation stay as they are; no computed fallback is tried.
        if (translation == null || translation.isEmpty()) {
            return;
        }
        String[] translations = translation.replace("\r", "").split("\n", -1); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        List<String> newParts = new ArrayList<>();
        // Line counts are made to match. With three source lines and two translated lines, the
        // third line gets "". With three source lines and four translated lines, the first two are
        // kept and the third becomes the third and fourth translated lines joined by a space.
        if (translations.length == parts.length) {
            newParts.addAll(List.of(translations));
        } else if (translations.length < parts.length) {
            newParts.addAll(List.of(translations));
            while (parts.length > newParts.size()) {
                newParts.add(""); //$NON-NLS-1$
            }
        } else if (translations.length > parts.length) {
            newParts.addAll(List.of(Arrays.copyOf(translations, parts.length)));
            int lastIndex = newParts.size() - 1;
            StringBuilder sb = new StringBuilder();
            for (int i = lastIndex; i < translations.length; i++) {
                if (sb.length() > 0) {
                    sb.append(" "); //$NON-NLS-1$
                }
                sb.append(translations[i]);
            }
            newParts.set(lastIndex, sb.toString());
        }
        // Index i walks the source parts and j the comment leaves. Leaves whose own comment text
        // is empty are skipped, and an empty part consumes no leaf, so blank lines on both sides
        // stay aligned.
        for (int i = 0, j = 0; i < parts.length && i < newParts.size() && j < lines.size(); i++) {
            while (j < lines.size() && QlUtil.getCommentText(List.of(lines.get(j))).isEmpty()) {
                j++;
            }
            if (j < lines.size() && !parts[i].isEmpty()) {
                ILeafNode line = lines.get(j++);
                // Assuming the line's comment text is a suffix of the leaf text, trailing
                // whitespace is ignored and the part is located by its length from the end. For a
                // leaf text "// Total  " and part "Total", the edit starts at the leaf offset plus
                // 8 minus 5.
                String txt = line.getText().stripTrailing();
                addReplace(line.getOffset() + txt.length() - parts[i].length(), parts[i], newParts.get(i));
            }
        }
        // All lines of the block are recorded even when no edit was added, so the block is never
        // looked up again.
        lines.forEach(n -> processedNode.add(n.getStartLine()));
    }

    /**
     * No edit is added when the text would stay the same. Eclipse rejects overlapping children in
     * a MultiTextEdit, so each range must be replaced only once.
     */
    private void addReplace(int offset, String source, String replace) {
        if (!source.equals(replace)) {
            edit.addChild(new ReplaceEdit(offset, source.length(), replace));
        }
    }

    /**
     * True for text matching SKIP_SYMBOLS_PATTERN in full, or for a lone hash.
     */
    private boolean isSkipSymbols(String text) {
        if (SKIP_SYMBOLS_PATTERN.matcher(text).matches() || text.equals(HASH_SYMBOL)) {
            return true;
        }
        return false;
    }

    /**
     * A view built from a query is named after what produced it: a table's containing source, a
     * nested query's alias, or the placement table of a select query. Any other case uses the
     * view's own name in the target script variant.
     */
    private String getReplaceText(DbViewFromQuery object) {
        EObject mdObject = object.getMdObject();
        if (mdObject instanceof AbstractQuerySchemaTable) {
            return getReplaceText(mdObject.eContainer());
        } else if (mdObject instanceof QuerySchemaNestedQuery) {
            return getReplaceText(mdObject);
        } else if (mdObject instanceof QuerySchemaSelectQuery) {
            return getReplaceText(((QuerySchemaSelectQuery) mdObject).getPlacementTable());
        }
        return getDuallyNamedElementName(object);
    }

    /**
     * When the field maps to a different model object, that object's translation is used;
     * otherwise the field's own target-variant name. In both cases updateReplaceText may rebuild a
     * compound name from the field's source-variant name.
     */
    private String getReplaceText(DbViewFieldFieldDef object) {
        String replace = null;
        EObject model = getModelObject((DbViewElement) object);
        if (model != null && !object.equals(model)) {
            replace = getReplaceText(model);
        } else {
            replace = getDuallyNamedElementName(object);
            model = object;
        }
        String content = (isSourceProjectRussianScriptVariant() ? object.getNameRu() : object.getName());
        return updateReplaceText(object, model, content, replace);
    }

    /**
     * The model is followed up to two levels. A field derived from another view field is
     * translated through that field's model (or the field itself when it has none), and the
     * compound-name rebuild then uses the intermediate field rather than this one. Non-view models
     * are translated directly, and without a model the field's own target-variant name is used.
     */
    private String getReplaceText(DbViewFieldFieldDefFromQuery object) {
        EObject model = getModelObject((DbViewElement) object);
        String replace = null;
        if (model != null) {
            if (model instanceof DbViewElement) {
                EObject model2 = getModelObject((DbViewElement) model);
                if (model2 != null) {
                    replace = getReplaceText(model2);
                } else {
                    replace = getReplaceText(model);
                    model2 = model;
                }
                String content = (isSourceProjectRussianScriptVariant() ? object.getNameRu() : object.getName());
                return updateReplaceText((DbViewElement) model, model2, content, replace);
            } else {
                replace = getReplaceText(model);
            }
        } else {
            replace = getDuallyNamedElementName(object);
        }
        String content = (isSourceProjectRussianScriptVariant() ? object.getNameRu() : object.getName());
        return updateReplaceText(object, model, content, replace);
    }

    /**
     * A nested table is named after the container of its metadata object, which is resolved
     * through the dispatcher.
     */
    private String getReplaceText(DbViewNestedTableFromQuery object) {
        EObject mdObject = object.getMdObject();
        if (mdObject != null) {
            return getReplaceText(mdObject.eContainer());
        }
        return getDuallyNamedElementName(object);
    }

    /**
     * The metadata object's translation is used only when one of the view's names equals the
     * metadata name or the view's English and Russian names are the same. Otherwise the view keeps
     * its own target-variant name. Non-metadata models are translated directly.
     */
    private String getReplaceText(DbViewFieldTableDef object) {
        EObject mdObject = object.getMdObject();
        if (mdObject != null) {
            if (mdObject instanceof MdObject) {
                String mdName = ((MdObject) mdObject).getName();
                if (object.getName().equalsIgnoreCase(mdName)
                        || object.getNameRu().equalsIgnoreCase(mdName)
                        || object.getName().equalsIgnoreCase(object.getNameRu())) {
                    return getReplaceText(mdObject);
                } else {
                    return getDuallyNamedElementName(object);
                }
            } else {
                return getReplaceText(mdObject);
            }
        }
        return getDuallyNamedElementName(object);
    }

    /**
     * Outer-parameter tables translate their metadata object and other temp tables its container.
     * Without one, the first object the mapper reports as the source is used; failing that, the
     * enclosing operators are searched outward for a source whose alias equals this table's name.
     */
    private String getReplaceText(DbViewDescriptionTempTable object) {
        EObject mdObject = object.getMdObject();
        if (mdObject != null && object instanceof DbViewOuterParamTable) {
            return getReplaceText(mdObject);
        } else if (mdObject != null) {
            return getReplaceText(mdObject.eContainer());
        } else {
            Set<EObject> sourceObjects = this.qlMapper.getSourceObjects(object);
            if (!sourceObjects.isEmpty()) {
                EObject source = sourceObjects.iterator().next();
                return getReplaceText(source);
            }
            String name = object.getName();
            QuerySchemaOperator operator = EcoreUtil2.getContainerOfType(object, QuerySchemaOperator.class);
            while (operator != null) {
                for (QuerySchemaSource source : operator.getSources()) {
                    AbstractQuerySchemaSource sourceSource = source.getSource();
                    // A matching source that is a table whose db view is this very object yields
                    // null when its alias is explicit or the table is already cached. Any other
                    // matching source is translated through the dispatcher.
                    if (name != null && name.equalsIgnoreCase(sourceSource.getAlias())) {
                        if (sourceSource instanceof QuerySchemaTable) {
                            AbstractQuerySchemaTable table = ((QuerySchemaTable) source.getSource()).getTable();
                            DbViewElement dbView = this.dynamicDbViewFieldComputer.computeDbView(table);
                            if (object.equals(dbView)
                                    && (!sourceSource.isComputeAlias() || this.translationCache.containsKey(table))) {
                                return null;
                            }
                        }
                        return getReplaceText(sourceSource);
                    }
                }
                // Searching continues from the operator's container, so sources of outer queries
                // are also checked.
                operator = EcoreUtil2.getContainerOfType(operator.eContainer(), QuerySchemaOperator.class);
            }
        }
        return getDuallyNamedElementName(object);
    }

    /**
     * Without a default-language change the alias is returned as is. Otherwise a stored alias
     * translation wins; failing that, the alias is derived from the table's translation in one of
     * three ways below, and the original alias is the final fallback.
     */
    private String getReplaceText(QuerySchemaTable object) {
        if (!this.project.isChangeDefaultLanguage()) {
            return object.getAlias();
        }

        String replace = getTranslation(object, QlFeatureSettings.Literals.ABSTRACT_QUERY_SCHEMA_SOURCE__ALIAS);
        if (StringUtils.isNotEmpty(replace)) {
            return replace;
        }
        String alias = object.getAlias();
        AbstractQuerySchemaTable table = object.getTable();
        String fullTableName = ""; //$NON-NLS-1$
        if (table != null) {
            fullTableName = table.getFullTableName();
        }
        // An alias equal to the table name takes the table's translation.
        if (alias != null && table != null && alias.equalsIgnoreCase(table.getTableName())) {
            replace = getReplaceText(table);
        } else if (table instanceof SinglePartQuerySchemaTable && (alias == null
                || (table.getTableName().startsWith(HASH_SYMBOL)
                        && alias.equalsIgnoreCase(table.getTableName().substring(1))))) {
            replace = getReplaceText((SinglePartQuerySchemaTable) table);
            if (replace != null && replace.startsWith(HASH_SYMBOL)) {
                replace = replace.substring(1);
            }
        } else if (alias != null && table != null && fullTableName.replace(".", "").contains(alias)) {
            String[] sourceNameParts = fullTableName.split("\\."); //$NON-NLS-1$
            String[] nameParts = sourceNameParts.clone();
            int partIndex = nameParts.length - 1;
            for (AbstractQuerySchemaTable parentTable = table; partIndex >= 0 && parentTable != null; partIndex--,
                    parentTable = ((MultiPartQuerySchemaTable) parentTable).getParentTable()) {
                String partReplace = getReplaceText(parentTable);
                if (partReplace != null) {
                    nameParts[partIndex] = partReplace;
                }
                if (!(parentTable instanceof MultiPartQuerySchemaTable)) {
                    break;
                }
            }
            String sourceName = ""; //$NON-NLS-1$
            String newName = ""; //$NON-NLS-1$
            // Parts are then collected from the end while the alias contains them. With the parts
            // above, "Goods" is taken first and "CatalogGoods" next, which equals the alias, so
            // the joined translated parts become the replacement. A part not contained in the
            // alias is skipped.
            for (int i = nameParts.length - 1; i >= 0; i--) {
                if (alias.contains(sourceNameParts[i])) {
                    sourceName = sourceNameParts[i] + sourceName;
                    newName = nameParts[i] + newName;
                }
                if (alias.equalsIgnoreCase(sourceName)) {
                    replace = newName;
                    break;
                }
            }

        }
        if (StringUtils.isNotEmpty(replace)) {
            return replace;
        }
        return alias;
    }

    /**
     * Without a default-language change the alias stays; otherwise a stored alias translation is
     * used, falling back to the alias.
     */
    private String getReplaceText(QuerySchemaNestedQuery object) {
        if (!this.project.isChangeDefaultLanguage()) {
            return object.getAlias();
        }
        String replace = getTranslation(object, QlFeatureSettings.Literals.ABSTRACT_QUERY_SCHEMA_SOURCE__ALIAS);
        if (StringUtils.isNotEmpty(replace)) {
            return replace;
        }
        return object.getAlias();
    }

    /**
     * Returns null without a default-language change. A stored alias translation wins. An empty or
     * computed alias yields that empty result, and an explicit alias equal to the parameter name
     * takes the parameter's translation, falling back to the alias.
     */
    private String getReplaceText(QuerySchemaTempTableDescription object) {
        if (!this.project.isChangeDefaultLanguage()) {
            return null;
        }
        String replace = getTranslation(object,
            QlFeatureSettings.Literals.ABSTRACT_QUERY_SCHEMA_SOURCE__ALIAS);
        if (StringUtils.isNotEmpty(replace)) {
            return replace;
        }
        String alias = object.getAlias();
        if (StringUtils.isNullOrEmpty(alias) || object.isComputeAlias()) {
            return replace;
        }
        ParameterExpression parameter = object.getTable();
        if (parameter != null && alias.equalsIgnoreCase(parameter.getName())) {
            replace = getTranslation(parameter,
                QlFeatureSettings.Literals.PARAMETER_EXPRESSION__NAME);
        }
        if (StringUtils.isNotEmpty(replace)) {
            return replace;
        }
        return alias;
    }

    /**
     * Presentations are translated only from stored translations and only when the default
     * language changes.
     */
    private String getReplaceText(AbstractQuerySchemaPresentation object) {
        if (!this.project.isChangeDefaultLanguage()) {
            return null;
        }
        String replace = getTranslation(object,
            QlFeatureSettings.Literals.ABSTRACT_QUERY_SCHEMA_PRESENTATION__PRESENTATION);
        if (StringUtils.isNotEmpty(replace)) {
            return replace;
        }
        return null;
    }

    /**
     * Returns null unless the default language or the script variant changes. A stored table-name
     * translation wins, though with only a script-variant change the original name is kept; either
     * way one leading hash is removed.
     */
    private String getReplaceText(SinglePartQuerySchemaTable object) {
        DbViewElement dbView;
        if (!this.project.isChangeDefaultLanguage() && !this.project.isChangeScriptVariant()) {
            return null;
        }
        String replace = getTranslation(object, QlFeatureSettings.Literals.ABSTRACT_QUERY_SCHEMA_TABLE__TABLE_NAME);
        if (StringUtils.isNotEmpty(replace)) {
            if (!this.project.isChangeDefaultLanguage()) {
                replace = object.getTableName();
            }
            if (replace.startsWith(HASH_SYMBOL)) {
                return replace.substring(1);
            }
            return replace;
        }
        dbView = null;
        try {
            // A failure to compute the view is logged and treated as no view.
            dbView = this.dynamicDbViewFieldComputer.computeDbView(object);
        } catch (Exception e) {
            QlPlugin.logError(e);
        }
        // With only a script-variant change, a temp-table view whose name starts with a hash keeps
        // its name without the hash.
        if (!this.project.isChangeDefaultLanguage()
                && (dbView instanceof DbViewDescriptionTempTable && object.getTableName().startsWith(HASH_SYMBOL))) {
            return object.getTableName().substring(1);

        }

        // заглушка, чтобы предотвратить зацикливание при повторном запросе перевода для этого же объекта
        this.translationCache.put(object, ""); //$NON-NLS-1$

        // Query-derived views are translated through the dispatcher with the hash stripped. For
        // other views, the view's model object is tried first, then an enum value from the db-view
        // terms provider for the target script.
        if (isQlObjects(dbView)) {
            replace = getReplaceText((EObject) dbView);

            if (replace != null && replace.startsWith(HASH_SYMBOL)) {
                replace = replace.substring(1);
            }
        } else {

            EObject model = getModelObject(dbView);
            if (model != null) {
                replace = getReplaceText(model);
            } else {
                replace = this.dbViewTermsProvider.getInternalizeEnumValue(object.getTableName(),
                    this.project.getScriptVariant().equals(ScriptVariant.RUSSIAN));
                if (StringUtils.isNotEmpty(replace)) {
                    return replace;
                }

                // Otherwise, when this table is a part of a multi-part table name, its segment is
                // taken from the parent's view name in the target variant.
                ICompositeNode node = NodeModelUtils.findActualNodeFor(object);
                ICompositeNode parent = node.getParent();
                EObject parentObject = NodeModelUtils.findActualSemanticObjectFor(parent);
                if (parentObject instanceof MultiPartQuerySchemaTable) {
                    String fullTableName = ((MultiPartQuerySchemaTable) parentObject).getFullTableName();
                    String[] nameParts = fullTableName.split("\\.");
                    int i = nameParts.length - 1;
                    // The condition does not change inside the loop. If this table is the parent's
                    // parent table, i stops at one less than the last index, otherwise it runs
                    // down to -1 and nothing is replaced. For a parent named "Catalog.Goods", i
                    // ends at 0 and the first segment of the parent view's target name is used.
                    while (i >= 0) {
                        i--;
                        if (object.equals(((MultiPartQuerySchemaTable) parentObject).getParentTable())) {
                            break;
                        }
                    }
                    if (i >= 0 && nameParts.length > 0) {
                        dbView = null;
                        try {
                            dbView = this.dynamicDbViewFieldComputer.computeDbView(parentObject);
                        } catch (Exception e) {
                            QlPlugin.logError(e);
                            return null;
                        }
                        fullTableName = getDuallyNamedElementName(dbView);
                        nameParts = fullTableName.split("\\."); //$NON-NLS-1$
                        if (nameParts.length > i) {
                            replace = nameParts[i];
                        }
                    }
                } else if (QlPlugin.getDefault().isDebugging()) {
                    URI uri = EcoreUtil.getURI(object);
                    System.err.println("Unknown type: " + object.getClass().toString() + //$NON-NLS-1$
                            ", URI: " + uri.toString()); //$NON-NLS-1$
                }
            }
        }

        return replace;
    }

    /**
     * Parameter names are translated only from stored translations and only when the default
     * language changes.
     */
    private String getReplaceText(ParameterExpression object) {
        if (!this.project.isChangeDefaultLanguage()) {
            return null;
        }
        String replace = getTranslation(object, QlFeatureSettings.Literals.PARAMETER_EXPRESSION__NAME);
        if (StringUtils.isNotEmpty(replace)) {
            return replace;
        }
        return null;
    }

    /**
     * An explicit alias is returned unchanged when neither language nor script variant changes.
     * Otherwise a stored alias translation is tried (only with a language change); an empty alias
     * gives null; then the alias is derived from its expression, falling back to the alias itself.
     */
    private String getReplaceText(QuerySchemaExpression object) {
        String objectAlias = object.getAlias();
        if (!this.project.isChangeDefaultLanguage() && !this.project.isChangeScriptVariant()
                && !object.isComputeAlias()) {
            return objectAlias;
        }
        String replace = null;
        if (this.project.isChangeDefaultLanguage()) {
            replace = getTranslation(object, QlFeatureSettings.Literals.QUERY_SCHEMA_EXPRESSION__ALIAS);
        }
        if (StringUtils.isNotEmpty(replace)) {
            return replace;
        }
        if (StringUtils.isNullOrEmpty(objectAlias)) {
            return null;
        }
        AbstractExpression expression = object.getExpression();
        // A casted field is unwrapped so the alias can be compared with the field inside the cast.
        if (expression instanceof FieldWithCasting) {
            expression = ((FieldWithCasting) expression).getCastOperation().getExpression();
        }
        if (expression instanceof CommonExpression) {
            CommonExpression commonExpression = (CommonExpression) expression;
            // Only an alias equal to the expression's content or to the parameter name follows
            // that expression's translation.
            if (objectAlias.equalsIgnoreCase(commonExpression.getContent())) {
                replace = getReplaceText(expression);
            }
        } else if (expression instanceof ParameterExpression) {
            ParameterExpression parameterExpression = (ParameterExpression) expression;
            if (objectAlias.equalsIgnoreCase(parameterExpression.getName())) {
                replace = getTranslation(expression, QlFeatureSettings.Literals.PARAMETER_EXPRESSION__NAME);
            }
        }
        if (StringUtils.isNotEmpty(replace)) {
            return replace;
        }
        return objectAlias;
    }

    /**
     * Total control point columns are translated only from stored translations and only when the
     * default language changes.
     */
    private String getReplaceText(QuerySchemaTotalControlPoint object) {
        if (!this.project.isChangeDefaultLanguage()) {
            return null;
        }
        String replace = getTranslation(object,
            QlFeatureSettings.Literals.QUERY_SCHEMA_TOTAL_CONTROL_POINT__COLUMN_NAME);
        if (StringUtils.isNotEmpty(replace)) {
            return replace;
        }
        return null;
    }

    /**
     * The literal content is looked up among stored translations first and computed translations
     * second, and either result is formatted for use inside a literal. Without a default-language
     * change, or when both lookups are empty, the literal stays as is.
     */
    private String getReplaceText(StringLiteralExpression object) {
        if (!this.project.isChangeDefaultLanguage()) {
            return null;
        }

        String stringValue = QlUtil.getStringLiteralContent(object, false);
        FeatureKey featureKey = this.translationKeyProvider.getFeatureKey(object,
            QlFeatureSettings.Literals.STRING_LITERAL_EXPRESSION__CONTENT);
        ContextTranslationKey contextKey = new ContextTranslationKeyImpl(getResourceFile(), featureKey,
                QlFeatureSettings.Literals.STRING_LITERAL_EXPRESSION__CONTENT,
                stringValue);
        String translation = this.translationProvider.getStoredTranslation(contextKey, this.project.getDefaultLanguage(),
            new ITranslationStorageProvider.Storage.Type[0]);
        if (StringUtils.isNotEmpty(translation)) {
            return QlUtil.formatForStringLiteralContent(translation);
        }
        translation = this.computedNameTranslationService.computeTranslatedString(object,
            QlFeatureSettings.Literals.STRING_LITERAL_EXPRESSION__CONTENT, this.translationProvider,
            this.project.getDefaultLanguage());
        if (StringUtils.isNotEmpty(translation)) {
            return QlUtil.formatForStringLiteralContent(translation);
        }

        return null;
    }

    /**
     * Dispatches to the overload for the view element type; the first matching check wins. Unknown
     * types give null, with a debug message when the plugin is debugging.
     */
    private EObject getModelObject(DbViewElement object) {
        if (object == null) {
            return null;
        }
        if (object instanceof DbViewVirtualFieldDef) {
            return getModelObject((DbViewVirtualFieldDef) object);
        } else if (object instanceof DbViewFieldFieldDefFromQuery) {
            return getModelObject((DbViewFieldFieldDefFromQuery) object);
        } else if (object instanceof DbViewFieldFieldDef) {
            return getModelObject((DbViewFieldFieldDef) object);
        } else if (object instanceof DbViewTableDef) {
            return getModelObject((DbViewTableDef) object);
        } else if (object instanceof DbViewFieldTableDef) {
            return getModelObject((DbViewFieldTableDef) object);
        } else if (QlPlugin.getDefault().isDebugging()) {
            System.err.println("QlTextProcessor: unknown model source type: " + object.getClass().toString()); //$NON-NLS-1$
        }
        return null;
    }

    /**
     * Swaps a keyword within its grammar alternatives, treating the keywords as consecutive pairs
     * with the non-Russian spelling first and the Russian one second. Leading non-keyword elements
     * are counted in shift so the pairs start at the right position.
     */
    private String getReplaceText(Keyword keyword) {

        if (!this.project.isChangeScriptVariant()) {
            return null;
        }
        String replace = null;
        boolean isRussian = this.project.getScriptVariant().equals(ScriptVariant.RUSSIAN);
        EObject container = keyword.eContainer();
        if (container instanceof Alternatives && ((Alternatives) container).getElements().contains(keyword)) {
            Alternatives alternatives = (Alternatives) container;
            int shift = 0;
            for (Object element : alternatives.getElements()) {
                if (element instanceof Keyword) {
                    break;
                }
                shift++;
            }

            int index = alternatives.getElements().indexOf(keyword);
            // For elements [E1, R1, E2, R2] with shift 0 and keyword R2 at index 3, the odd sum
            // moves it to 2. A Russian target then picks index 3, any other target index 2.
            if (((index + shift) % 2) > 0) {
                index--;
            }
            if (isRussian) {
                index++;
            }
            EObject replaceObject = alternatives.getElements().get(index);
            if (replaceObject instanceof Keyword) {
                replace = ((Keyword) replaceObject).getValue();
            }
        }
        // When the alternatives give nothing, the internalize token provider supplies the keyword
        // for the target script.
        if (StringUtils.isNullOrEmpty(replace)) {
            replace = this.internalizeTokenProvider.getInternalizeKeyword(keyword, isRussian);
        }
        return replace;
    }

    /**
     * Without a default-language change the metadata name is returned. Otherwise the translation
     * is computed lazily by the provider below and held in the provider's name cache keyed by the
     * object's URI.
     */
    private String getReplaceText(MdObject object) {

        if (!this.project.isChangeDefaultLanguage()) {
            return object.getName();
        }

        URI objectUri = EcoreUtil.getURI(object);
        Provider<String> provider = () -> {
            String replace = null;
            // The model is looked up by the object, then by its URI, then by the project of the
            // resource file.
            IBmModel model = this.modelManager.getModel(object);
            if (model == null) {
                model = this.modelManager.getModel(objectUri);
            }
            if (model == null) {
                model = this.modelManager.getModel(getResourceFile().getProject());
            }
            // An existing transaction is reused; otherwise a read-only one is opened here and
            // committed in the finally block, and only a transaction opened here is committed.
            IBmTransaction transaction = model.getEngine().getCurrentTransaction();
            boolean isNewTransaction = false;
            if (transaction == null) {
                transaction = model.getEngine().beginReadOnlyTransaction(true);
                isNewTransaction = true;
            }
            try {
                MdObject source = null;
                // Proxies are loaded by URI inside the transaction; other objects are converted to
                // their transaction counterpart.
                if (object.eIsProxy()) {
                    source = (MdObject) transaction.getObjectByUri(objectUri);
                } else {
                    source = transaction.toTransactionObject(object);
                }
                Pair<String, String> translation = this.namedEObjectNameProvider.getTranslatedName(source,
                    translationProvider);
                // The translation is accepted only when its key equals the metadata name ignoring
                // case; otherwise the name itself is returned.
                if (translation != null && source.getName().equalsIgnoreCase(translation.getKey())) {
                    replace = translation.getValue();
                }
                if (StringUtils.isNullOrEmpty(replace)) {
                    replace = source.getName();
                }
            } finally {
                if (isNewTransaction) {
                    transaction.commit();
                }
            }
            return replace;
        };
        ModelNameTranslationCache cache = translationProvider.getCache(ModelNameTranslationCache.class);
        return cache.getTranslation(objectUri, provider);
    }

    /**
     * An empty target-variant name becomes null, so the dispatcher caches "" and no edit is added.
     */
    private String getReplaceText(DuallyNamedElement object) {
        String replace = getDuallyNamedElementName(object);
        if (StringUtils.isNullOrEmpty(replace)) {
            replace = null;
        }
        return replace;
    }

    /**
     * Returns the metadata object when present. Otherwise the first source object the mapper
     * reports is returned, except for a star select field directly inside an operator: then the
     * FROM views are searched for a field whose English or Russian name equals this field's name,
     * and the star field itself is returned if none matches.
     */
    private EObject getModelObject(DbViewFieldFieldDefFromQuery object) {
        EObject mdObject = object.getMdObject();
        if (mdObject == null) {
            Set<EObject> sourceObjects = this.qlMapper.getSourceObjects(object);
            if (!sourceObjects.isEmpty()) {
                EObject source = sourceObjects.iterator().next();
                if (source instanceof QuerySchemaExpression
                        && ((QuerySchemaExpression) source).getExpression() instanceof StarExpression
                        && source.eContainer() instanceof QuerySchemaOperator) {
                    QuerySchemaOperator operator = ((QuerySchemaOperator) source.eContainer());
                    for (DbViewDef dbView : operator.getDbViewByFrom()) {
                        EObject sourceMd = dbView.getMdObject();
                        List<DbViewElement> fields = this.dynamicDbViewFieldComputer
                            .computeFieldsBySemanticObject(sourceMd);
                        for (DbViewElement field : fields) {
                            if (field.getName().equalsIgnoreCase(object.getName())
                                    || field.getNameRu().equalsIgnoreCase(object.getName())) {

                                return field;

                            }
                        }
                    }
                    return source;
                } else {
                    return source;
                }
            }
        }
        return mdObject;
    }

    /**
     * A field backed by a basic feature maps to that feature. Without a script-variant change, or
     * inside an outer-parameter table, there is no model; otherwise the field maps to itself,
     * which callers read as "use its own names".
     */
    private EObject getModelObject(DbViewFieldFieldDef object) {
        EObject mdObject = object.getMdObject();
        if (mdObject instanceof BasicFeature) {
            return mdObject;
        }
        if (!this.project.isChangeScriptVariant()) {
            return null;
        }
        if (object.eContainer() instanceof DbViewOuterParamTable) {
            return null;
        }
        return object;
    }

    /**
     * Maps to the metadata object when there is one; otherwise to itself, but only when the script
     * variant changes.
     */
    private EObject getModelObject(DbViewFieldTableDef object) {
        EObject mdObject = object.getMdObject();
        if (mdObject instanceof MdObject) {
            return mdObject;
        }
        if (!this.project.isChangeScriptVariant()) {
            return null;
        }
        return object;
    }

    /**
     * Same rule as for field tables: metadata object first, then itself when the script variant
     * changes, else null.
     */
    private EObject getModelObject(DbViewTableDef object) {
        EObject mdObject = object.getMdObject();
        if (mdObject instanceof MdObject) {
            return mdObject;
        }
        if (!this.project.isChangeScriptVariant()) {
            return null;
        }
        return object;
    }

    /**
     * Returns null unless the language or the script variant changes, or when no view can be
     * computed. Otherwise the replacement comes from the view's metadata or names, falling back to
     * a stored table-name translation.
     */
    private String getReplaceText(MultiPartQuerySchemaTable object) {
        if (!this.project.isChangeDefaultLanguage() && !this.project.isChangeScriptVariant()) {
            return null;
        }
        String replace = null;
        DbViewElement dbView = null;
        try {
            dbView = this.dynamicDbViewFieldComputer.computeDbView(object);
        } catch (Exception e) {
            QlPlugin.logError(e);
        }
        if (dbView == null) {
            return null;
        }

        EObject mdObject = dbView.getMdObject();
        if (mdObject != null) {
            // When the table name differs from the metadata name, or only the script variant
            // changes, the segment in the same position of the view's target-variant name is used.
            // For a full name "A.B.C" with table name "C", i is 2, and a view named "X.Y.Z" gives
            // "Z".
            if (!object.getTableName().equalsIgnoreCase((String) mdObject.eGet(
                MdClassPackage.Literals.MD_OBJECT__NAME)) || !this.project.isChangeDefaultLanguage()) {
                String fullTableName = object.getFullTableName();
                String[] nameParts = fullTableName.split("\\."); //$NON-NLS-1$
                int i = nameParts.length - 1;
                for (; i >= 0; i--) {
                    if (object.getTableName().equalsIgnoreCase(nameParts[i])) {
                        break;
                    }
                }
                fullTableName = getDuallyNamedElementName(dbView);
                // A field-table view whose name has no dot is used whole.
                if (dbView instanceof DbViewFieldTableDef && !fullTableName.contains(".")) {
                    replace = fullTableName;
                } else if (i >= 0 && nameParts.length > 0) {
                    nameParts = fullTableName.split("\\."); //$NON-NLS-1$
                    if (nameParts.length > i) {
                        replace = nameParts[i];
                    }
                }
            } else {
                replace = getReplaceText(mdObject);
            }
        } else {
            // Tables without metadata are only reported in debugging mode; the stored translation
            // below is their remaining option.
            ICompositeNode node = NodeModelUtils.findActualNodeFor(object);
            ICompositeNode parent = node.getParent();
            EObject parentObject = NodeModelUtils.findActualSemanticObjectFor(parent);
            FeatureKey prefix = this.translationKeyProvider.getKey(parentObject);
            if (parentObject instanceof MultiPartQuerySchemaTable) {
                if (QlPlugin.getDefault().isDebugging()) {
                    System.out.println(MessageFormat.format(
                        "QlTextProcessor: need to translate table: {0} key preffix {1}", //$NON-NLS-1$
                        EcoreUtil.getURI(parentObject),
                        prefix));
                }
            } else if (parentObject instanceof QuerySchemaTable) {
                if (QlPlugin.getDefault().isDebugging()) {
                    System.out.println(MessageFormat.format(
                        "QlTextProcessor: need to translate table: {0} key preffix {1}", //$NON-NLS-1$
                        EcoreUtil.getURI(parentObject),
                        prefix));
                }
            }
        }

        if (StringUtils.isNullOrEmpty(replace)) {
            replace = getTranslation(object, QlFeatureSettings.Literals.ABSTRACT_QUERY_SCHEMA_TABLE__TABLE_NAME);
        }
        return replace;
    }

    /**
     * Translates identifiers in expressions. Returns null unless the language or the script
     * variant changes. The steps are tried in order: virtual table parameters, keyword lookup for
     * unresolved names, query-derived views, field tables, predefined values, model objects, the
     * view's own names, stored translations and enum values.
     */
    private String getReplaceText(CommonExpression object) {
        DbViewElement dbView;
        if (!this.project.isChangeScriptVariant() && !this.project.isChangeDefaultLanguage()) {
            return null;
        }
        String replace = null;
        EObject parent = object.eContainer();
        EObject parent2 = null;
        if (parent != null) {
            parent2 = parent.eContainer();
        }
        // A single-part expression inside a table parameter is matched against the parameter
        // variants of the virtual table at the same position. If its content equals a variant's
        // English or Russian name, that variant's name in the target script is returned.
        if (parent2 instanceof QuerySchemaTableParameter && object instanceof SinglePartCommonExpression) {
            QuerySchemaTable table = EcoreUtil2.getContainerOfType(parent2,
                QuerySchemaTable.class);
            int index = table.getParameters().indexOf(parent2);

            DbViewElement virtualTable = null;
            try {
                virtualTable = this.dynamicDbViewFieldComputer.computeDbView(table.getTable());
            } catch (Exception e) {
                QlPlugin.logError(e);
            }
            if (virtualTable instanceof DbViewSelectDef) {
                String content = object.getContent();
                DbViewSelectParamDef expectedTypeParam = ((DbViewSelectDef) virtualTable).getParams()
                    .get(index);
                Optional<DbViewSelectParamVariant> variant = expectedTypeParam.getVariants().stream()
                    .filter(v -> v.getName().equalsIgnoreCase(content) || v.getNameRu().equalsIgnoreCase(content))
                    .findFirst();
                if (variant.isPresent()) {
                    boolean isRu = translationProvider.getProject().getScriptVariant().equals(ScriptVariant.RUSSIAN);
                    return variant.map(v -> isRu ? v.getNameRu() : v.getName()).orElse(content);
                }
            }
        }
        dbView = null;
        try {
            dbView = this.dynamicDbViewFieldComputer.computeDbView(object);
        } catch (Exception e) {
            QlPlugin.logError(e);
        }
        // A proxy view is resolved against root, and one still unresolved afterwards counts as
        // unknown, like an unresolved view.
        if (dbView != null && dbView.eIsProxy()) {
            dbView = (DbViewElement) EcoreUtil.resolve(dbView, root);
        }
        boolean unknown = dbView instanceof UnresolvedDbView || dbView != null && dbView.eIsProxy();
        // An unknown expression, other than the one with REF_RU_UPPERCASE content or a plain
        // select field of its operator, is searched for a keyword leaf with the same text. If one
        // is found, the keyword swap is used; if not, the search exception is caught and the steps
        // below go on.
        if (!REF_RU_UPPERCASE.equalsIgnoreCase(object.getContent()) && unknown
                && (!(parent instanceof QuerySchemaExpression)
                        || !(parent2 instanceof QuerySchemaOperator)
                        || !((QuerySchemaOperator) parent2).getSelectFields().contains(parent))) {
            ICompositeNode node = NodeModelUtils.getNode(object);
            try {
                String content = object.getContent();
                INode find = Iterables.find(node.getAsTreeIterable(), (candidate) -> {
                    return candidate.getGrammarElement() instanceof Keyword
                            && candidate.getText().equalsIgnoreCase(content);
                });
                if (QlPlugin.getDefault().isDebugging()) {
                    System.err.println("Found common expression as Keyword: " + find.getText()); //$NON-NLS-1$
                }
                return getReplaceText((Keyword) find.getGrammarElement());
            } catch (NoSuchElementException e) {
                // ключевое слово не найдено, перевод вычисляется далее
            }
        }
        // Query-derived views are translated through the dispatcher, except fields of temp-table
        // descriptions and unknown views.
        if (isQlObjects(dbView) && (!(dbView instanceof DbViewFieldFieldDefFromQuery) || !(dbView.eContainer() instanceof DbViewDescriptionTempTable)) && !unknown) {
            return getReplaceText((EObject) dbView);
        }

        String content = object.getContent();
        // A field-table view whose English or Russian name equals the content takes the
        // field-table translation.
        if (dbView instanceof DbViewFieldTableDef && StringUtils.isNotEmpty(content)
                && (content.equalsIgnoreCase(dbView.getName()) || content.equalsIgnoreCase(dbView.getNameRu()))) {
            return getReplaceText((DbViewFieldTableDef) dbView);
        }
        // Unknown paths inside value literals are tried as predefined values. Metadata objects and
        // predefined items return their replacement directly. Other models return theirs only when
        // the script variant changes, and otherwise keep the content.
        if (unknown && (object instanceof MultiPartCommonExpression
                || object.eContainer() instanceof MultiPartCommonExpression)
                && EcoreUtil2.getContainerOfType(object, ValueLiteralExpression.class) != null) {

            EObject model = this.qlPredefinedValueProvider.computePredefinedValue(object, object.getFullContent());
            replace = getReplaceText(model);
            if (model instanceof MdObject || model instanceof PredefinedItem) {
                return replace;
            } else if (model != null && StringUtils.isNotEmpty(replace)) {
                return this.project.isChangeScriptVariant() ? replace : content;
            }

            // True when the script variant changes to RUSSIAN, or when it stays unchanged with an
            // ENGLISH variant.
            boolean isRussian = this.project.isChangeScriptVariant()
                    && this.project.getScriptVariant().equals(ScriptVariant.RUSSIAN)
                    || !this.project.isChangeScriptVariant()
                            && this.project.getScriptVariant().equals(ScriptVariant.ENGLISH);
            replace = this.dbViewTermsProvider.getInternalizeEnumValue(content, isRussian);
            if (StringUtils.isNotEmpty(replace)) {
                return this.project.isChangeScriptVariant() ? replace : content;
            }
        }
        // A model other than the view itself is translated, and updateReplaceText may rebuild a
        // compound name from it. With only a script-variant change, a multi-part path to a
        // metadata object returns at once.
        EObject model = getModelObject(dbView);
        if (model != null && !model.equals(dbView)) {
            replace = getReplaceText(model);
            replace = updateReplaceText(dbView, model, content, replace);
            if (!this.project.isChangeDefaultLanguage() && object instanceof MultiPartCommonExpression
                    && model instanceof MdObject) {
                return replace;
            }
        } else if (dbView instanceof DbViewFieldFieldDefFromQuery
                && dbView.eContainer() instanceof DbViewDescriptionTempTable) {
            model = null;
        }
        // The view's own names are used only when its English and Russian names differ. The result
        // is kept when it differs from the content or when the script variant does not change;
        // otherwise it is dropped.
        if (StringUtils.isNullOrEmpty(replace) && dbView != null && !(dbView instanceof UnresolvedDbView)) {
            boolean isDuallyNamed = !dbView.getName().equalsIgnoreCase(dbView.getNameRu());
            replace = getReplaceText(dbView);
            if (isDuallyNamed && content != null
                    && (!content.equalsIgnoreCase(replace) || !this.project.isChangeScriptVariant())) {

                replace = updateReplaceText(dbView, dbView, content, replace);
            } else {
                replace = null;
            }
        }
        if (StringUtils.isNullOrEmpty(replace) && this.project.isChangeDefaultLanguage()) {
            replace = getTranslation(object, QlFeatureSettings.Literals.COMMON_EXPRESSION__CONTENT);
        }
        if (model == null && StringUtils.isNullOrEmpty(replace) && this.project.isChangeScriptVariant()) {
            replace = this.dbViewTermsProvider.getInternalizeEnumValue(content,
                this.project.getScriptVariant().equals(ScriptVariant.RUSSIAN));
        }

        // For a field of a temp-table description selected by a lone star, the replacement is also
        // stored under the view field, so later lookups of that field reuse it instead of
        // computing it again.
        if (model == null && dbView instanceof DbViewFieldFieldDefFromQuery
                && !this.translationCache.containsKey(dbView) && StringUtils.isNotEmpty(replace)
                && dbView.eContainer() instanceof DbViewDescriptionTempTable) {
            QuerySchemaOperator operator = EcoreUtil2.getContainerOfType(object,
                QuerySchemaOperator.class);
            if (operator != null) {
                List<QuerySchemaExpression> selectFields = operator.getSelectFields();
                if (selectFields.size() == 1 && selectFields.get(0).getExpression() instanceof StarExpression) {
                    this.translationCache.put(dbView, replace);
                }
            }
        }
        return replace;
    }

    /**
     * True for the view kinds built from queries, which are translated through query objects
     * rather than metadata.
     */
    private static boolean isQlObjects(DbViewElement dbView) {
        return dbView instanceof DbViewFromQuery || dbView instanceof DbViewFieldFieldDefFromQuery
                || dbView instanceof DbViewNestedTableFromQuery
                || dbView instanceof DbViewDescriptionTempTable;
    }

    /**
     * Rebuilds a compound view name around its model's translation. It applies only when the
     * content equals one of the view's names and contains, but does not equal, the model name. For
     * content "GoodsBalance" with model name "Goods" and translated model name "Waren", a target
     * view name "GoodsBalance" becomes "WarenBalance".
     */
    private String updateReplaceText(DbViewElement dbView, EObject model, String expressionContent,
            String sourceReplace) {
        String replace = sourceReplace;
        String modelName = null;
        // Dually named models are named in the source project's script variant, and only when the
        // source project is a translating configuration project; otherwise there is no model name
        // and the replacement is returned unchanged.
        if (model instanceof DuallyNamedElement) {
            if (this.project.getSourceProject() instanceof ITranslatingConfigurationProject) {
                modelName = getDuallyNamedElementName((ITranslatingConfigurationProject) this.project.getSourceProject(),
                    (DuallyNamedElement) model);
            }
        } else if (model instanceof NamedElement) {
            modelName = ((NamedElement) model).getName();
        } else if (model instanceof MdObject) {
            modelName = ((MdObject) model).getName();
        }
        if (StringUtils.isNotEmpty(modelName) && !modelName.equalsIgnoreCase(expressionContent)
                && expressionContent.contains(modelName) && (dbView.getName().equalsIgnoreCase(expressionContent)
                        || dbView.getNameRu().equalsIgnoreCase(expressionContent))) {
            String fullTableName = getDuallyNamedElementName(dbView);
            if (StringUtils.isNotEmpty(fullTableName) && StringUtils.isNotEmpty(modelName)
                    && StringUtils.isNotEmpty(sourceReplace)) {
                replace = fullTableName.replace(modelName, sourceReplace);
            } else if (!this.project.isChangeDefaultLanguage()) {
                replace = fullTableName;
            }
        }
        return replace;
    }

    /**
     * Function names change only with the script variant and take the target-variant name of the
     * function type; a missing type gives null.
     */
    private String getReplaceText(FunctionInvocationExpression object) {
        if (!this.project.isChangeScriptVariant()) {
            return null;
        }
        FunctionExpression type = object.getFunctionType();
        if (type == null) {
            return null;
        }
        return getDuallyNamedElementName(type);
    }

    /**
     * Swaps an enum literal within its alternatives, treating them as pairs with the Russian form
     * second. With two or fewer alternatives, or a position of 0 or 1, the pair at 0 is used; odd
     * positions step back one. For four alternatives and the literal at position 3, a Russian
     * target gets 3 and any other target 2.
     */
    private String getReplaceText(EnumLiteralDeclaration object) {
        if (!this.project.isChangeScriptVariant()) {
            return null;
        }
        String replace = null;
        EObject container = object.eContainer();
        if (container instanceof Alternatives && !container.eContents().isEmpty()) {
            EList<EObject> eContents = container.eContents();
            int index = -1;
            if (eContents.size() > 2) {
                index = eContents.indexOf(object);
            }
            if (index <= 1) {
                index = 0;
            } else if (index % 2 > 0) {
                index--;

            }
            if (this.project.getScriptVariant() == ScriptVariant.RUSSIAN && eContents.size() > 1) {
                index++;
            }
            EObject replaceObject = eContents.get(index);
            if (replaceObject instanceof EnumLiteralDeclaration) {
                replace = ((EnumLiteralDeclaration) replaceObject).getLiteral().getValue();
            }
        }
        return replace;
    }

    /**
     * Resolved once: a root outside any query schema uses its own resource. A schema with a parent
     * reported by the dependent-model provider uses the parent's resource, so translation keys
     * refer to that file. A null result is computed again on the next call.
     */
    protected IFile getResourceFile() {
        if (resourceFile == null) {
            QuerySchema schema = EcoreUtil2.getContainerOfType(root, QuerySchema.class);
            if (schema == null) {
                resourceFile = this.resourceLookup.getPlatformResource(root);
            } else {
                EObject parent = this.dependentModelProvider.getParent(schema);
                if (parent != null) {
                    resourceFile = this.resourceLookup.getPlatformResource(parent);
                } else {
                    resourceFile = this.resourceLookup.getPlatformResource(root);
                }
            }
        }
        return resourceFile;
    }

    /**
     * Checks the source project's script variant, whereas
     * getDuallyNamedElementName(DuallyNamedElement) uses the target project's.
     */
    private boolean isSourceProjectRussianScriptVariant() {
        if (((ITranslateV8Project) this.project.getSourceProject()).getScriptVariant() == ScriptVariant.RUSSIAN) {
            return true;
        }
        return false;
    }
}
