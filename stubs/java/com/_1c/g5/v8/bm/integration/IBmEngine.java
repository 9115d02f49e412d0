/* Stand-in for the host IDE's BM engine (not the real host code). */
package com._1c.g5.v8.bm.integration;

import com._1c.g5.v8.bm.core.IBmTransaction;

/**
 * Runs the transactions of a BM model.
 */
public interface IBmEngine
{
    /**
     * @return the transaction of the current thread, or {@code null} if none is open
     */
    IBmTransaction getCurrentTransaction();

    /**
     * @param exclusive whether the transaction is exclusive
     * @return a new read-only transaction, to be ended by {@link IBmTransaction#commit()}
     */
    IBmTransaction beginReadOnlyTransaction(boolean exclusive);
}
