/* Stand-in for the host IDE's metadata type helpers (not the real host code). */
package com._1c.g5.v8.dt.md.resource;

import com._1c.g5.v8.dt.metadata.mdclass.BasicDbObject;
import com._1c.g5.v8.dt.metadata.mdclass.Enum;
import com._1c.g5.v8.dt.metadata.mdclass.ProducedTypes;
import com._1c.g5.v8.dt.metadata.mdtype.MdRefType;

/**
 * Gives the types that metadata objects produce.
 */
public final class MdTypeUtil
{
    private MdTypeUtil()
    {
    }

    /**
     * @param object a metadata object with a table
     * @return the type of its references, or {@code null}
     */
    public static MdRefType getRefType(BasicDbObject object)
    {
        return getRefType(object.getProducedTypes());
    }

    /**
     * @param object an enumeration
     * @return the type of its references, or {@code null}
     */
    public static MdRefType getRefType(Enum object)
    {
        return getRefType(object.getProducedTypes());
    }

    private static MdRefType getRefType(ProducedTypes types)
    {
        return types == null ? null : types.getRefType();
    }
}
