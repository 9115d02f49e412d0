/* Stand-in for the host IDE's BM-aware resource set provider (not the real host code). */
package com._1c.g5.v8.dt.bm.xtext;

/**
 * Provides the resource sets of the languages; the plug-in only holds it.
 */
public class BmAwareResourceSetProvider
{
}
