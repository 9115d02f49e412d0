/* Stand-in for the host IDE's keyword internalizer of the data-composition query language (not the real host code). */
package com._1c.g5.v8.dt.ql.dcs.serializer;

import com._1c.g5.v8.dt.ql.serializer.InternalizeTokenProvider;

/**
 * Gives the keywords of the data-composition dialect, written as the same English/Russian pairs.
 */
public class DcsInternalizeTokenProvider
    extends InternalizeTokenProvider
{
}
