/*
 * Callback interface with one no-argument method, onTouchOutside.
 */
package com.belvivo.mobile.common.presentation.outsidetouches;

public interface OnTouchOutsideListener {
    void onTouchOutside();
}
