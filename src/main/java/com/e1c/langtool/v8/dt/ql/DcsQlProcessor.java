/*
 * Walks query-language and data-composition query models node by node. isSupported accepts objects
 * whose EClass belongs to QlPackage or QlDcsPackage. doProcessInternal checks cancellation and
 * null, then dispatches the node by its runtime type to a private overload. That overload reports
 * the node to doProcess with its exact class and recurses into its children. Types not listed here
 * fall through to QlProcessor's own dispatch, and subclasses such as DcsQlFeaturesCollector
 * override doProcess to act on each node.
 */
package com.e1c.langtool.v8.dt.ql;

import com._1c.g5.v8.dt.ql.dcs.model.CharacteristicCompositionDataQuerySchema;
import com._1c.g5.v8.dt.ql.dcs.model.DcsExtensionPartCharacteristics;
import com._1c.g5.v8.dt.ql.dcs.model.DcsExtensionPartFilter;
import com._1c.g5.v8.dt.ql.dcs.model.DcsExtensionPartSelectFields;
import com._1c.g5.v8.dt.ql.dcs.model.DcsQuerySchemaOperator;
import com._1c.g5.v8.dt.ql.dcs.model.DcsQuerySchemaSelectQuery;
import com._1c.g5.v8.dt.ql.dcs.model.FilterCompositionDataQuerySchema;
import com._1c.g5.v8.dt.ql.dcs.model.QlDcsPackage;
import com._1c.g5.v8.dt.ql.dcs.model.QuerySchemaQueryGroupSourceJoin;
import com._1c.g5.v8.dt.ql.dcs.model.SelectFieldsCompositionDataQuerySchema;
import com._1c.g5.v8.dt.ql.model.QlPackage;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

/**
 * The QL processor.
 *
 * <p>
 * The class is not thread safe.
 *
 */
public abstract class DcsQlProcessor
    extends QlProcessor
{

    /**
     * Instantiates a new ql processor.
     *
     * @param object the object
     */
    public DcsQlProcessor(EObject object)
    {
        super(object);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.e1c.langtool.v8.dt.ql.QlProcessor#isSupported(org.eclipse.emf.ecore.EObject)
     */
    @Override
    protected boolean isSupported(EObject object)
    {
        // The check uses the declaring package of the object's own EClass, the same test that
        // QlFeatureCollectorFactory.isSupport applies.
        EPackage ePackage = object.eClass()
            .getEPackage();
        if (!ePackage.equals(QlPackage.eINSTANCE) && !ePackage.equals(QlDcsPackage.eINSTANCE))
        {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.e1c.langtool.v8.dt.ql.QlProcessor#doProcessInternal(org.eclipse.emf.ecore.EObject)
     */
    @Override
    protected void doProcessInternal(EObject object)
    {
        // Cancellation is checked each time a node enters this dispatch, so a cancelled run stops
        // at the next node that passes through here.
        if (isCanceled())
        {
            return;
        }

        if (object == null)
        {
            return;
        }

        // The first matching instanceof branch wins, so if a type satisfies several of these
        // checks the earlier one decides which overload runs; reordering the branches can change
        // the traversal.
        if (object instanceof DcsQuerySchemaSelectQuery)
        {
            doProcessInternal((DcsQuerySchemaSelectQuery)object);
        }
        else if (object instanceof DcsQuerySchemaOperator)
        {
            doProcessInternal((DcsQuerySchemaOperator)object);
        }
        else if (object instanceof CharacteristicCompositionDataQuerySchema)
        {
            doProcessInternal((CharacteristicCompositionDataQuerySchema)object);
        }
        else if (object instanceof QuerySchemaQueryGroupSourceJoin)
        {
            doProcessInternal((QuerySchemaQueryGroupSourceJoin)object);
        }
        else if (object instanceof FilterCompositionDataQuerySchema)
        {
            doProcessInternal((FilterCompositionDataQuerySchema)object);
        }
        else if (object instanceof SelectFieldsCompositionDataQuerySchema)
        {
            doProcessInternal((SelectFieldsCompositionDataQuerySchema)object);
        }
        else if (object instanceof DcsExtensionPartFilter)
        {
            doProcessInternal((DcsExtensionPartFilter)object);
        }
        else if (object instanceof DcsExtensionPartSelectFields)
        {
            doProcessInternal((DcsExtensionPartSelectFields)object);
        }
        else if (object instanceof DcsExtensionPartCharacteristics)
        {
            doProcessInternal((DcsExtensionPartCharacteristics)object);
        }
        else
        {
            // Anything not listed, including plain QL model types, is handled by QlProcessor.
            super.doProcessInternal(object);
        }
    }

    private void doProcessInternal(CharacteristicCompositionDataQuerySchema object)
    {
        // The null checks in the overloads repeat the one in the dispatch, but they guard a null
        // child when an overload is reached directly from a parent's child call.
        if (object == null)
        {
            return;
        }

        doProcess(object, CharacteristicCompositionDataQuerySchema.class);
    }

    private void doProcessInternal(QuerySchemaQueryGroupSourceJoin object)
    {
        if (object == null)
        {
            return;
        }

        // Every overload reports the node itself before its children, so features come out in
        // pre-order: the parent first, then each child group in the order listed.
        doProcess(object, QuerySchemaQueryGroupSourceJoin.class);
        doProcessInternal(object.getJoins());
    }

    private void doProcessInternal(FilterCompositionDataQuerySchema object)
    {
        if (object == null)
        {
            return;
        }

        doProcess(object, FilterCompositionDataQuerySchema.class);
        doProcessInternal(object.getExpressions());
    }

    private void doProcessInternal(SelectFieldsCompositionDataQuerySchema object)
    {
        if (object == null)
        {
            return;
        }

        doProcess(object, SelectFieldsCompositionDataQuerySchema.class);
        doProcessInternal(object.getExpressions());
    }

    private void doProcessInternal(DcsQuerySchemaOperator object)
    {
        if (object == null)
        {
            return;
        }

        // For an operator the children are visited as grouping, filters, having expression, tables
        // for update, sources, select fields and extensions, and their features reach the
        // collector in this order.
        doProcess(object, DcsQuerySchemaOperator.class);
        doProcessInternal(object.getGrouping());
        doProcessInternal(object.getFilters());
        doProcessInternal(object.getHavingExpression());
        doProcessInternal(object.getTablesForUpdate());
        doProcessInternal(object.getSources());
        doProcessInternal(object.getSelectFields());
        doProcessInternal(object.getExtensions());
    }

    private void doProcessInternal(DcsQuerySchemaSelectQuery object)
    {
        if (object == null)
        {
            return;
        }

        // For a select query the placement table comes first, then operators, order expressions,
        // totals, total control points, index sets and extensions.
        doProcess(object, DcsQuerySchemaSelectQuery.class);
        doProcessInternal(object.getPlacementTable());
        doProcessInternal(object.getOperators());
        doProcessInternal(object.getOrderExpressions());
        doProcessInternal(object.getTotalExpressions());
        doProcessInternal(object.getTotalControlPoints());
        doProcessInternal(object.getIndexSets());
        doProcessInternal(object.getExtensions());
    }

    private void doProcessInternal(DcsExtensionPartFilter object)
    {
        if (object == null)
        {
            return;
        }

        // Each extension part reports only itself and its one child collection: filters, fields or
        // characteristics.
        doProcess(object, DcsExtensionPartFilter.class);
        doProcessInternal(object.getFilters());
    }

    private void doProcessInternal(DcsExtensionPartSelectFields object)
    {
        if (object == null)
        {
            return;
        }

        doProcess(object, DcsExtensionPartSelectFields.class);
        doProcessInternal(object.getFields());
    }

    private void doProcessInternal(DcsExtensionPartCharacteristics object)
    {
        if (object == null)
        {
            return;
        }

        doProcess(object, DcsExtensionPartCharacteristics.class);
        doProcessInternal(object.getCharacteristics());
    }
}
