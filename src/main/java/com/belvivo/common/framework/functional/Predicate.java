/*
 * Single-argument test that answers true or false for a given value.
 */
package com.belvivo.common.framework.functional;

public interface Predicate<T> {
    boolean test(T arg);
}
