/*
 * Static conversions between arrays, iterables and lists, and from boxed lists to primitive
 * arrays. Each method works only on its arguments and keeps no state. Every returned list or array
 * is new; only addArray changes a list it is given. A null argument throws NullPointerException.
 */
package com.belvivo.common.framework.helpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class ListHelper {

    /**
     * Appends all items of the array to the end of the list, in array order.
     */
    public static <T> void addArray(List<T> list, T[] array) {
        list.addAll(Arrays.asList(array));
    }

    /**
     * Returns a new modifiable list with the items of the array, so callers may add or remove
     * items without touching the array.
     */
    public static <T> List<T> fromArray(T[] array) {
        return new ArrayList<T>(Arrays.asList(array));
    }

    /**
     * Returns a new list with the items in iteration order; later changes of the source do not
     * show up in it.
     */
    public static <T> ArrayList<T> fromIterable(Iterable<T> iterable) {
        // A collection is copied in one step, with the list sized at once instead of grown item by
        // item. For example, a Set of 3 items gives a list of 3 in the set's iteration order.
        if (iterable instanceof Collection) {
            return new ArrayList<T>((Collection<T>) iterable);
        }

        // Any other iterable is walked exactly once, so an iterable that can be read only once is
        // used up by this call.
        ArrayList<T> list = new ArrayList<T>();
        for (T item : iterable) {
            list.add(item);
        }
        return list;
    }

    /**
     * Unboxes the list; a null item throws NullPointerException.
     */
    public static byte[] toBytesArray(List<Byte> list) {
        // The array is sized from list.size() and filled by index. get(i) is cheap for an
        // ArrayList, but on a LinkedList it walks the list each time, so the loop grows
        // quadratically there.
        byte[] array = new byte[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Unboxes the list; a null item throws NullPointerException.
     */
    public static int[] toIntegersArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }
}
