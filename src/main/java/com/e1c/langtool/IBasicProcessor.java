package com.e1c.langtool;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A processor that walks an object and, if asked, its child objects.
 */
public interface IBasicProcessor
{
    /**
     * Tells whether processing was canceled.
     *
     * @return {@code true} if canceled
     */
    boolean isCanceled();

    /**
     * Tells whether child objects are processed too.
     *
     * @return {@code true} if child objects are processed
     */
    boolean isProcessChildObjects();

    /**
     * Sets whether child objects are processed too.
     *
     * @param processChildObjects {@code true} to process child objects
     */
    void setProcessChildObjects(boolean processChildObjects);

    /**
     * Processes the object.
     *
     * @param monitor the progress monitor
     */
    void process(IProgressMonitor monitor);
}
