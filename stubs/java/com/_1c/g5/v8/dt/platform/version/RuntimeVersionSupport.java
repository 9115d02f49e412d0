/* Stand-in for the host IDE's runtime version support implementation (not the real host code). */
package com._1c.g5.v8.dt.platform.version;

import org.eclipse.emf.ecore.EObject;

/**
 * Every project runs the latest version.
 */
public class RuntimeVersionSupport
    implements IRuntimeVersionSupport
{
    @Override
    public Version getRuntimeVersion(EObject context)
    {
        return Version.LATEST;
    }

    @Override
    public Version getRuntimeVersionOrDefault(EObject context, Version defaultVersion)
    {
        return getRuntimeVersion(context);
    }
}
