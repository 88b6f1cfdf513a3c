/*
 * Single-argument function contract that maps an input value to a result value.
 */
package com.belvivo.common.framework.functional;

public interface Func<TInput, TResult> {
    TResult run(TInput arg);
}
