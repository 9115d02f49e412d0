/* Stand-in for the host IDE's expression type checker of the query language, implementation (not the real host code). */
package com._1c.g5.v8.dt.ql.typesystem;

import com._1c.g5.v8.dt.mcore.TypeDescription;
import com._1c.g5.v8.dt.metadata.dbview.DbViewElement;
import com._1c.g5.v8.dt.metadata.dbview.DbViewFieldFieldDef;
import com._1c.g5.v8.dt.metadata.dbview.DbViewTableDef;
import com._1c.g5.v8.dt.metadata.mdclass.BasicDbObject;
import com._1c.g5.v8.dt.metadata.mdclass.Enum;
import com._1c.g5.v8.dt.md.resource.MdTypeUtil;
import com._1c.g5.v8.dt.ql.model.ABinaryOperatorsExpression;
import com._1c.g5.v8.dt.ql.model.ArithmeticOperatorExpression;
import com._1c.g5.v8.dt.ql.model.BetweenExpression;
import com._1c.g5.v8.dt.ql.model.BooleanOperatorExpression;
import com._1c.g5.v8.dt.ql.model.CaseOperationExpression;
import com._1c.g5.v8.dt.ql.model.CastOperationExpression;
import com._1c.g5.v8.dt.ql.model.CastingPrimitiveType;
import com._1c.g5.v8.dt.ql.model.CastingTableType;
import com._1c.g5.v8.dt.ql.model.CommonExpression;
import com._1c.g5.v8.dt.ql.model.FunctionInvocationExpression;
import com._1c.g5.v8.dt.ql.model.InExpression;
import com._1c.g5.v8.dt.ql.model.IsNullExpression;
import com._1c.g5.v8.dt.ql.model.LikeExpression;
import com._1c.g5.v8.dt.ql.model.LogicalCompareOperatorExpression;
import com._1c.g5.v8.dt.ql.model.MultiPartCommonExpression;
import com._1c.g5.v8.dt.ql.model.NotOperatorExpression;
import com._1c.g5.v8.dt.ql.model.NumberLiteralExpression;
import com._1c.g5.v8.dt.ql.model.StringLiteralExpression;
import com._1c.g5.v8.dt.ql.model.UnaryMinusExpression;
import com._1c.g5.v8.dt.ql.model.ValueLiteralExpression;

import java.util.Locale;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;

/**
 * Types of query expressions: fields by their db view, literals, operations, casts, values and functions (an
 * aggregate has the type of its argument, COUNT a number).
 */
public class ExpressionTypeChecker
    implements IExpressionTypeChecker
{
    private static final Map<String, String> PRIMITIVE_TYPES = Map.of("NUMBER", "Number", "ЧИСЛО", "Number", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        "STRING", "String", "СТРОКА", "String", "DATE", "Date", "ДАТА", "Date", "BOOLEAN", "Boolean", "БУЛЕВО", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
        "Boolean"); //$NON-NLS-1$

    @Override
    public TypeDescription getType(EObject expression)
    {
        if (expression instanceof ValueLiteralExpression
            && !((ValueLiteralExpression)expression).getValues().isEmpty()
            && ((ValueLiteralExpression)expression).getValues().get(0) instanceof MultiPartCommonExpression)
        {
            return getRefType(
                ((MultiPartCommonExpression)((ValueLiteralExpression)expression).getValues().get(0)).getSourceTable());
        }
        if (expression instanceof CommonExpression)
        {
            DbViewElement view = computeDbView(expression);
            return view instanceof DbViewFieldFieldDef ? ((DbViewFieldFieldDef)view).getType() : null;
        }
        if (expression instanceof StringLiteralExpression)
        {
            return DbViews.getType("String"); //$NON-NLS-1$
        }
        if (expression instanceof NumberLiteralExpression || expression instanceof UnaryMinusExpression)
        {
            return DbViews.getType("Number"); //$NON-NLS-1$
        }
        if (expression instanceof ArithmeticOperatorExpression)
        {
            TypeDescription left = getType(((ABinaryOperatorsExpression)expression).getLeft());
            return left != null ? left : DbViews.getType("Number"); //$NON-NLS-1$
        }
        if (expression instanceof BooleanOperatorExpression || expression instanceof LogicalCompareOperatorExpression
            || expression instanceof NotOperatorExpression || expression instanceof IsNullExpression
            || expression instanceof InExpression || expression instanceof LikeExpression
            || expression instanceof BetweenExpression)
        {
            return DbViews.getType("Boolean"); //$NON-NLS-1$
        }
        if (expression instanceof CaseOperationExpression
            && !((CaseOperationExpression)expression).getBody().isEmpty())
        {
            return getType(((CaseOperationExpression)expression).getBody().get(0).getThen());
        }
        if (expression instanceof CastOperationExpression)
        {
            EObject cast = ((CastOperationExpression)expression).getTypeCast();
            return cast instanceof CastingTableType ? getRefType(((CastingTableType)cast).getTable())
                : cast instanceof CastingPrimitiveType ? DbViews.getType(PRIMITIVE_TYPES
                    .get(String.valueOf(((CastingPrimitiveType)cast).getType()).toUpperCase(Locale.ROOT))) : null;
        }
        if (expression instanceof FunctionInvocationExpression)
        {
            FunctionInvocationExpression function = (FunctionInvocationExpression)expression;
            String name = function.getFunctionType() == null ? null : function.getFunctionType().getName();
            return "COUNT".equalsIgnoreCase(name) ? DbViews.getType("Number") //$NON-NLS-1$ //$NON-NLS-2$
                : function.getParams().isEmpty() ? null : getType(function.getParams().get(0));
        }
        return null;
    }

    private TypeDescription getRefType(EObject table)
    {
        EObject object = computeDbView(table) instanceof DbViewTableDef ? computeDbView(table).getMdObject() : null;
        return object instanceof Enum ? DbViews.getType(MdTypeUtil.getRefType((Enum)object))
            : object instanceof BasicDbObject ? DbViews.getType(MdTypeUtil.getRefType((BasicDbObject)object)) : null;
    }

    private static DbViewElement computeDbView(EObject expression)
    {
        return DbViews.service(expression, IDynamicDbViewFieldComputer.class).computeDbView(expression);
    }
}
