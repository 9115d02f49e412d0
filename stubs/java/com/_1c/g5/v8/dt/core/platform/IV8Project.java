/* Stand-in for the host IDE's project (not the real host code). */
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.metadata.mdclass.ScriptVariant;

import org.eclipse.core.resources.IProject;

/**
 * A project of the platform's configurations.
 */
public interface IV8Project
{
    /**
     * @return the script variant of the built-in words, Russian or English
     */
    ScriptVariant getScriptVariant();

    /**
     * @return the workspace project
     */
    IProject getProject();
}
