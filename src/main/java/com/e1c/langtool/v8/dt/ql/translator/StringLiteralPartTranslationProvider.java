package com.e1c.langtool.v8.dt.ql.translator;

import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.ql.model.StringLiteralExpression;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.settings.FeatureSettings;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.v8.dt.ql.settings.QlFeatureSettings;
import com.e1c.langtool.v8.dt.translator.AbstractSplittedStringTranslationExistTranslationProvider;
import com.google.inject.Inject;

import java.util.Set;

import org.eclipse.emf.ecore.EObject;

/**
 * Object translation provider for QL {@link StringLiteralExpression}
 * that provides translation for camel case string parts
 * split by point, space, comma, brackets
 */
public class StringLiteralPartTranslationProvider extends AbstractSplittedStringTranslationExistTranslationProvider{

    /**
     * Only string literal content is split into parts. The other QL features are not handled by
     * this provider.
     */
    private static final Set<FeatureSettings> SUPPORTED_FEATURES = Set.of(
            QlFeatureSettings.Literals.STRING_LITERAL_EXPRESSION__CONTENT
            );

    /**
     * Create new translation provider for splitted string literal
     *
     * @param translatingProjectManager - service for creating translation providers
     * @param resourceLookup - resource service to find objects by path
     * @param translationFeatureKeyProvider - service for getting translation key
     * @param storageManager - translation storage manager
     */
    @Inject
    public StringLiteralPartTranslationProvider(
            ITranslatingProjectManager translatingProjectManager
            , IResourceLookup resourceLookup
            , ITranslationFeatureKeyProvider translationFeatureKeyProvider
            , ITranslationStorageManager storageManager)
    {
        super(translatingProjectManager, resourceLookup, translationFeatureKeyProvider, storageManager);
    }

    @Override
    public boolean isSupported(EObject object) {
        // Only the object type is checked here. Which features apply is limited separately by
        // getSupportedFeatures.
        return object instanceof StringLiteralExpression;
    }

    @Override
    protected String getSplitRegex() {
        // A run of dots, spaces, commas or parentheses counts as one separator. For example,
        // "Catalog.Goods, Ref" yields "Catalog", "Goods" and "Ref".
        return "[\\. ,\\(\\)]+"; //$NON-NLS-1$
    }

    @Override
    protected Set<FeatureSettings> getSupportedFeatures() {
        return SUPPORTED_FEATURES;
    }

    @Override
    protected FeatureSettings getPartSettings(EObject object, EFeatureSettings stringFeature) {
        // Every part uses the Key settings, whatever the object or string feature.
        return QlFeatureSettings.Literals.STRING_LITERAL_EXPRESSION__KEY;
    }

    @Override
    protected boolean isValidPart(String part, EObject object, String value) {
        // Only camel-case parts are accepted. Other parts, such as lowercase words, are rejected.
        return StringUtils.isCamelCase(part);
    }
}
