package com.belvivo.common.framework

import java.lang.ref.WeakReference

/**
 * Class which wraps the inner object in the weak reference.
 **/
open class WeakReferenceClass<T>(reference: T) {

    private val weakReference = WeakReference(reference)

    /**
     * Returns null once the wrapped object has been garbage collected, so callers must handle a
     * missing reference.
     */
    protected fun getInnerReference(): T? = weakReference.get()
}
