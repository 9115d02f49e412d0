/*
 * Computes translation feature keys for objects in query-language models, building them on the key
 * of the object that owns each query schema. computeFqn dispatches by runtime type: a QuerySchema
 * gets its owner's key plus the capitalized owning feature name or "Query", and named elements get
 * their enclosing schema's key plus a kind segment ("Expr", "Source", "Param", "Total", "String")
 * and the name. Common expressions and tables get the schema key plus the segments of their QL
 * qualified name. Named elements with an empty name yield null, and any other type is logged and
 * passed to the base class's computeListOrParent.
 */
package com.e1c.langtool.v8.dt.ql.naming;

import com._1c.g5.v8.dt.ql.dcs.resource.IDependentQuerySchemaProvider;
import com._1c.g5.v8.dt.ql.model.AbstractQuerySchemaSource;
import com._1c.g5.v8.dt.ql.model.MultiPartCommonExpression;
import com._1c.g5.v8.dt.ql.model.MultiPartQuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.ParameterExpression;
import com._1c.g5.v8.dt.ql.model.QlPackage;
import com._1c.g5.v8.dt.ql.model.QuerySchema;
import com._1c.g5.v8.dt.ql.model.QuerySchemaExpression;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTotalControlPoint;
import com._1c.g5.v8.dt.ql.model.SinglePartCommonExpression;
import com._1c.g5.v8.dt.ql.model.SinglePartQuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.StringLiteralExpression;
import com._1c.g5.v8.dt.ql.naming.QlQualifiedNameProvider;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.SegmentFeatureKey;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.v8.dt.internal.ql.QlPlugin;
import com.e1c.langtool.v8.dt.naming.AbstractFeatureKeyComputer;
import com.e1c.langtool.v8.dt.ql.QlUtil;
import com.google.inject.Inject;

import java.text.MessageFormat;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.naming.IQualifiedNameConverter;
import org.eclipse.xtext.naming.QualifiedName;
import org.eclipse.xtext.resource.IResourceServiceProvider;

/**
 * QL-specific feature key computer. This implementation uses {@link ITranslationFeatureKeyProvider} for
 * finding the key of the object that owns a {@link QuerySchema} as the basis for forming the keys of the
 * {@link EObject}s inside the query schema.
 * 
 */
@SuppressWarnings("restriction")
public class QlFeatureKeyComputer
    extends AbstractFeatureKeyComputer
{
    /**
     * Takes the instance from the plugin's Guice injector so that all three constructor
     * dependencies are injected rather than supplied by the caller.
     */
    public static QlFeatureKeyComputer create() {
        return QlPlugin.getDefault().getInjector().getInstance(QlFeatureKeyComputer.class);
    }

    // Segment appended to the parent key of a QuerySchema when no parent feature is known.
    private static final String QUERY_STRING = "Query"; //$NON-NLS-1$

    /**
     * Gives keys of the non-QL objects that own query schemas; it is consulted only when keying a
     * QuerySchema itself.
     */
    private final ITranslationFeatureKeyProvider featureKeyProvider;
    private final IQualifiedNameConverter qualifiedNameConverter;
    /**
     * Finds the object that owns a query schema and the structural feature holding it; both feed
     * the QuerySchema key.
     */
    private final IDependentQuerySchemaProvider dependentModelProvider;
    /**
     * Resolved once, in the constructor, from the QL language's service provider rather than
     * injected.
     */
    private final QlQualifiedNameProvider qlFqnProvider;

    /**
     * Instantiates a new QL feature key computer.
     *
     * @param translationKeyProvider the translation key provider, not <br>
     *        <code>null</code>
     * @param qualifiedNameConverter the qualified name converter, not <br>
     *        <code>null</code>
     * @param dependentModelProvider the dependent model provider, not <br>
     *        <code>null</code>
     */
    @Inject
    public QlFeatureKeyComputer(ITranslationFeatureKeyProvider translationKeyProvider,
        IQualifiedNameConverter qualifiedNameConverter,
        IDependentQuerySchemaProvider dependentModelProvider)
    {
        this.featureKeyProvider = translationKeyProvider;
        this.qualifiedNameConverter = qualifiedNameConverter;
        this.dependentModelProvider = dependentModelProvider;

        IResourceServiceProvider rsp = IResourceServiceProvider.Registry.INSTANCE.getResourceServiceProvider(URI.createURI( //
            "*.ql"));
        this.qlFqnProvider = rsp.get(QlQualifiedNameProvider.class);
    }

    public boolean isSupported(EObject object) {
        if (object == null) {
            return false;
        }
        // An object is supported only when its class comes from the QL package and, if its
        // resource has contents, the first root object also does; a QL composite inside a resource
        // with a non-QL root is rejected, while a resource-less QL object is accepted.
        EPackage ePackage = object.eClass().getEPackage();
        if (ePackage.equals(QlPackage.eINSTANCE)) {
            // For Sequence and others composites check resource
            Resource resource = object.eResource();
            if (resource != null && !resource.getContents().isEmpty()) {
                EObject rootObject = resource.getContents().get(0);
                ePackage = rootObject.eClass().getEPackage();
            }
        }
        return ePackage.equals(QlPackage.eINSTANCE);
    }

    @Override
    public FeatureKey computeFqn(EObject obj) {
        // The checks run in this order, so this order decides which overload handles the object.
        if (obj instanceof QuerySchema) {
            return _computeFqn((QuerySchema)obj);
        }
        if (obj instanceof QuerySchemaExpression) {
            return _computeFqn((QuerySchemaExpression)obj);
        }
        if (obj instanceof AbstractQuerySchemaSource) {
            return _computeFqn((AbstractQuerySchemaSource)obj);
        }
        if (obj instanceof ParameterExpression) {
            return _computeFqn((ParameterExpression)obj);
        }
        if (obj instanceof QuerySchemaTotalControlPoint) {
            return _computeFqn((QuerySchemaTotalControlPoint)obj);
        }
        if (obj instanceof StringLiteralExpression) {
            return _computeFqn((StringLiteralExpression)obj);
        }

        // These four types carry no name of their own and are keyed through the generic overload,
        // which uses their QL qualified name.
        if (obj instanceof MultiPartCommonExpression //
            || obj instanceof SinglePartCommonExpression //
            || obj instanceof MultiPartQuerySchemaTable //
            || obj instanceof SinglePartQuerySchemaTable)
        {
            return _computeFqn(obj);
        }

        // Unknown types are not an error: a warning is logged and the base class computes the key.
        QlPlugin.log(QlPlugin.createWarningStatus(
            MessageFormat.format("QL: Unhandled Feature Key parameter type: {0}", obj))); //$NON-NLS-1$
        return computeListOrParent(obj);
    }

    /**
     * Computes the FQN of a QuerySchema object using parent object FQN. If
     * {@link IDependentQuerySchemaProvider#getParent(EObject)} returns a parent with a key then calculated FQN will
     * contain the capitalized name of {@link IDependentQuerySchemaProvider#getParentFeature(EObject)} or
     * {@link #QUERY_STRING} if there is no parent feature. Otherwise the result is {@link SegmentFeatureKey#EMPTY}.<br>
     * 
     * @param obj the query schema
     * @return the computed key
     */
    protected FeatureKey _computeFqn(QuerySchema obj) {
        // Returns EMPTY rather than null when there is no owner or the owner has no key, unlike
        // the named-element overloads.
        FeatureKey result = SegmentFeatureKey.EMPTY;
        EObject parent = dependentModelProvider.getParent(obj);
        if (parent == null) {
            return result;
        }
        FeatureKey parentKey = featureKeyProvider.getKey(parent);
        if (parentKey == null) {
            return result;
        }

        EStructuralFeature parentStructuralFeature = dependentModelProvider.getParentFeature(obj);
        if (parentStructuralFeature != null) {
            // Example: owner key A.B with the schema held in feature "text" gives A.B.Text; with
            // no feature known it gives A.B.Query.
            String parentFeatureName = StringUtils.capitalize(parentStructuralFeature.getName());
            FeatureKey currentKey = toFeatureKey(parentFeatureName);
            return parentKey.append(currentKey);
        }
        return parentKey.append(QUERY_STRING);
    }

    /**
     * Starts from the key of the nearest enclosing QuerySchema, found by recursing through
     * computeFqn, then appends qualified-name segments.
     */
    protected FeatureKey _computeFqn(EObject obj) {
        EObject top = getTopObject(obj);
        FeatureKey result = computeFqn(top);
        QualifiedName fqn = qlFqnProvider.getFullyQualifiedName(obj);
        if (fqn != null) {
            result = result.append(SegmentFeatureKey.create(fqn.getSegments()));
        } else {
            // Fallback for multi-part expressions without a qualified name: their full text is
            // converted into segments by the injected converter.
            if (obj instanceof MultiPartCommonExpression) {
                String text = ((MultiPartCommonExpression)obj).getFullContent();
                fqn = qualifiedNameConverter.toQualifiedName(text);
                result = result.append(SegmentFeatureKey.create(fqn.getSegments()));
            } else {
                // Any other object keeps just the schema key; the diagnostic is printed only while
                // the plugin is debugging.
                if (QlPlugin.getDefault().isDebugging()) {
                    System.err.println("Cannot compute FeatureKey fo QL type: " + obj.toString()); //$NON-NLS-1$
                }
            }
        }
        return result;
    }

    protected FeatureKey _computeFqn(QuerySchemaExpression obj) {
        FeatureKey result = null;

        // An alias is required; without one the result stays null and callers must handle that.
        // Example: schema key K and alias "Amount" give K.Expr.Amount.
        String alias = obj.getAlias();
        if (!StringUtils.isNullOrEmpty(alias)) {
            EObject top = getTopObject(obj);
            result = computeFqn(top);
            result = result.append(toFeatureKey("Expr")); //$NON-NLS-1$
            result = result.append(toFeatureKey(alias));
        }
        return result;
    }

    protected FeatureKey _computeFqn(AbstractQuerySchemaSource obj) {
        FeatureKey result = null;

        // Same scheme as expressions under a "Source" segment, so a source and an expression with
        // the same alias get different keys.
        String alias = obj.getAlias();
        if (!StringUtils.isNullOrEmpty(alias)) {
            EObject top = getTopObject(obj);
            result = computeFqn(top);
            result = result.append(toFeatureKey("Source")); //$NON-NLS-1$
            result = result.append(toFeatureKey(alias));
        }
        return result;
    }

    protected FeatureKey _computeFqn(ParameterExpression obj) {
        FeatureKey result = null;

        // Parameters key by name under "Param", e.g. schema key K and parameter "Date" give
        // K.Param.Date.
        String name = obj.getName();
        if (!StringUtils.isNullOrEmpty(name)) {
            EObject top = getTopObject(obj);
            result = computeFqn(top);
            result = result.append(toFeatureKey("Param")); //$NON-NLS-1$
            result = result.append(toFeatureKey(name));
        }
        return result;
    }

    protected FeatureKey _computeFqn(QuerySchemaTotalControlPoint obj) {
        FeatureKey result = null;

        // Totals key by column name under "Total"; an empty column name gives null.
        String name = obj.getColumnName();
        if (!StringUtils.isNullOrEmpty(name)) {
            EObject top = getTopObject(obj);
            result = computeFqn(top);
            result = result.append(toFeatureKey("Total")); //$NON-NLS-1$
            result = result.append(toFeatureKey(name));
        }
        return result;
    }

    protected FeatureKey _computeFqn(StringLiteralExpression obj) {
        FeatureKey result = null;

        // The literal's extracted content serves as the name, so two literals with the same
        // content in one schema get the same key.
        String name = QlUtil.getStringLiteralContent(obj, true);
        if (!StringUtils.isNullOrEmpty(name)) {
            EObject top = getTopObject(obj);
            result = computeFqn(top);
            result = result.append(toFeatureKey("String")); //$NON-NLS-1$
            result = result.append(toFeatureKey(name));
        }
        return result;
    }

    /**
     * Gets the query schema that contains the object.
     *
     * @param object the object, not <br>
     *        <code>null</code>
     * @return the containing query schema, may be <br>
     *         <code>null</code>
     */
    protected EObject getTopObject(EObject object) {
        // The search starts with the object itself, so a QuerySchema is its own top object, and a
        // nested schema stops it at the nearest one.
        return EcoreUtil2.getContainerOfType(object, QuerySchema.class);
    }
}
