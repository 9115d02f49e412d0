/* Stand-in for the host IDE's derived data manager provider (not the real host code). */
package com._1c.g5.v8.dt.core.platform;

/**
 * Gives the managers of the derived data of the projects; the stand-in has no derived data to wait for.
 */
public interface IDerivedDataManagerProvider
{
}
