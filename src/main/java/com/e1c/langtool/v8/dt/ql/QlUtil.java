/*
 * Helpers for query-language text and models: recognising query text and cutting off a leading
 * package separator or union part, clearing cached scopes for a parsed query and its nested
 * queries, converting string literal content to and from its quoted form, and turning single-line
 * comments in the Xtext node model into translation feature values. The comment path runs from
 * collectComments, which groups hidden comment leaves into blocks, through getCommentText, which
 * strips the slashes, to getCommentFeatureKey and the private factories, which build the value
 * passed to the context's add action. A set of start lines can be shared across collectComments
 * calls so a block already collected is not collected again.
 */
package com.e1c.langtool.v8.dt.ql;

import com._1c.g5.v8.dt.ql.model.QuerySchema;
import com._1c.g5.v8.dt.ql.model.QuerySchemaNestedQuery;
import com._1c.g5.v8.dt.ql.model.StringLiteralExpression;
import com._1c.g5.v8.dt.ql.scoping.IQlCachedScopeProvider;
import com.e1c.langtool.ContextTranslationKey;
import com.e1c.langtool.ContextTranslationKeyImpl;
import com.e1c.langtool.collector.FeatureKey;
import com.e1c.langtool.collector.FeatureValue;
import com.e1c.langtool.collector.PersistableFeatureValue;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.v8.dt.collector.CollectingContext;
import com.e1c.langtool.v8.dt.ql.settings.QlFeatureSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.TerminalRule;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;
import org.eclipse.xtext.resource.IResourceServiceProvider;

/**
 * The Class Query Util
 */
public final class QlUtil
{
    public static final String QUERY_PACKAGE_SEPARATOR = ";"; //$NON-NLS-1$
    public static final String QUOTE = "\""; //$NON-NLS-1$
    public static final String STRING_LINE_SEPARATOR = "\n"; //$NON-NLS-1$
    public static final String COMMENT_START_TAG = "//"; //$NON-NLS-1$

    public static final String QL_DCS_FILE_EXT = "qldcs"; //$NON-NLS-1$
    public static final String QL_FILE_EXT = "ql"; //$NON-NLS-1$

    private static final String QUERY_START_STRING = "SELECT"; //$NON-NLS-1$
    private static final String QUERY_START_STRING_RU = "ВЫБРАТЬ"; //$NON-NLS-1$
    public static final String QUERY_UNION = "UNION"; //$NON-NLS-1$
    public static final String QUERY_UNION_RU = "ОБЪЕДИНИТЬ"; //$NON-NLS-1$
    public static final String QUERY_UNION_ALL = "UNION ALL"; //$NON-NLS-1$
    public static final String QUERY_UNION_ALL_RU = "ОБЪЕДИНИТЬ ВСЕ"; //$NON-NLS-1$

    private static final String COMMENT = "comment"; //$NON-NLS-1$

    private QlUtil()
    {
    }

    /**
     * Returns true at once when the content starts with the English or Russian SELECT keyword;
     * otherwise it needs at least two lines and scans them, skipping comment lines, blank lines,
     * lone ";" lines and lines starting with a union keyword, and answers by whether the first
     * other line starts a SELECT. Example: ";\n// note\nSELECT A" gives true, while "WHERE X"
     * gives false.
     */
    public static boolean isQueryText(@Nullable String content)
    {
        if (StringUtils.isBlank(content))
            return false;

        if (content == null)
            return false;
        
        // The keyword check is case-sensitive and done before any trimming, so content with
        // leading whitespace falls through to the line scan below.
        if (!content.startsWith(QUERY_START_STRING) && !content.startsWith(QUERY_START_STRING_RU))
        {
            String[] lines = content.split("\\n");
            
            // Single-line content that did not start with a keyword cannot be a query.
            if (lines.length < 2)
                return false;

            for (int i = 0; i < lines.length; i++)
            {
                String line = lines[i].trim();
                if (!line.startsWith(COMMENT_START_TAG) && !StringUtils.isBlank(line)
                        && !line.equals(QUERY_PACKAGE_SEPARATOR)
                        && !line.startsWith(QUERY_UNION) && !line.startsWith(QUERY_UNION_RU))
                {
                    if (line.startsWith(QUERY_START_STRING) || line.startsWith(QUERY_START_STRING_RU))
                        return true;

                    return false;
                }
            }

            return false;
        }
        
        return true;
    }
    
    /**
     * The limit of -1 keeps trailing empty strings, so trailing line breaks survive the rejoin;
     * content with fewer than two lines is returned unchanged.
     */
    public static @NonNull String getActualQueryText(@NonNull String content)
    {
        String[] lines = content.split("\\n", -1);
        if (lines.length < 2)
            return content;
        
        String[] newLines = getActualQueryText(lines);
        return String.join(STRING_LINE_SEPARATOR, newLines);
    }

    /**
     * Finds the first line that is not blank and not a comment; changeContent records whether a
     * ";" or union line came before it. Only when one did and that line starts a SELECT is a copy
     * from that line onward returned, dropping everything above it. Example: [";", "", "SELECT 1"]
     * gives ["SELECT 1"], while ["// c", "SELECT 1"] is returned as is.
     */
    public static @NonNull String[] getActualQueryText(@NonNull String[] lines)
    {
        boolean changeContent = false;
        for (int i = 0; i < lines.length; i++)
        {
            String line = lines[i].stripLeading();
            if (StringUtils.isBlank(line) || line.startsWith(COMMENT_START_TAG))
                continue;
            
            if (!line.equals(QUERY_PACKAGE_SEPARATOR) && !line.startsWith(QUERY_UNION) && !line.startsWith(QUERY_UNION_RU))
            {
                if (changeContent && (line.startsWith(QUERY_START_STRING) || line.startsWith(QUERY_START_STRING_RU)))
                {
                    String[] newLines = new String[lines.length - i];
                    System.arraycopy(lines, i, newLines, 0, (lines.length - i));
                    return newLines;
                }
                else
                    return lines;
            }
            else
                changeContent = true;
        }

        return lines;
    }

    /**
     * Clears the cached scopes for the text of the query and of all its nested queries.
     */
    public static void cleanUpQueryCache(QuerySchema object)
    {
        // The provider is looked up through a wildcard URI with the ql extension, then asked for
        // the cached scope provider.
        IResourceServiceProvider resourceServiceProvider = IResourceServiceProvider.Registry.INSTANCE
                .getResourceServiceProvider(URI.createURI("*.ql"));

        IQlCachedScopeProvider qlCachedScopeProvider = resourceServiceProvider
                .get(IQlCachedScopeProvider.class);

        // Scopes are cleared by the exact source text of each node, so the top query and each
        // nested one are cleared under their own texts.
        ICompositeNode tree = NodeModelUtils.findActualNodeFor(object);
        String queryText = tree.getText();
        qlCachedScopeProvider.clearScopes(queryText);

        // getAllContentsOfType walks all descendants, so nested queries at any depth are included.
        Collection<QuerySchemaNestedQuery> subQueries = EcoreUtil2.getAllContentsOfType(object, QuerySchemaNestedQuery.class);
        for (QuerySchemaNestedQuery query : subQueries)
        {
            tree = NodeModelUtils.findActualNodeFor(query);
            queryText = tree.getText();
            qlCachedScopeProvider.clearScopes(queryText);
        }
    }

    /**
     * Missing content becomes empty; optional trimming happens both before and after removing at
     * most one leading and one trailing quote, then doubled quotes collapse to one. Example: "
     * \"a\"\"b\" " with trimming gives a"b.
     */
    public static String getStringLiteralContent(StringLiteralExpression literal, boolean trimContent)
    {
        String content = literal.getContent();
        if (content == null)
            content = ""; //$NON-NLS-1$

        if (trimContent)
            content = content.trim();

        if (content.startsWith(QUOTE))
            content = content.substring(1);

        if (content.endsWith(QUOTE))
            content = content.substring(0, content.length() - 1);

        if (trimContent)
            content = content.trim();

        content = content.replaceAll(QUOTE + QUOTE, QUOTE);

        return content;
    }

    /**
     * Inverse of getStringLiteralContent without trimming: each quote is doubled and the result
     * wrapped in quotes, so a"b becomes "a""b".
     */
    public static String formatForStringLiteralContent(String content)
    {
        return QUOTE + content.replaceAll(QUOTE, QUOTE + QUOTE) + QUOTE;
    }

    public static boolean isCommentNode(ILeafNode leafNode)
    {
        // Only leaves from the terminal rule named SL_COMMENT, compared case-insensitively, count
        // as comments.
        if (leafNode.getGrammarElement() instanceof TerminalRule
                && "SL_COMMENT".equalsIgnoreCase(((TerminalRule)leafNode.getGrammarElement()).getName())) //$NON-NLS-1$
            return true;

        return false;
    }

    /**
     * Joins the trimmed texts with line breaks; for text starting with "//" the loop advances
     * start on every slash or space, and because start then always equals i, it strips the whole
     * leading run of slashes and spaces. Example: "/// x" gives "x"; an empty list gives an empty
     * string.
     */
    public static String getCommentText(List<ILeafNode> comments)
    {
        StringBuilder sb = new StringBuilder();
        for (INode node : comments)
        {
            if (sb.length() > 0)
                sb.append(STRING_LINE_SEPARATOR);

            String text = node.getText().trim();
            if (text.startsWith(COMMENT_START_TAG))
            {
                int start = QlUtil.COMMENT_START_TAG.length();
                for (int i = start; i < text.length(); i++)
                {
                    if (text.charAt(i) == '/')
                        start++;
                    else if (start == i && text.charAt(i) == ' ')
                        start++;
                    else
                        break;
                }

                text = text.substring(start).trim();
            }

            sb.append(text);
        }

        return sb.toString().trim();
    }

    /**
     * Only trims each node's text; unlike getCommentText the slashes are kept.
     */
    public static List<String> getCommentLines(List<INode> nodes)
    {
        return nodes.stream().map(n -> n.getText().trim()).collect(Collectors.toList());
    }

    /**
     * A non-hidden node gives an empty list; otherwise the node itself is kept and hidden sibling
     * leaves are walked backward and then forward, adding comment leaves that start with "//" at
     * the matching end. Each walk stops at a non-leaf, a visible leaf, or a hidden non-comment
     * leaf containing a line break.
     */
    public static List<ILeafNode> getCommentBlock(ILeafNode node)
    {
        LinkedList<ILeafNode> result = new LinkedList<>();
        if (!node.isHidden())
            return result;
        else
            result.add(node);

        INode prev = node;
        while (prev.hasPreviousSibling())
        {
            prev = prev.getPreviousSibling();
            if (!(prev instanceof ILeafNode) || !((ILeafNode)prev).isHidden())
                break;

            if (isCommentNode((ILeafNode)prev))
            {
                if (prev.getText().startsWith(COMMENT_START_TAG))
                    result.addFirst((ILeafNode)prev);
            }
            else
            {
                if (prev.getText().indexOf('\n') != -1)
                    break;
            }
        }

        INode next = node;
        while (next.hasNextSibling())
        {
            next = next.getNextSibling();
            if (!(next instanceof ILeafNode) || !((ILeafNode)next).isHidden())
                break;

            if (isCommentNode((ILeafNode)next))
            {
                if (next.getText().startsWith(COMMENT_START_TAG))
                    result.addLast((ILeafNode)next);
            }
            else
            {
                if (next.getText().indexOf('\n') != -1)
                    break;
            }
        }
        
        return result;
    }
    
    /**
     * The key extends the owner's key with "comment", the comment text itself and the description
     * feature name, so different comments under one owner get different keys.
     */
    public static FeatureKey getCommentFeatureKey(ITranslationFeatureKeyProvider provider, EObject owner, String text)
    {
        return provider.getKey(owner).append(COMMENT).append(text)
                .append(QlFeatureSettings.Literals.COMMENT__DESCRIPTION.getName());
    }

    /**
     * Uses a fresh processed set, so nothing is shared with other calls; use the overload below to
     * share it.
     */
    public static void collectComments(EObject object, CollectingContext context, IProgressMonitor monitor)
    {
        Set<Integer> processedNode = new HashSet<>();
        collectComments(object, context, processedNode, monitor);
    }

    public static void collectComments(EObject object, CollectingContext context, Set<Integer> processedNode,
            IProgressMonitor monitor)
    {
        List<List<ILeafNode>> allComments = new ArrayList<>();
        List<ILeafNode> found = new ArrayList<>();

        ICompositeNode node = NodeModelUtils.getNode(object);
        // Consecutive hidden comment leaves form one block; a visible leaf, or a hidden leaf
        // containing a line break, closes a non-empty block, while hidden leaves without a line
        // break leave it open.
        for (ILeafNode leafNode : node.getLeafNodes())
        {
            // On cancellation nothing at all is added, since blocks are only handed over in the
            // second loop.
            if (monitor.isCanceled())
                return;

            if (leafNode.isHidden() && QlUtil.isCommentNode(leafNode))
                found.add(leafNode);
            else if (!found.isEmpty() && (!leafNode.isHidden() || leafNode.getText().indexOf('\n') != -1))
            {
                allComments.add(found);
                found = new ArrayList<>();
            }
        }

        // Flushes a block that reaches the end of the node.
        if (!found.isEmpty())
            allComments.add(found);

        for (List<ILeafNode> comments : allComments)
        {
            // A block is skipped when every one of its start lines is already in the processed
            // set.
            if (comments.isEmpty() || processedNode.containsAll(comments.stream().map(INode::getStartLine)
                    .collect(Collectors.toList())))
                continue;

            String comment = QlUtil.getCommentText(comments);
            // Blank text is skipped unless empty values are to be collected, and text beginning
            // with "%" is always skipped.
            if ((StringUtils.isBlank(comment) && !context.getParameters().isCollectEmptyValue())
                    || comment.startsWith("%"))
                continue;

            FeatureKey featureKey = QlUtil.getCommentFeatureKey(context.getFeatureKeyProvider(), object, comment);
            FeatureValue fv = createCommentFeatureValue(featureKey, context.getResourceFile(), comment);
            context.getAddAction().accept(object, fv);

            // Start lines are recorded only after the value is added, so skipped blocks stay
            // eligible for later calls sharing the set.
            comments.forEach(n -> processedNode.add(n.getStartLine()));
        }
    }

    private static FeatureValue createCommentFeatureValue(FeatureKey featureKey, IFile file, String content)
    {
        return new PersistableFeatureValue(createCommentContextTranslationKey(file, featureKey, content), false);
    }

    private static ContextTranslationKey createCommentContextTranslationKey(IFile file, FeatureKey featureKey,
            String content)
    {
        return new ContextTranslationKeyImpl(file, featureKey, QlFeatureSettings.Literals.COMMENT__DESCRIPTION,
                content);
    }
}
