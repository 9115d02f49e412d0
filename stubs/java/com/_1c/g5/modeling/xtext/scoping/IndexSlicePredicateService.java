/* Stand-in for the host IDE's index slice predicate service implementation (not the real host code). */
package com._1c.g5.modeling.xtext.scoping;

import java.lang.Character.UnicodeScript;

import org.eclipse.xtext.naming.QualifiedName;

/**
 * Slices by script variant: "indexSliceScriptRu" takes the names whose first segment is written in Cyrillic
 * (e.g. Справочник.Товары), any other slice the rest (e.g. Catalog.Товары).
 */
public class IndexSlicePredicateService
    implements IIndexSlicePredicateService
{
    @Override
    public ISliceFilter getPredicate(String name)
    {
        boolean russian = "indexSliceScriptRu".equals(name); //$NON-NLS-1$
        return description -> isCyrillic(description.getQualifiedName()) == russian;
    }

    private static boolean isCyrillic(QualifiedName name)
    {
        String first = name.getFirstSegment();
        return !first.isEmpty() && UnicodeScript.of(first.codePointAt(0)) == UnicodeScript.CYRILLIC;
    }
}
