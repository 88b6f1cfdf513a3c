/*
 * Static array utilities that join several arrays into one typed array, test object and primitive
 * arrays for membership, and copy an array without chosen indices. The generic concat and
 * removingIndices take a Class so they can build a correctly typed result array through
 * reflection. removingIndices uses the int contains overload to decide which positions to skip.
 */
package com.belvivo.common.framework.helpers;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class ArrayHelper {

    /**
     * Sums all lengths first so that both the list and the result array are sized once; e.g. [a,b]
     * and [c] give count 3 and the result [a,b,c].
     */
    @SafeVarargs
    public static <T> T[] concat(Class<T> classInstance, T[]... arrays) {
        int count = 0;
        for (T[] array : arrays) {
            count += array.length;
        }
        List<T> list = new ArrayList<T>(count);
        for (T[] array : arrays) {
            ListHelper.addArray(list, array);
        }
        // An array of exactly count elements is passed so that toArray can fill it directly
        // instead of allocating another.
        return list.toArray((T[]) Array.newInstance(classInstance, count));
    }

    public static String[] concat(String[]... arrays) {
        return concat(String.class, arrays);
    }

    public static <T> boolean contains(T[] where, T what) {
        // A null target is matched by identity, since calling equals on null would throw;
        // otherwise equals decides.
        if (what == null) {
            for (T t : where) {
                if (t == null) {
                    return true;
                }
            }
        } else {
            for (T t : where) {
                if (what.equals(t)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean contains(int[] where, int what) {
        for (int i : where) {
            if (what == i) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(byte[] where, byte what) {
        for (byte i : where) {
            if (what == i) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(double[] where, double what) {
        for (double number : where) {
            if (what == number) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps each element whose position is not listed in indicesToRemove, in order; e.g. [a,b,c,d]
     * with indices 1 and 3 gives [a,c].
     */
    public static <T> T[] removingIndices(Class<T> classInstance, T[] array, int... indicesToRemove) {
        // More indices than elements would make the new array length negative.
        if (indicesToRemove.length > array.length) {
            throw new IllegalArgumentException("Too much removed indices");
        }

        T[] newArray = (T[]) java.lang.reflect.Array.newInstance(classInstance, array.length - indicesToRemove.length);

        int position = 0;
        for (int i = 0; i < array.length; i++) {
            // Scans the whole index list for every element, so the cost grows with both lengths.
            if (!contains(indicesToRemove, i)) {
                newArray[position] = array[i];
                position++;
            }
        }

        if (position != array.length - indicesToRemove.length) {
            throw new IllegalArgumentException("One of the indices is there twice or more or is not relevant at all.");
        }

        return newArray;
    }
}
