/* Stand-in for the host IDE's platform version (not the real host code). */
package com._1c.g5.v8.dt.platform.version;

/**
 * Versions of the platform's runtime.
 */
public enum Version
{
    /** The latest version. */
    LATEST
}
