/*
 * Adapters that let a SparseArray be used in for-each loops and in key lookups. asIterable returns
 * a view: each iterator keeps only a position and reads the size and values from the array at
 * every step.
 */
package com.belvivo.common.framework.helpers;

import android.util.SparseArray;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SparseArrayHelper {

    /**
     * Iterates the values in ascending key order. The array is read while iterating, so it must
     * not be changed meanwhile.
     */
    public static <T> Iterable<T> asIterable(final SparseArray<T> sparseArray) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new Iterator<T>() {
                    private int index = 0;

                    @Override
                    public boolean hasNext() {
                        // size() is read on every call, so an array that grows or shrinks during
                        // the loop changes how many values are visited instead of making the
                        // iterator fail.
                        return this.index < sparseArray.size();
                    }

                    @Override
                    public T next() {
                        if (!hasNext()) {
                            throw new NoSuchElementException();
                        }
                        // valueAt reads by position, and positions follow ascending key order. The
                        // index moves on only after the value at the current position is read.
                        return sparseArray.valueAt(this.index++);
                    }

                    @Override
                    public void remove() {
                        throw new UnsupportedOperationException("Removing is not supported.");
                    }
                };
            }
        };
    }

    /**
     * True also when the key is mapped to null, unlike a get() null check.
     */
    public static <T> boolean containsKey(SparseArray<T> sparseArray, int key) {
        // indexOfKey gives a negative number when the key is absent, so zero or more means
        // present.
        return sparseArray.indexOfKey(key) >= 0;
    }
}
