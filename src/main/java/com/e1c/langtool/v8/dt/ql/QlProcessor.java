/*
 * Walks a query-language object tree depth-first and hands each visited node to the subclass
 * through doProcess. process optionally blocks until derived data for the root is computed, then
 * seeds the root list, which holds the root only when its EClass belongs to QlPackage. The EObject
 * dispatcher picks a typed overload by an instanceof chain. Each typed overload reports its node
 * first and then recurses into the node's children in a fixed order, so the subclass sees parents
 * before children. The progress monitor is shared state: each dispatch and each collection step
 * consult it to stop early.
 */
package com.e1c.langtool.v8.dt.ql;

import com._1c.g5.v8.dt.core.platform.IDerivedDataManagerProvider;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.ql.model.ABinaryOperatorsExpression;
import com._1c.g5.v8.dt.ql.model.AUnaryOperatorsExpression;
import com._1c.g5.v8.dt.ql.model.BetweenExpression;
import com._1c.g5.v8.dt.ql.model.BracketCommonExpression;
import com._1c.g5.v8.dt.ql.model.CaseBody;
import com._1c.g5.v8.dt.ql.model.CaseOperationExpression;
import com._1c.g5.v8.dt.ql.model.CastOperationExpression;
import com._1c.g5.v8.dt.ql.model.CastingTableType;
import com._1c.g5.v8.dt.ql.model.CompoundExpression;
import com._1c.g5.v8.dt.ql.model.EmptyExpression;
import com._1c.g5.v8.dt.ql.model.FieldWithCasting;
import com._1c.g5.v8.dt.ql.model.FunctionExpression;
import com._1c.g5.v8.dt.ql.model.FunctionInvocationExpression;
import com._1c.g5.v8.dt.ql.model.InExpression;
import com._1c.g5.v8.dt.ql.model.LikeExpression;
import com._1c.g5.v8.dt.ql.model.LinkExpression;
import com._1c.g5.v8.dt.ql.model.MultiPartCommonExpression;
import com._1c.g5.v8.dt.ql.model.MultiPartQuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.NestedTableAllFieldsExpression;
import com._1c.g5.v8.dt.ql.model.NestedTableExpression;
import com._1c.g5.v8.dt.ql.model.ParameterExpression;
import com._1c.g5.v8.dt.ql.model.QlPackage;
import com._1c.g5.v8.dt.ql.model.QuerySchema;
import com._1c.g5.v8.dt.ql.model.QuerySchemaDropTableQuery;
import com._1c.g5.v8.dt.ql.model.QuerySchemaExpression;
import com._1c.g5.v8.dt.ql.model.QuerySchemaGroupingSets;
import com._1c.g5.v8.dt.ql.model.QuerySchemaIndexSets;
import com._1c.g5.v8.dt.ql.model.QuerySchemaNestedQuery;
import com._1c.g5.v8.dt.ql.model.QuerySchemaOperator;
import com._1c.g5.v8.dt.ql.model.QuerySchemaOrderExpression;
import com._1c.g5.v8.dt.ql.model.QuerySchemaQuerySourceJoin;
import com._1c.g5.v8.dt.ql.model.QuerySchemaSelectQuery;
import com._1c.g5.v8.dt.ql.model.QuerySchemaSource;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTableForUpdate;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTableParameter;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTempTableDescription;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTotalControlPoint;
import com._1c.g5.v8.dt.ql.model.SinglePartCommonExpression;
import com._1c.g5.v8.dt.ql.model.SinglePartQuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.StarExpression;
import com._1c.g5.v8.dt.ql.model.StringLiteralExpression;
import com._1c.g5.v8.dt.ql.model.TypeLiteralExpression;
import com._1c.g5.v8.dt.ql.model.ValueLiteralExpression;
import com.e1c.langtool.IBasicProcessor;
import com.e1c.langtool.v8.dt.DerivedDataUtils;
import com.google.inject.Inject;

import java.util.ArrayDeque;
import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;

/**
 * A subclass supplies only doProcess; traversal order, null skipping and cancellation all come
 * from the private overloads here, so a subclass sees nodes without writing any walking code.
 */
public abstract class QlProcessor implements IBasicProcessor
{
    /**
     * Holds the roots to walk, in insertion order. Each call to process clears it first, so the
     * root is walked once per call.
     */
    private final Collection<EObject> allObjects;

    /**
     * The root handed to the constructor; process only walks it when isSupported accepts it, and
     * it is also the object whose derived data is awaited.
     */
    protected final EObject object;

    /**
     * Starts as true and changes only through setProcessChildObjects.
     */
    private boolean processChildObjects = true;

    /**
     * Replaced on every call to process, so it always refers to the monitor of the latest run;
     * null is allowed and means the run cannot be canceled.
     */
    protected IProgressMonitor monitor;

    /**
     * Filled by Guice field injection after the constructor has run, so both fields are null until
     * an injector has processed the instance; process dereferences them only when waiting for
     * derived data is enabled.
     */
    @Inject
    private IDerivedDataManagerProvider derivedDataManagerProvider;

    @Inject
    private IResourceLookup resourceLookup;

    /**
     * Defaults to waiting; a subclass can turn it off through setWaitDerivedDataComputation or by
     * overriding isWaitDerivedDataComputation.
     */
    private boolean waitDerivedDataComputation = true;

    public QlProcessor(EObject object)
    {
        allObjects = new ArrayDeque<>();
        this.object = object;
    }

    @Override
    public boolean isCanceled()
    {
        // With no monitor the walk can never be canceled and always runs to the end of the tree.
        return (monitor == null) ? false : monitor.isCanceled();
    }

    @Override
    public boolean isProcessChildObjects()
    {
        return processChildObjects;
    }

    @Override
    public void setProcessChildObjects(boolean processChildObjects)
    {
        this.processChildObjects = processChildObjects;
    }

    @Override
    public void process(IProgressMonitor monitor)
    {
        // Stored before the wait and the walk so that isCanceled, checked during traversal,
        // consults this run's monitor rather than a previous one.
        this.monitor = monitor;
        if (isWaitDerivedDataComputation())
        {
            // Waits at most two hours (the timeout is in milliseconds).
            DerivedDataUtils.IDerivedDataAttr attr =
                new DerivedDataUtils.DerivedDataAttr(object, 2 * 3600000L, DerivedDataUtils.MD_SEGMENTS);
            // The walk starts only after this call returns, so doProcess sees the root after its
            // derived data has been computed or the wait has timed out.
            DerivedDataUtils.waitComputation(derivedDataManagerProvider, resourceLookup, attr);
        }

        allObjects.clear();
        // When the root is not a QL object the deque stays empty and the walk below does nothing,
        // so doProcess is never called.
        if (isSupported(object))
        {
            allObjects.add(object);
        }
        doProcessInternal(allObjects);
    }

    protected boolean isSupported(EObject obj)
    {
        // The object must not be null, since eClass() is dereferenced. For example, a root whose
        // EClass comes from any package other than QlPackage.eINSTANCE yields false.
        EPackage objectPackage = obj.eClass().getEPackage();
        return objectPackage.equals(QlPackage.eINSTANCE);
    }

    protected boolean isWaitDerivedDataComputation()
    {
        return waitDerivedDataComputation;
    }

    protected void setWaitDerivedDataComputation(boolean waitDerivedDataComputation)
    {
        this.waitDerivedDataComputation = waitDerivedDataComputation;
    }

    /**
     * Called once for each node reached, before that node's children. The type argument is the
     * class of the overload that reached the node, not the runtime class of the object, so a
     * subclass can branch on it with plain equality checks.
     */
    protected abstract <T extends EObject> void doProcess(T obj, Class<T> type);

    protected void doProcessInternal(Collection<? extends EObject> objects)
    {
        for (EObject object : objects)
        {
            // Breaking here stops stepping through the remaining elements; the per-object check
            // below alone would still iterate them, only returning at once for each.
            if (isCanceled())
            {
                break;
            }
            doProcessInternal(object);
        }
    }

    protected void doProcessInternal(EObject obj)
    {
        // Cancellation is tested on each dispatch, so a walk stops at the next node or collection
        // element. A typed overload already entered still reports its node and calls its children,
        // and each of those calls returns at once.
        if (isCanceled())
        {
            return;
        }
        if (obj == null)
        {
            return;
        }

        // Only the first matching branch runs, so an object that is an instance of several listed
        // types reaches only the earliest overload; moving a branch can change which doProcess
        // type token a node gets and which children are followed.
        if (obj instanceof QuerySchema)
        {
            doProcessInternal((QuerySchema)obj);
        }
        else if (obj instanceof QuerySchemaDropTableQuery)
        {
            doProcessInternal((QuerySchemaDropTableQuery)obj);
        }
        else if (obj instanceof QuerySchemaSelectQuery)
        {
            doProcessInternal((QuerySchemaSelectQuery)obj);
        }
        else if (obj instanceof MultiPartQuerySchemaTable)
        {
            doProcessInternal((MultiPartQuerySchemaTable)obj);
        }
        else if (obj instanceof SinglePartQuerySchemaTable)
        {
            doProcessInternal((SinglePartQuerySchemaTable)obj);
        }
        else if (obj instanceof QuerySchemaOperator)
        {
            doProcessInternal((QuerySchemaOperator)obj);
        }
        else if (obj instanceof QuerySchemaOrderExpression)
        {
            doProcessInternal((QuerySchemaOrderExpression)obj);
        }
        else if (obj instanceof QuerySchemaExpression)
        {
            // QuerySchemaOrderExpression is tested above this branch, so an object that also
            // passes this test still reaches the order-expression overload and is reported only
            // once.
            doProcessInternal((QuerySchemaExpression)obj);
        }
        else if (obj instanceof QuerySchemaGroupingSets)
        {
            doProcessInternal((QuerySchemaGroupingSets)obj);
        }
        else if (obj instanceof QuerySchemaIndexSets)
        {
            doProcessInternal((QuerySchemaIndexSets)obj);
        }
        else if (obj instanceof QuerySchemaTotalControlPoint)
        {
            doProcessInternal((QuerySchemaTotalControlPoint)obj);
        }
        else if (obj instanceof FunctionInvocationExpression)
        {
            // Tested before FunctionExpression, so an object passing both tests gets its
            // parameters walked; the FunctionExpression overload follows no children.
            doProcessInternal((FunctionInvocationExpression)obj);
        }
        else if (obj instanceof FunctionExpression)
        {
            doProcessInternal((FunctionExpression)obj);
        }
        else if (obj instanceof LikeExpression)
        {
            doProcessInternal((LikeExpression)obj);
        }
        else if (obj instanceof InExpression)
        {
            doProcessInternal((InExpression)obj);
        }
        else if (obj instanceof BetweenExpression)
        {
            doProcessInternal((BetweenExpression)obj);
        }
        else if (obj instanceof LinkExpression)
        {
            doProcessInternal((LinkExpression)obj);
        }
        else if (obj instanceof CaseBody)
        {
            doProcessInternal((CaseBody)obj);
        }
        else if (obj instanceof FieldWithCasting)
        {
            doProcessInternal((FieldWithCasting)obj);
        }
        else if (obj instanceof StarExpression)
        {
            doProcessInternal((StarExpression)obj);
        }
        else if (obj instanceof EmptyExpression)
        {
            doProcessInternal((EmptyExpression)obj);
        }
        else if (obj instanceof CompoundExpression)
        {
            doProcessInternal((CompoundExpression)obj);
        }
        else if (obj instanceof BracketCommonExpression)
        {
            doProcessInternal((BracketCommonExpression)obj);
        }
        else if (obj instanceof QuerySchemaTableForUpdate)
        {
            // This branch and the nested-query branch sit above QuerySchemaTable, so an object
            // matching both is routed to the more specific overload and not to the table
            // overload's table-and-parameters walk.
            doProcessInternal((QuerySchemaTableForUpdate)obj);
        }
        else if (obj instanceof QuerySchemaNestedQuery)
        {
            doProcessInternal((QuerySchemaNestedQuery)obj);
        }
        else if (obj instanceof QuerySchemaTable)
        {
            doProcessInternal((QuerySchemaTable)obj);
        }
        else if (obj instanceof QuerySchemaTempTableDescription)
        {
            doProcessInternal((QuerySchemaTempTableDescription)obj);
        }
        else if (obj instanceof QuerySchemaSource)
        {
            doProcessInternal((QuerySchemaSource)obj);
        }
        else if (obj instanceof QuerySchemaQuerySourceJoin)
        {
            doProcessInternal((QuerySchemaQuerySourceJoin)obj);
        }
        else if (obj instanceof QuerySchemaTableParameter)
        {
            doProcessInternal((QuerySchemaTableParameter)obj);
        }
        else if (obj instanceof AUnaryOperatorsExpression)
        {
            doProcessInternal((AUnaryOperatorsExpression)obj);
        }
        else if (obj instanceof ABinaryOperatorsExpression)
        {
            doProcessInternal((ABinaryOperatorsExpression)obj);
        }
        else if (obj instanceof CaseOperationExpression)
        {
            doProcessInternal((CaseOperationExpression)obj);
        }
        else if (obj instanceof CastOperationExpression)
        {
            doProcessInternal((CastOperationExpression)obj);
        }
        else if (obj instanceof CastingTableType)
        {
            doProcessInternal((CastingTableType)obj);
        }
        else if (obj instanceof ParameterExpression)
        {
            doProcessInternal((ParameterExpression)obj);
        }
        else if (obj instanceof TypeLiteralExpression)
        {
            doProcessInternal((TypeLiteralExpression)obj);
        }
        else if (obj instanceof StringLiteralExpression)
        {
            doProcessInternal((StringLiteralExpression)obj);
        }
        else if (obj instanceof ValueLiteralExpression)
        {
            doProcessInternal((ValueLiteralExpression)obj);
        }
        else if (obj instanceof SinglePartCommonExpression)
        {
            doProcessInternal((SinglePartCommonExpression)obj);
        }
        else if (obj instanceof MultiPartCommonExpression)
        {
            doProcessInternal((MultiPartCommonExpression)obj);
        }
        else if (obj instanceof NestedTableExpression)
        {
            doProcessInternal((NestedTableExpression)obj);
        }
        else if (obj instanceof NestedTableAllFieldsExpression)
        {
            // An object matching none of the branches is dropped without a doProcess call, and
            // none of its children are visited.
            doProcessInternal((NestedTableAllFieldsExpression)obj);
        }
    }

    private void doProcessInternal(QuerySchema obj)
    {
        if (obj == null)
        {
            return;
        }

        // Pre-order: the schema is reported before any of its queries.
        doProcess(obj, QuerySchema.class);

        // Collections are walked in their iteration order; getQueries() selects the Collection
        // overload at compile time because of its declared type.
        doProcessInternal(obj.getQueries());
    }

    private void doProcessInternal(QuerySchemaDropTableQuery obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, QuerySchemaDropTableQuery.class);

        // Which overload this child call reaches is fixed at compile time by the getter's declared
        // return type: a matching private overload is called directly, otherwise the call goes
        // through the EObject dispatcher or the Collection loop.
        doProcessInternal(obj.getTable());
    }

    private void doProcessInternal(QuerySchemaSelectQuery obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, QuerySchemaSelectQuery.class);

        // The placement table is reported before any operator, and the order, total, control-point
        // and index-set children follow in that sequence.
        doProcessInternal(obj.getPlacementTable());

        doProcessInternal(obj.getOperators());
        doProcessInternal(obj.getOrderExpressions());
        doProcessInternal(obj.getTotalExpressions());
        doProcessInternal(obj.getTotalControlPoints());
        doProcessInternal(obj.getIndexSets());
    }

    private void doProcessInternal(MultiPartQuerySchemaTable obj)
    {
        if (obj == null)
        {
            return;
        }

        // A leaf: no children are followed, so anything this table refers to is never reported.
        doProcess(obj, MultiPartQuerySchemaTable.class);
    }

    private void doProcessInternal(SinglePartQuerySchemaTable obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, SinglePartQuerySchemaTable.class);
    }

    private void doProcessInternal(QuerySchemaOperator obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, QuerySchemaOperator.class);

        // Children come in this fixed order, so grouping, filters and the having expression reach
        // doProcess before the sources and select fields of the same operator.
        doProcessInternal(obj.getGrouping());
        doProcessInternal(obj.getFilters());
        doProcessInternal(obj.getHavingExpression());
        doProcessInternal(obj.getTablesForUpdate());
        doProcessInternal(obj.getSources());
        doProcessInternal(obj.getSelectFields());
        doProcessInternal(obj.getGroupingSets());
    }

    private void doProcessInternal(QuerySchemaOrderExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, QuerySchemaOrderExpression.class);

        // The item is walked after the order expression itself, so doProcess sees the ordering
        // node first.
        doProcessInternal(obj.getItem());
    }

    private void doProcessInternal(QuerySchemaExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, QuerySchemaExpression.class);

        // A wrapper: the node is reported and then its inner expression, so doProcess receives two
        // calls for one logical expression.
        doProcessInternal(obj.getExpression());
    }

    private void doProcessInternal(QuerySchemaGroupingSets obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, QuerySchemaGroupingSets.class);

        // The grouping is followed after the set itself.
        doProcessInternal(obj.getGrouping());
    }

    private void doProcessInternal(QuerySchemaIndexSets obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, QuerySchemaIndexSets.class);

        // Indexes are followed after the index set itself, in their iteration order.
        doProcessInternal(obj.getIndexes());
    }

    private void doProcessInternal(QuerySchemaTotalControlPoint obj)
    {
        if (obj == null)
        {
            return;
        }

        // A leaf: nothing below a control point is visited.
        doProcess(obj, QuerySchemaTotalControlPoint.class);
    }

    private void doProcessInternal(QuerySchemaTableForUpdate obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, QuerySchemaTableForUpdate.class);

        // The target table is reported after the table-for-update node.
        doProcessInternal(obj.getTable());
    }

    private void doProcessInternal(FunctionInvocationExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, FunctionInvocationExpression.class);

        // Parameters are visited in their list order after the invocation itself.
        doProcessInternal(obj.getParams());
    }

    private void doProcessInternal(FunctionExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        // A leaf: no arguments or other children are followed from here.
        doProcess(obj, FunctionExpression.class);
    }

    private void doProcessInternal(LikeExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, LikeExpression.class);

        doProcessInternal(obj.getLiteral());
        // The escape part is visited after the literal; a null escape is skipped by the null check
        // of whichever overload receives it.
        doProcessInternal(obj.getEscape());
    }

    private void doProcessInternal(InExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, InExpression.class);

        doProcessInternal(obj.getExpression());
        // The tested expression comes before the query, so a nested query inside the list is
        // reported after the left operand.
        doProcessInternal(obj.getQuery());
    }

    private void doProcessInternal(BetweenExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, BetweenExpression.class);

        doProcessInternal(obj.getFirstExpression());
        // Both bounds are visited, first before second; neither is skipped when the other is null.
        doProcessInternal(obj.getSecondExpression());
    }

    private void doProcessInternal(LinkExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, LinkExpression.class);

        // Only the table is followed from a link expression.
        doProcessInternal(obj.getTable());
    }

    private void doProcessInternal(CaseBody obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, CaseBody.class);

        doProcessInternal(obj.getWhen());
        // The when condition is visited before the then result of the same branch.
        doProcessInternal(obj.getThen());
    }

    private void doProcessInternal(FieldWithCasting obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, FieldWithCasting.class);

        doProcessInternal(obj.getTable());
        // The table is visited before the cast operation.
        doProcessInternal(obj.getCastOperation());
    }

    private void doProcessInternal(StarExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        // A leaf, like the empty expression below: only the node itself is reported.
        doProcess(obj, StarExpression.class);
    }

    private void doProcessInternal(EmptyExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, EmptyExpression.class);
    }

    private void doProcessInternal(CompoundExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, CompoundExpression.class);

        doProcessInternal(obj.getHead());
        // Head before tail, so the parts reach doProcess in the order the compound holds them.
        doProcessInternal(obj.getTail());
    }

    private void doProcessInternal(QuerySchemaNestedQuery obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, QuerySchemaNestedQuery.class);

        // The inner query is walked after the nested-query node, so a subclass sees the wrapper
        // first.
        doProcessInternal(obj.getQuery());
    }

    private void doProcessInternal(QuerySchemaTable obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, QuerySchemaTable.class);

        doProcessInternal(obj.getTable());
        // The table comes before its parameters.
        doProcessInternal(obj.getParameters());
    }

    private void doProcessInternal(QuerySchemaTempTableDescription obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, QuerySchemaTempTableDescription.class);

        // Only the table is followed from a temp table description.
        doProcessInternal(obj.getTable());
    }

    private void doProcessInternal(QuerySchemaSource obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, QuerySchemaSource.class);

        doProcessInternal(obj.getSource());
        // The source is followed before its joins.
        doProcessInternal(obj.getJoins());
    }

    private void doProcessInternal(QuerySchemaQuerySourceJoin obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, QuerySchemaQuerySourceJoin.class);

        doProcessInternal(obj.getCondition());
        // The join condition is visited before the joined source.
        doProcessInternal(obj.getSource());
    }

    private void doProcessInternal(QuerySchemaTableParameter obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, QuerySchemaTableParameter.class);

        doProcessInternal(obj.getExpression());
        // The plain expression is visited before the one returned by getExpressionDcs, and either
        // may be null.
        doProcessInternal(obj.getExpressionDcs());
    }

    private void doProcessInternal(AUnaryOperatorsExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, AUnaryOperatorsExpression.class);

        // The single operand is followed after the operator node.
        doProcessInternal(obj.getExpression());
    }

    private void doProcessInternal(ABinaryOperatorsExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, ABinaryOperatorsExpression.class);

        doProcessInternal(obj.getLeft());
        // Left operand before right, so for a chain like a + b the subclass sees the operator,
        // then a, then b.
        doProcessInternal(obj.getRight());
    }

    private void doProcessInternal(CaseOperationExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, CaseOperationExpression.class);

        doProcessInternal(obj.getBody());
        doProcessInternal(obj.getExpression());
        // The case bodies come before the case operand and the else branch, so the operand is
        // reported after all when and then parts.
        doProcessInternal(obj.getElseExpression());
    }

    private void doProcessInternal(CastOperationExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, CastOperationExpression.class);

        doProcessInternal(obj.getExpression());
        // The cast expression is visited before the target type.
        doProcessInternal(obj.getTypeCast());
    }

    private void doProcessInternal(CastingTableType obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, CastingTableType.class);
        // Only the table is followed from a casting table type.
        doProcessInternal(obj.getTable());
    }

    private void doProcessInternal(ParameterExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        // A leaf: the parameter node itself is the only report.
        doProcess(obj, ParameterExpression.class);
    }

    private void doProcessInternal(TypeLiteralExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, TypeLiteralExpression.class);
        // The table reference is followed after the type literal.
        doProcessInternal(obj.getTable());
    }

    private void doProcessInternal(StringLiteralExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        // A leaf: only the string literal node itself is reported.
        doProcess(obj, StringLiteralExpression.class);
    }

    private void doProcessInternal(ValueLiteralExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, ValueLiteralExpression.class);
        // The values are visited in their iteration order after the literal node.
        doProcessInternal(obj.getValues());
    }

    private void doProcessInternal(SinglePartCommonExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        // A leaf: only the single-part expression itself is reported.
        doProcess(obj, SinglePartCommonExpression.class);
    }

    private void doProcessInternal(MultiPartCommonExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, MultiPartCommonExpression.class);
        // Only the source table is followed from a multi-part expression.
        doProcessInternal(obj.getSourceTable());
    }

    private void doProcessInternal(NestedTableAllFieldsExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, NestedTableAllFieldsExpression.class);
        // The table is followed after the all-fields node.
        doProcessInternal(obj.getTable());
    }

    private void doProcessInternal(NestedTableExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, NestedTableExpression.class);

        doProcessInternal(obj.getTable());
        // The table comes before the field names.
        doProcessInternal(obj.getFieldsName());
    }

    private void doProcessInternal(BracketCommonExpression obj)
    {
        if (obj == null)
        {
            return;
        }

        doProcess(obj, BracketCommonExpression.class);

        doProcessInternal(obj.getBracketPart());
        // The bracket part is visited before the inner common expression.
        doProcessInternal(obj.getCommonExpression());
    }
}
