package com.sky.sps.utils;

import androidx.annotation.Nullable;

import java.util.List;

public final class TextUtils {

    public static final String COMMA = ",";
    public static final String EQUALS = "=";
    public static final String QUOTE = "\"";
    public static final String QUESTION_MARK = "?";

    private TextUtils() {
    }

    /**
     * Returns true if the string is null or 0-length.
     * @param str the string to be examined
     * @return true if str is null or zero length
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Returns true if a {@link CharSequence} is empty (zero length) or null.
     *
     * @param str the character sequence to test
     * @return true if the value parameter is empty or {@code null}
     */
    private static boolean isEmptySequence(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Inversion of {@link #isEmpty(String)}
     * @param str the string to be examined
     * @return true if str is neither null nor zero length
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Join a list of strings into a single string
     * @param delimiter a delimiter to separate between values, e.g ','
     * @param lastDelimiter the delimiter placed before a value equal to the last one
     * @param listContent a list of values of type String
     * @return a string of values joined by the delimiter
     */
     public static String join(String delimiter, String lastDelimiter, List<String> listContent) {
         StringBuilder builder = new StringBuilder();
         boolean firstElement = true;

         for (String current : listContent)
         {
             if (firstElement) {
                 firstElement = false;
             }
             else if (current.equals(listContent.get(listContent.size() - 1)))
             {
                 builder.append(lastDelimiter);
             }
             else {
                 builder.append(delimiter);
             }

             builder.append(current);
         }
         return builder.toString();
    }

    private static String replaceIfContains(String s, String str, String replacement) {
        return s.contains(str) ? s.replace(str, replacement) : s;
    }

    private static boolean startsWithDigitOrEmpty(CharSequence s) {
        return (0 >= s.length()) || (Character.isDigit(s.charAt(0)));
    }
}
