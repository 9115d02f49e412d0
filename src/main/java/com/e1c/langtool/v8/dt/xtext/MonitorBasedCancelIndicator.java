package com.e1c.langtool.v8.dt.xtext;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.xtext.util.CancelIndicator;

/**
 * Cancel indicator that reports the cancellation of a progress monitor
 */
public class MonitorBasedCancelIndicator
    implements CancelIndicator
{
    private final IProgressMonitor monitor;

    /**
     * @param monitor - progress monitor to watch
     */
    public MonitorBasedCancelIndicator(IProgressMonitor monitor)
    {
        this.monitor = monitor;
    }

    @Override
    public boolean isCanceled()
    {
        return monitor.isCanceled();
    }
}
