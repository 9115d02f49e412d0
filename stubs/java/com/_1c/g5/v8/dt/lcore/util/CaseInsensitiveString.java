/* Stand-in for the host IDE's case-insensitive string (not the real host code). */
package com._1c.g5.v8.dt.lcore.util;

import java.util.Locale;

/**
 * A string key that equals another one regardless of the case of its letters.
 */
public final class CaseInsensitiveString
{
    private final String value;
    private final String key;

    /**
     * @param value the string, not {@code null}
     */
    public CaseInsensitiveString(String value)
    {
        this.value = value;
        this.key = value.toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof CaseInsensitiveString && key.equals(((CaseInsensitiveString)obj).key);
    }

    @Override
    public int hashCode()
    {
        return key.hashCode();
    }

    @Override
    public String toString()
    {
        return value;
    }
}
