/*
 * Describes how each translatable piece of a QL or DCS query model is read, with one getter per
 * feature. Every getter builds a new settings object with a builder and holds no state. Most
 * getters point the builder at an EMF feature of the query model and set the same flags; two of
 * them add a value provider that changes the text read from the model. The last two getters name
 * their feature by a plain string and use the common builder instead of the V8 one.
 */
package com.e1c.langtool.v8.dt.ql.settings.impl;

import com._1c.g5.v8.dt.ql.model.QlPackage;
import com._1c.g5.v8.dt.ql.model.StringLiteralExpression;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.settings.CommonFeatureSettings;
import com.e1c.langtool.settings.FeatureSettings;
import com.e1c.langtool.v8.dt.ql.QlUtil;
import com.e1c.langtool.v8.dt.ql.settings.QlFeatureSettings;
import com.e1c.langtool.v8.dt.settings.V8FeatureSettings;

/**
 * Implementation of feature settings for QL and DCS language
 */
public class QlFeatureSettingsImpl implements QlFeatureSettings {

    /**
     * Initialize default feature settings for QL and DCS
     * 
     * @return new instance of feature settings
     */
    public static QlFeatureSettingsImpl init() {
        // Each call returns a separate instance, which is harmless because the class has no
        // fields.
        return new QlFeatureSettingsImpl();
    }

    @Override
    public EFeatureSettings getQuerySchemaExpression_Alias() {
        // Uses the same builder chain as the other alias, name and content getters: feature, then
        // the id, model and camel-case flags.
        return new V8FeatureSettings.Builder().setFeature(QlPackage.Literals.QUERY_SCHEMA_EXPRESSION__ALIAS).setId().setModel()
                .setCamelCase().build();
    }

    @Override
    public EFeatureSettings getAbstractQuerySchemaSource_Alias() {
        return new V8FeatureSettings.Builder().setFeature(QlPackage.Literals.ABSTRACT_QUERY_SCHEMA_SOURCE__ALIAS)
                .setId().setModel().setCamelCase().build();
    }

    @Override
    public EFeatureSettings getParameterExpression_Name() {
        return new V8FeatureSettings.Builder().setFeature(QlPackage.Literals.PARAMETER_EXPRESSION__NAME)
                .setId().setModel().setCamelCase().build();
    }

    @Override
    public EFeatureSettings getAbstractQuerySchemaPresentation_Presentation() {
        return new V8FeatureSettings.Builder().setFeature(QlPackage.Literals.ABSTRACT_QUERY_SCHEMA_PRESENTATION__PRESENTATION)
                .setId().setModel().setCamelCase().build();
    }

    @Override
    public EFeatureSettings getQuerySchemaTotalControlPoint_ColumnName() {
        return new V8FeatureSettings.Builder().setFeature(QlPackage.Literals.QUERY_SCHEMA_TOTAL_CONTROL_POINT__COLUMN_NAME)
                .setId().setModel().setCamelCase().build();
    }

    @Override
    public EFeatureSettings getAbstractQuerySchemaTable_TableName() {
        // Same flags as the other name getters, plus a value provider that post-processes the
        // stored table name.
        return new V8FeatureSettings.Builder().setFeature(QlPackage.Literals.ABSTRACT_QUERY_SCHEMA_TABLE__TABLE_NAME)
                .setId().setModel().setCamelCase().setModelValueProvider((s, f) -> {
                    // The cast assumes the table name feature holds a String; s is the model
                    // object and f the settings that carry the feature.
                    String value = (String) s.eGet(f.getEFeature());
                    // A leading hash is dropped, so "#Temp" yields "Temp"; a null value or a name
                    // without the prefix is returned unchanged.
                    if (value != null && value.startsWith("#")) {
                        return value.substring(1);
                    }
                    return value;
                }).build();
    }

    @Override
    public EFeatureSettings getStringLiteralExpression_Content() {
        // Has no id or camel-case flag; the text comes from QlUtil rather than straight from the
        // feature.
        return new V8FeatureSettings.Builder().setFeature(QlPackage.Literals.STRING_LITERAL_EXPRESSION__CONTENT).setModel()
                .setPreferContext().setModelValueProvider((s, f) -> {
                    // The cast is valid only when s is a StringLiteralExpression, which is the
                    // type QlSettingsProvider pairs with this setting.
                    return QlUtil.getStringLiteralContent((StringLiteralExpression)s, true);
                }).build();
    }

    @Override
    public EFeatureSettings getCommonExpression_Content() {
        return new V8FeatureSettings.Builder().setFeature(QlPackage.Literals.COMMON_EXPRESSION__CONTENT)
                .setId().setModel().setCamelCase().build();
    }

    @Override
    public FeatureSettings getComment_Description() {
        // Keyed by the name "Description" rather than a model feature, so the common builder is
        // used.
        return new CommonFeatureSettings.Builder().setFeature("Description")
                .setPreferContext().build();
    }

    @Override
    public FeatureSettings getStringLiteralExpression_Key() {
        // Keyed by the name "Key" and flagged as id and camel case, so it suits single words taken
        // out of a longer string.
        return new CommonFeatureSettings.Builder().setFeature("Key")
            .setId().setCamelCase().build();
    }
}
