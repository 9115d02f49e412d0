/*
 * Declares the feature settings of the QL model features that translation handles, backed by one
 * shared instance built by QlFeatureSettingsImpl.init(). Literals exposes the same settings as
 * constants read from that instance, and getFeatureSettings contributes all ten of them as one
 * list.
 */
package com.e1c.langtool.v8.dt.ql.settings;

import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.settings.FeatureSettings;
import com.e1c.langtool.settings.FeatureSettingsContributor;
import com.e1c.langtool.v8.dt.ql.settings.impl.QlFeatureSettingsImpl;

import java.util.List;

public interface QlFeatureSettings extends FeatureSettingsContributor
{

    /**
     * Created when the interface is first initialized; every Literals constant is read from it, so
     * constants and getters return the same objects.
     */
    QlFeatureSettings INSTANCE = QlFeatureSettingsImpl.init();

    public EFeatureSettings getQuerySchemaExpression_Alias();

    public EFeatureSettings getAbstractQuerySchemaSource_Alias();

    public EFeatureSettings getParameterExpression_Name();

    public EFeatureSettings getAbstractQuerySchemaPresentation_Presentation();

    public EFeatureSettings getQuerySchemaTotalControlPoint_ColumnName();

    public EFeatureSettings getAbstractQuerySchemaTable_TableName();

    public EFeatureSettings getStringLiteralExpression_Content();

    /**
     * Like the comment description below, this entry is exposed as plain FeatureSettings rather
     * than EFeatureSettings.
     */
    public FeatureSettings getStringLiteralExpression_Key();

    public EFeatureSettings getCommonExpression_Content();

    public FeatureSettings getComment_Description();

    @Override
    default List<FeatureSettings> getFeatureSettings()
    {
        // Built from the Literals constants, so each of the ten getters is represented exactly
        // once; List.of makes the result unmodifiable, and the string literal key setting comes
        // last.
        return List.of( //
            Literals.QUERY_SCHEMA_EXPRESSION__ALIAS //
            , Literals.ABSTRACT_QUERY_SCHEMA_SOURCE__ALIAS //
            , Literals.PARAMETER_EXPRESSION__NAME //
            , Literals.ABSTRACT_QUERY_SCHEMA_PRESENTATION__PRESENTATION //
            , Literals.QUERY_SCHEMA_TOTAL_CONTROL_POINT__COLUMN_NAME
            , Literals.ABSTRACT_QUERY_SCHEMA_TABLE__TABLE_NAME //
            , Literals.STRING_LITERAL_EXPRESSION__CONTENT //
            , Literals.COMMON_EXPRESSION__CONTENT //
            , Literals.COMMENT__DESCRIPTION //
            , Literals.STRING_LITERAL_EXPRESSION__KEY //
        );
    }

    /**
     * Constants mirror the getters one for one; referencing any of them initializes the outer
     * interface and thus INSTANCE first.
     */
    public interface Literals
    {
        /* ---------------- QuerySchemaExpression ---------------- */
        public static final EFeatureSettings QUERY_SCHEMA_EXPRESSION__ALIAS = INSTANCE
            .getQuerySchemaExpression_Alias();

        /* ---------------- AbstractQuerySchemaSource ---------------- */
        public static final EFeatureSettings ABSTRACT_QUERY_SCHEMA_SOURCE__ALIAS = INSTANCE
            .getAbstractQuerySchemaSource_Alias();

        /* ---------------- ParameterExpression ---------------- */
        public static final EFeatureSettings PARAMETER_EXPRESSION__NAME = INSTANCE
            .getParameterExpression_Name();

        /* ---------------- AbstractQuerySchemaPresentation ---------------- */
        public static final EFeatureSettings ABSTRACT_QUERY_SCHEMA_PRESENTATION__PRESENTATION = INSTANCE
            .getAbstractQuerySchemaPresentation_Presentation();

        /* ---------------- QuerySchemaTotalControlPoint ---------------- */
        public static final EFeatureSettings QUERY_SCHEMA_TOTAL_CONTROL_POINT__COLUMN_NAME = INSTANCE
            .getQuerySchemaTotalControlPoint_ColumnName();

        /* ---------------- AbstractQuerySchemaTable ---------------- */
        public static final EFeatureSettings ABSTRACT_QUERY_SCHEMA_TABLE__TABLE_NAME = INSTANCE
            .getAbstractQuerySchemaTable_TableName();

        /* ---------------- StringLiteralExpression ---------------- */
        public static final EFeatureSettings STRING_LITERAL_EXPRESSION__CONTENT = INSTANCE
            .getStringLiteralExpression_Content();

        /* ---------------- CommonExpression ---------------- */
        public static final EFeatureSettings COMMON_EXPRESSION__CONTENT = INSTANCE
            .getCommonExpression_Content();

        /* ---------------- Comment ---------------- */
        public static final FeatureSettings COMMENT__DESCRIPTION = INSTANCE.getComment_Description();

        /**
         * Declared apart from the content setting of the same type and listed last in
         * getFeatureSettings.
         */
        public static final FeatureSettings STRING_LITERAL_EXPRESSION__KEY = INSTANCE
            .getStringLiteralExpression_Key();

    }
}
