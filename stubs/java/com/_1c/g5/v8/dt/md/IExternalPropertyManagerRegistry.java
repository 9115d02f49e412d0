/* Stand-in for the host IDE's external property manager registry (not the real host code). */
package com._1c.g5.v8.dt.md;

/**
 * Registry of the managers of external properties; bound as a service, used by none of the plug-in's classes.
 */
public interface IExternalPropertyManagerRegistry
{
}
