/*
 * Checks whether a string is a dotted IPv4 address by matching it against one precompiled pattern
 * that all calls share.
 */
package com.belvivo.common.framework.helpers;

import java.util.regex.Pattern;

public final class StringMatcher {

    /**
     * Four dot-separated decimal numbers from 0 to 255, without leading zeros, e.g. "10.0.2.2".
     */
    private static final Pattern IPV4_PATTERN = Pattern.compile(
            "^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$");

    /**
     * A null or empty string is not an address.
     */
    public static boolean isIpv4(String s) {
        if (StringHelper.isNullOrEmpty(s)) {
            return false;
        }
        return IPV4_PATTERN.matcher(s).matches();
    }
}
