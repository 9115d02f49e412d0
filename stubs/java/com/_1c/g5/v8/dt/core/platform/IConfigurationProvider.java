/* Stand-in for the host IDE's configuration provider (not the real host code). */
package com._1c.g5.v8.dt.core.platform;

/**
 * Gives the configuration of a project; bound as a service, used by none of the plug-in's classes.
 */
public interface IConfigurationProvider
{
}
