package com.e1c.langtool.v8.dt.xtext;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.xtext.nodemodel.BidiTreeIterator;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.ILeafNode;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;

/**
 * Editor of the text of an Xtext model object: walks the object's node model with a visitor that
 * gathers replacements into a text edit. The edit's offsets are those of the whole resource
 * text, so it applies to a document of that text, e.g.
 * {@code editor.getTextEdit().apply(new Document(NodeModelUtils.getNode(root).getRootNode().getText()))}.
 */
public abstract class AbstractXtextObjectTextEditor
{
    private final EObject root;

    private MultiTextEdit textEdit;

    /**
     * @param root - object whose text is edited, it must have a node model
     */
    protected AbstractXtextObjectTextEditor(EObject root)
    {
        this.root = root;
    }

    /**
     * Walk the node model of the object, gather the edit, then dispose the visitor and the editor
     *
     * @param monitor - progress monitor, checked between nodes
     *
     * @return OK, or CANCEL when the monitor was cancelled
     */
    public IStatus process(IProgressMonitor monitor)
    {
        textEdit = new MultiTextEdit();
        MultiTextEditParseTreeVisitor visitor = createTreeVisitor(textEdit, root, monitor);
        try
        {
            BidiTreeIterator<INode> nodes = NodeModelUtils.getNode(root).getAsTreeIterable().iterator();
            while (nodes.hasNext() && !monitor.isCanceled())
            {
                INode node = nodes.next();
                if (node instanceof ICompositeNode)
                {
                    if (!visitor.visit((ICompositeNode)node))
                        nodes.prune();
                }
                else if (!visitor.visit((ILeafNode)node))
                    break;
            }
        }
        finally
        {
            // The visitor finishes its work (e.g. fills its results) before the editor collects them.
            visitor.dispose();
            dispose();
        }
        return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
    }

    /**
     * @return edit gathered by the last {@link #process(IProgressMonitor)}, null before it
     */
    public MultiTextEdit getTextEdit()
    {
        return textEdit;
    }

    /**
     * Create the visitor for one walk
     *
     * @param edit - edit to store the replacements
     * @param root - object whose text is edited
     * @param monitor - progress monitor
     *
     * @return new visitor
     */
    protected abstract MultiTextEditParseTreeVisitor createTreeVisitor(MultiTextEdit edit, EObject root,
        IProgressMonitor monitor);

    /**
     * Called after the walk, once the visitor is disposed
     */
    protected void dispose()
    {
    }
}
