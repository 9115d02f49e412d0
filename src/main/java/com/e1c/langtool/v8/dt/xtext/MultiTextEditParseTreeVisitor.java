package com.e1c.langtool.v8.dt.xtext;

import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.ILeafNode;

/**
 * Visitor of an Xtext node model that gathers replacements of the text into a multi-text edit
 */
public abstract class MultiTextEditParseTreeVisitor
{
    private final MultiTextEdit edit;

    /**
     * @param edit - edit to add the replacements to
     */
    protected MultiTextEditParseTreeVisitor(MultiTextEdit edit)
    {
        this.edit = edit;
    }

    /**
     * Visit a composite node before its children
     *
     * @param node - composite node
     *
     * @return whether to visit the children
     */
    public abstract boolean visit(ICompositeNode node);

    /**
     * Visit a leaf node
     *
     * @param node - leaf node
     *
     * @return whether to go on with the walk
     */
    public abstract boolean visit(ILeafNode node);

    /**
     * Called once after the walk, before the editor is disposed
     */
    public void dispose()
    {
    }

    /**
     * Replace the text of a leaf, unless the new text is empty or the same
     *
     * @param node - leaf node to replace
     * @param text - new text, may be null
     */
    protected void addReplaceIfNotEmpty(ILeafNode node, String text)
    {
        if (text != null && !text.isEmpty() && !text.equals(node.getText()))
            edit.addChild(new ReplaceEdit(node.getOffset(), node.getLength(), text));
    }
}
