package com.e1c.langtool.common;

/**
 * String helpers; every method accepts {@code null}.
 */
public final class StringUtils
{
    private StringUtils()
    {
    }

    /**
     * Tells whether the string is {@code null}, empty or white space only.
     *
     * @param value the string
     * @return {@code true} if blank
     */
    public static boolean isBlank(String value)
    {
        return value == null || value.isBlank();
    }

    /**
     * Tells whether the string is {@code null} or empty.
     *
     * @param value the string
     * @return {@code true} if {@code null} or empty
     */
    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    /**
     * Tells whether the string is neither {@code null} nor empty.
     *
     * @param value the string
     * @return {@code true} if not empty
     */
    public static boolean isNotEmpty(String value)
    {
        return !isNullOrEmpty(value);
    }

    /**
     * Tells whether the string holds no letter, such as "123", "-" or "".
     *
     * @param value the string
     * @return {@code true} if not a word
     */
    public static boolean isNotWord(String value)
    {
        return value == null || value.codePoints().noneMatch(Character::isLetter);
    }

    /**
     * Tells whether the string is a camel-case identifier: an upper-case letter followed by letters
     * and digits only, such as "Goods" or "GoodsReceipt".
     *
     * @param value the string
     * @return {@code true} if camel case
     */
    public static boolean isCamelCase(String value)
    {
        return isNotEmpty(value) && Character.isUpperCase(value.codePointAt(0))
            && value.codePoints().allMatch(Character::isLetterOrDigit);
    }

    /**
     * Turns the first character to upper case: "text" gives "Text".
     *
     * @param value the string
     * @return the capitalized string, or the argument if {@code null} or empty
     */
    public static String capitalize(String value)
    {
        if (isNullOrEmpty(value))
        {
            return value;
        }
        return value.substring(0, 1).toUpperCase() + value.substring(1);
    }
}
