/* Stand-in for the host IDE's BM transaction (not the real host code). */
package com._1c.g5.v8.bm.core;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;

/**
 * A transaction over the objects of a BM model.
 */
public interface IBmTransaction
{
    /**
     * @param uri the object's URI
     * @return the object of this transaction, or {@code null}
     */
    EObject getObjectByUri(URI uri);

    /**
     * @param <T> the object type
     * @param object an object of the model
     * @return the same object as seen by this transaction
     */
    <T extends EObject> T toTransactionObject(T object);

    /**
     * Ends the transaction.
     */
    void commit();
}
