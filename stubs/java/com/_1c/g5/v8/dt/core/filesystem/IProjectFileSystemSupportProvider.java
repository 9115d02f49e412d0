/* Stand-in for the host IDE's project file system support provider (not the real host code). */
package com._1c.g5.v8.dt.core.filesystem;

/**
 * Gives the file system support of the projects; bound as a service, used by none of the plug-in's classes.
 */
public interface IProjectFileSystemSupportProvider
{
}
