/*
 * Null-tolerant string helpers that check for emptiness and whitespace, convert between null and
 * empty, pick the first non-empty value, truncate and join. All join overloads funnel into the
 * four-argument Iterable version. Primitive arrays are boxed into a list first, and
 * joinIgnoringEmpty drops null or empty parts before joining.
 */
package com.belvivo.common.framework.helpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StringHelper {

    /**
     * Compares two CharSequences which should be treated as equals if they
     * are both empty or null, or when they are equal.
     */
    public static boolean areTextuallyEqual(CharSequence rhs, CharSequence lhs) {
        // Null and empty count as the same value, e.g. null equals an empty string, while two
        // non-empty sequences are compared with equals.
        return (isNullOrEmpty(rhs) && isNullOrEmpty(lhs)) ||
                (rhs != null && lhs != null && rhs.equals(lhs));
    }

    /**
     * @return param if not empty, else null
     */
    public static String getNullIfEmpty(String param) {
        if (isNullOrEmpty(param)) {
            return null;
        }
        return param;
    }

    /**
     * @return param if not null, else empty string
     */
    public static String getEmptyIfNull(String param) {
        if (param == null) {
            return "";
        }
        return param;
    }

    public static boolean isNullOrWhitespace(String param) {
        if (param == null) {
            return true;
        }
        // trim removes leading and trailing characters up to and including the space character, so
        // a string of only tabs or newlines also counts as whitespace.
        String trimmed = param.trim();
        return trimmed.length() == 0;
    }

    public static String joinIgnoringEmpty(String[] parts, String separator) {
        List<String> list = ListHelper.fromArray(parts);
        // Walking backwards keeps the indices of unvisited items valid after each removal; e.g.
        // parts a, empty, b with separator / give a/b. Whitespace-only parts are kept, since only
        // null or empty ones are dropped.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (isNullOrEmpty(list.get(i))) {
                list.remove(i);
            }
        }
        return join(list, separator);
    }

    public static boolean isNullOrEmpty(CharSequence chars) {
        return chars == null || chars.length() == 0;
    }

    public static String join(int[] elements, String delimiter) {
        // Each int is boxed so the generic join can call toString on it; e.g. 1, 2, 3 with
        // delimiter ", " give "1, 2, 3".
        List<Object> list = new ArrayList<Object>(elements.length);
        for (int i = 0; i < elements.length; i++) {
            list.add(elements[i]);
        }

        return join(list, delimiter);
    }

    public static String join(byte[] elements, String delimiter) {
        List<Object> list = new ArrayList<Object>(elements.length);
        // Bytes are boxed and printed as signed decimals, so (byte) 0xFF prints as -1.
        for (int i = 0; i < elements.length; i++) {
            list.add(elements[i]);
        }

        return join(list, delimiter);
    }

    public static <T> String join(T[] elements, String delimiter) {
        return join(Arrays.asList(elements), delimiter);
    }

    public static <T> String join(Iterable<T> elements, String delimiter) {
        return join(elements, delimiter, null, null);
    }

    public static <T> String join(
            Iterable<T> elements,
            String delimiter,
            String prefix,
            String suffix) {

        StringBuilder builder = new StringBuilder();
        if (prefix != null) {
            builder.append(prefix);
        }

        // The delimiter goes before every element except the first, so none trails; e.g. a, b with
        // prefix [ and suffix ] give [a,b], and no elements give []. A null element throws
        // NullPointerException through toString.
        boolean isNotFirst = false;
        for (T element : elements) {
            if (isNotFirst) {
                builder.append(delimiter);
            }
            isNotFirst = true;
            builder.append(element.toString());
        }

        if (suffix != null) {
            builder.append(suffix);
        }

        return builder.toString();
    }

    /**
     * @param array strings to be searched
     * @return first non-null and non-empty of strings
     */
    public static String getFirstNonEmpty(String... array) {
        for (String s : array) {
            if (isNullOrEmpty(s) == false) {
                return s;
            }
        }
        // Returns null when every argument is null or empty, or when no argument is given.
        return null;
    }

    /**
     * @param length prefixLength
     * @return a substring of input not longer than requested length
     */
    public static String prefix(String s, int length) {
        // A length at or above the string's length returns s itself; e.g. hello with length 3
        // gives hel.
        if (s.length() <= length) {
            return s;
        }
        return s.substring(0, length);
    }
}
