/*
 * Marks the content feature of query string literals as a computed string when the unquoted
 * content is not a word by StringUtils.isNotWord. isSupported limits this to
 * StringLiteralExpression objects, which the cast in isComputedString relies on.
 */
package com.e1c.langtool.v8.dt.ql;

import com._1c.g5.v8.dt.ql.model.StringLiteralExpression;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.emf.collector.IComputedStringFeatureProvider;
import com.e1c.langtool.emf.settings.EFeatureSettings;
import com.e1c.langtool.v8.dt.ql.settings.QlFeatureSettings;

import org.eclipse.emf.ecore.EObject;

public class StringLiteralNonWordTranslationProvider implements IComputedStringFeatureProvider
{
    @Override
    public boolean isComputedString(EObject object, EFeatureSettings stringFeature)
    {
        // Every other feature is never reported as computed.
        if (!QlFeatureSettings.Literals.STRING_LITERAL_EXPRESSION__CONTENT.equals(stringFeature))
            return false;

        // Content is not trimmed, so whitespace inside the quotes reaches the word check.
        String content = QlUtil.getStringLiteralContent((StringLiteralExpression)object, false);

        // String literals that are not words are treated as computed strings
        return StringUtils.isNotWord(content);
    }

    @Override
    public boolean isSupported(EObject object)
    {
        return object instanceof StringLiteralExpression;
    }
}
