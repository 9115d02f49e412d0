/*
 * Chooses which QL feature settings apply to a model object by testing the object against query
 * model types. The base provider calls the two compute hooks and passes in the list to fill. Only
 * the model hook adds entries; the interface hook adds none.
 */
package com.e1c.langtool.v8.dt.ql.settings.impl;

import com._1c.g5.v8.dt.ql.model.AbstractQuerySchemaPresentation;
import com._1c.g5.v8.dt.ql.model.AbstractQuerySchemaSource;
import com._1c.g5.v8.dt.ql.model.CommonExpression;
import com._1c.g5.v8.dt.ql.model.ParameterExpression;
import com._1c.g5.v8.dt.ql.model.QuerySchemaExpression;
import com._1c.g5.v8.dt.ql.model.QuerySchemaTotalControlPoint;
import com._1c.g5.v8.dt.ql.model.SinglePartQuerySchemaTable;
import com._1c.g5.v8.dt.ql.model.StringLiteralExpression;
import com.e1c.langtool.emf.settings.AbstractFeatureSettingsProvider;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.v8.dt.ql.settings.QlFeatureSettings;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Common feature settings provider for QL and DCS syntax
 */
public class QlSettingsProvider extends AbstractFeatureSettingsProvider {

    @Override
    protected void doComputeModelSettings(List<EFeatureSettings> settings, EObject object) {
        // The checks are independent ifs, not else-ifs, so an object of several matching types
        // gets one entry per match, added in the order the checks appear.
        if (object instanceof QuerySchemaExpression) {
            settings.add(QlFeatureSettings.Literals.QUERY_SCHEMA_EXPRESSION__ALIAS);
        }
        if (object instanceof AbstractQuerySchemaSource) {
            settings.add(QlFeatureSettings.Literals.ABSTRACT_QUERY_SCHEMA_SOURCE__ALIAS);
        }
        if (object instanceof ParameterExpression) {
            settings.add(QlFeatureSettings.Literals.PARAMETER_EXPRESSION__NAME);
        }
        if (object instanceof AbstractQuerySchemaPresentation) {
            settings.add(QlFeatureSettings.Literals.ABSTRACT_QUERY_SCHEMA_PRESENTATION__PRESENTATION);
        }
        if (object instanceof QuerySchemaTotalControlPoint) {
            settings.add(QlFeatureSettings.Literals.QUERY_SCHEMA_TOTAL_CONTROL_POINT__COLUMN_NAME);
        }
        // Only the single-part subtype is matched, although the added setting is declared on the
        // abstract table type.
        if (object instanceof SinglePartQuerySchemaTable) {
            settings.add(QlFeatureSettings.Literals.ABSTRACT_QUERY_SCHEMA_TABLE__TABLE_NAME);
        }
        if (object instanceof StringLiteralExpression) {
            settings.add(QlFeatureSettings.Literals.STRING_LITERAL_EXPRESSION__CONTENT);
        }
        if (object instanceof CommonExpression) {
            settings.add(QlFeatureSettings.Literals.COMMON_EXPRESSION__CONTENT);
        }
    }

    /**
     * Leaves the list as it was passed in.
     */
    @Override
    protected void doComputeInterfaceSettings(List<EFeatureSettings> settings, EObject object) {
        // no settings
    }
}
