/* Stand-in for the host IDE's keyword internalizer of the query language (not the real host code). */
package com._1c.g5.v8.dt.ql.serializer;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.AbstractElement;
import org.eclipse.xtext.Alternatives;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.Keyword;

/**
 * Gives a grammar keyword in English or Russian. The grammar writes the branches of an Alternatives as
 * English/Russian pairs, English first, e.g. {@code ('UNION' 'ALL' | 'ОБЪЕДИНИТЬ' 'ВСЕ')}: the word is the
 * keyword at the same place in the paired branch.
 */
public class InternalizeTokenProvider
{
    /**
     * @param keyword the grammar keyword
     * @param russian whether the Russian word is wanted, else the English one
     * @return the word, or {@code null} if the keyword has no English/Russian pair
     */
    public String getInternalizeKeyword(Keyword keyword, boolean russian)
    {
        EObject branch = keyword;
        EObject container = keyword.eContainer();
        while (container != null && !(container instanceof Alternatives))
        {
            branch = container;
            container = container.eContainer();
        }
        if (container == null)
        {
            return null;
        }
        List<AbstractElement> branches = ((Alternatives)container).getElements();
        int shift = 0;
        while (shift < branches.size() && getKeywords(branches.get(shift)).isEmpty())
        {
            shift++;
        }
        int index = branches.indexOf(branch);
        int pair = index - (index - shift) % 2 + (russian ? 1 : 0);
        if (index < shift || pair >= branches.size())
        {
            return null;
        }
        int position = getKeywords(branch).indexOf(keyword);
        List<Keyword> words = getKeywords(branches.get(pair));
        return position < words.size() ? words.get(position).getValue() : null;
    }

    private static List<Keyword> getKeywords(EObject element)
    {
        return element instanceof Keyword ? List.of((Keyword)element)
            : EcoreUtil2.getAllContentsOfType(element, Keyword.class);
    }
}
