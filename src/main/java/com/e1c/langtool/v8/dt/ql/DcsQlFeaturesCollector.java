/*
 * Collects translatable feature values from a query-language model object and everything beneath
 * it. Instances come from create, which runs the constructor and then fills the @Inject fields
 * from the plugin injector. process runs the inherited traversal, which hands each visited node to
 * doProcess. doProcess drops nodes with computed names, single-part names matching a keyword token
 * and blank string literals, then passes the rest to FeaturesCollectorUtil with one shared
 * CollectingContext. The context, default language code and resource file are computed on first
 * use from the root object and reused for every node.
 */
package com.e1c.langtool.v8.dt.ql;

import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.ql.dcs.resource.IDependentQuerySchemaProvider;
import com._1c.g5.v8.dt.ql.model.AbstractQuerySchemaSource;
import com._1c.g5.v8.dt.ql.model.QuerySchema;
import com._1c.g5.v8.dt.ql.model.QuerySchemaExpression;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTotalControlPoint;
import com._1c.g5.v8.dt.ql.model.SinglePartCommonExpression;
import com._1c.g5.v8.dt.ql.model.SinglePartQuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.StringLiteralExpression;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.FeatureValueCollector;
import com.e1c.langtool.collector.ICollectingParameters;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.emf.collector.IComputedNameService;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.emf.settings.IFeatureSettingsService;
import com.e1c.langtool.v8.dt.collector.CollectingContext;
import com.e1c.langtool.v8.dt.collector.FeaturesCollectorUtil;
import com.e1c.langtool.v8.dt.internal.ql.QlPlugin;
import com.google.common.collect.Iterables;
import com.google.inject.Inject;

import java.util.NoSuchElementException;
import java.util.function.BiConsumer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.Keyword;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;

/**
 * The collector of data composition schemes specific features for query language objects.
 * <p>
 * Must be used {@link #create(EObject, ICollectingParameters, BiConsumer)} static method to create instances.
 * 
 */
public class DcsQlFeaturesCollector
    extends DcsQlProcessor
    implements FeatureValueCollector
{
    /** The settings service. */
    @Inject
    private IFeatureSettingsService settingsService;

    /** The feature key provider. */
    @Inject
    private ITranslationFeatureKeyProvider featureKeyProvider;

    /** The computed name service. */
    @Inject
    private IComputedNameService computedNameService;

    /** The collecting service. */
    @Inject
    private IFeatureValueCollectingService collectingService;

    /** The v8 project manager. */
    @Inject
    private IV8ProjectManager v8ProjectManager;

    /** The resource lookup. */
    @Inject
    protected IResourceLookup resourceLookup;

    /** The dependency model provider. */
    @Inject
    private IDependentQuerySchemaProvider dependentModelProvider;

    private ICollectingParameters parameters;

    private CollectingContext context;

    private BiConsumer<Object, FeatureValue> addAction;

    private String defaultLanguageCode;

    private IFile resourceFile;

    /**
     * Creates a new collector which collect features for a query language object.
     *
     * @param object the object to search features, cannot be {@code null}
     * @param parameters the parameters to collect features, cannot be {@code null}
     * @param addAction the action to add collected features
     * @return the collector, can be only the {@link FeatureValueCollector}
     */
    public static DcsQlFeaturesCollector create(EObject object, ICollectingParameters parameters,
        BiConsumer<Object, FeatureValue> addAction)
    {
        // A null object is rejected here by an assertion before any construction happens.
        Assert.isNotNull(object, "Object cannot be null"); //$NON-NLS-1$
        DcsQlFeaturesCollector collector = new DcsQlFeaturesCollector(object, parameters, addAction);
        // Without this step the injected services stay null, and getContext would pass nulls into
        // the CollectingContext.
        QlPlugin.getDefault().getInjector().injectMembers(collector);
        return collector;
    }

    /**
     * Instantiates a new dcs ql features collector.
     *
     * @param object the object
     * @param parameters the parameters
     * @param addAction the add action
     */
    public DcsQlFeaturesCollector(EObject object, ICollectingParameters parameters,
        BiConsumer<Object, FeatureValue> addAction)
    {
        super(object);
        // Only parameters are checked; a null addAction is stored as is.
        Assert.isLegal(parameters != null, "Parameters cannot be null."); //$NON-NLS-1$
        this.parameters = parameters;
        this.addAction = addAction;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.e1c.langtool.collector.FeatureValueCollector#process(org.eclipse.core.runtime.IProgressMonitor)
     */
    @Override
    public void process(IProgressMonitor monitor)
    {
        super.process(monitor);

        // After the whole tree has been visited, a QuerySchema root gets its query cache cleaned
        // up through QlUtil; other roots skip this step.
        if (object instanceof QuerySchema)
        {
            QlUtil.cleanUpQueryCache((QuerySchema)object);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.e1c.langtool.v8.dt.ql.DcsQlProcessor#doProcess(org.eclipse.emf.ecore.EObject, java.lang.Class)
     */
    @Override
    protected <T extends EObject> void doProcess(T object, Class<T> clazz)
    {
        if (object == null)
        {
            return;
        }

        // Nodes flagged with a computed alias or a computed column name return before
        // collectFeatures, so none of their features are collected, not just the name.
        if (object instanceof QuerySchemaExpression && ((QuerySchemaExpression)object).isComputeAlias())
        {
            return;
        }
        if (object instanceof AbstractQuerySchemaSource && ((AbstractQuerySchemaSource)object).isComputeAlias())
        {
            return;
        }

        if (object instanceof QuerySchemaTotalControlPoint
            && ((QuerySchemaTotalControlPoint)object).isComputeColumnName())
        {
            return;
        }

        if (object instanceof SinglePartCommonExpression || object instanceof SinglePartQuerySchemaTable)
        {
            // For a single-part expression the name is its content; for a single-part table it is
            // its table name.
            String name = object instanceof SinglePartCommonExpression
                ? ((SinglePartCommonExpression)object)
                    .getContent()
                : ((SinglePartQuerySchemaTable)object).getTableName();

            ICompositeNode exprNode = NodeModelUtils.getNode(object);
            // Iterables.find throws NoSuchElementException when nothing matches, and the catch
            // below lets the node continue on to collection.
            try
            {
                // The node is skipped when its parsed subtree contains a keyword token whose text
                // equals the name exactly, compared case-sensitively. For example, a name TRUE
                // parsed as the keyword TRUE is skipped, while a name matching no keyword token
                // goes on to collection.
                INode sampleNode =
                    Iterables.find(exprNode.getAsTreeIterable(), n -> n.getGrammarElement() instanceof Keyword
                        && n.getText()
                            .equals(name));

                if (sampleNode != null)
                {
                    return;
                }
            }
            catch (NoSuchElementException e)
            {
                // do nothing
            }
        }

        // clazz is compared for equality, so only calls made with StringLiteralExpression.class
        // take this check. Literals whose content, read by QlUtil with true as the second
        // argument, is blank (for example empty or only spaces) are skipped.
        if (StringLiteralExpression.class.equals(clazz)
            && StringUtils.isBlank(QlUtil.getStringLiteralContent((StringLiteralExpression)object, true)))
        {
            return;
        }

        // The context is built for the first node that gets this far and then shared by all later
        // nodes; comments are collected in addition only for QuerySchema nodes.
        FeaturesCollectorUtil.collectFeatures(object, getContext(), monitor);
        if (object instanceof QuerySchema)
        {
            QlUtil.collectComments(object, getContext(), monitor);
        }
    }

    /**
     * Gets the context.
     *
     * @return the context
     */
    private CollectingContext getContext()
    {
        if (context == null)
        {
            // The default language and resource file are derived from the root object field, not
            // from the node currently being processed, so every node's features share them.
            context = new CollectingContext(parameters, collectingService, settingsService,
                featureKeyProvider, computedNameService, getDefaultLanguageCode(object), addAction,
                getResourceFile());
        }
        return context;
    }

    /**
     * Gets the default language code.
     *
     * @param context the context
     * @return the default language code
     */
    private String getDefaultLanguageCode(EObject context)
    {
        if (defaultLanguageCode == null)
        {
            // Computed once through FeaturesCollectorUtil with the V8 project manager, then
            // cached.
            defaultLanguageCode = FeaturesCollectorUtil.getDefaultLanguageCode(context, v8ProjectManager);
        }
        return defaultLanguageCode;
    }

    private IFile getResourceFile()
    {
        if (resourceFile == null)
        {
            // getContainerOfType also checks the object itself, so a QuerySchema root finds itself
            // here; a root outside any QuerySchema uses its own resource.
            QuerySchema querySchema = EcoreUtil2.getContainerOfType(object, QuerySchema.class);
            if (querySchema == null)
            {
                resourceFile = resourceLookup.getPlatformResource(object);
            }
            else
            {
                // A schema with a parent from the dependent query schema provider takes the
                // parent's file; without a parent, the root object's resource is used.
                EObject querySchemaParent = dependentModelProvider.getParent(querySchema);
                if (querySchemaParent != null)
                {
                    resourceFile = resourceLookup.getPlatformResource(querySchemaParent);
                }
                else
                {
                    resourceFile = resourceLookup.getPlatformResource(object);
                }
            }
        }
        return resourceFile;
    }

}
