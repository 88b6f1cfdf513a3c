/*
 * Callback that takes one argument and returns nothing, used for its side effects.
 */
package com.belvivo.common.framework.functional;

public interface Action<T>{
    void run(T arg);
}
