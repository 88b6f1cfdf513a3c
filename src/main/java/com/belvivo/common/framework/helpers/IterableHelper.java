package com.belvivo.common.framework.helpers;

import com.belvivo.common.framework.functional.Func;
import com.belvivo.common.framework.functional.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class IterableHelper {
    /**
     * One shared immutable-in-use list; callers must not add to it through a cast.
     */
    private static final Iterable<Object> EMPTY = new ArrayList<>(0);

    public static <T> boolean sequenceEqual(Iterable<T> x, Iterable<T> y) {
        Iterator<T> xIterator = x.iterator();
        Iterator<T> yIterator = y.iterator();

        while (xIterator.hasNext()) {
            if (yIterator.hasNext() == false) {
                return false;
            }
            T xItem = xIterator.next();
            T yItem = yIterator.next();
            // Null elements equal only null; otherwise equals decides.
            if (xItem == null) {
                if (yItem != null) {
                    return false;
                }
            } else {
                if (xItem.equals(yItem) == false) {
                    return false;
                }
            }
        }

        // The sequences match only if y is exhausted too, so a longer y is unequal.
        return yIterator.hasNext() == false;
    }

    public static <T> boolean sequenceEqual(T[] x, T[] y) {
        // A length check first avoids walking arrays that cannot be equal.
        if (x.length != y.length) {
            return false;
        }

        return sequenceEqual(Arrays.asList(x), Arrays.asList(y)); 
    }

    /**
     * Returns pre-allocated empty iterable with no elements. This is useful when you need
     * an empty iterable without any allocations, since this one is pre-allocated.
     */
    @SuppressWarnings("unchecked")
    public static <T> Iterable<T> getEmpty() {
        // The unchecked cast is harmless only because the list is never written.
        return (Iterable<T>)EMPTY;
    }

    /**
     * <p>Returns whether some element of the collection matches the predicate.</p>
     * <p>This method goes through the elements until a match is found, so for
     * frequent lookups sets or maps may be more suitable.</p>
     * @param elements all your stored elements
     * @param somePredicate when returns true for any item, returns true too
     */
    public static <T> boolean any(Iterable<T> elements, Predicate<T> somePredicate) {
        for (T element : elements) {
            if (somePredicate.test(element)) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean any(T[] elements, Predicate<T> somePredicate) {
        for (T element : elements) {
            if (somePredicate.test(element)) {
                return true;
            }
        }
        return false;
    }

    public static <TKey, TValue> Map<TKey, TValue> toMap(Iterable<TValue> elements, Func<TValue, TKey> keySelector) {
        HashMap<TKey, TValue> map;
        // Collections are presized by their size to avoid rehashing.
        if (elements instanceof Collection<?>) {
            map = new HashMap<>(((Collection<?>)elements).size());
        } else {
            map = new HashMap<>();
        }

        for (TValue element : elements) {
            // Later elements with an equal key overwrite earlier ones, so the map keeps the last
            // value.
            map.put(keySelector.run(element), element);
        }

        return map;
    }

    public static <TMember, TKey, TValue> Map<TKey, TValue> toMap(Iterable<TMember> elements, Func<TMember, TKey> keySelector, Func<TMember, TValue> valueSelector) {
        HashMap<TKey, TValue> map;
        if (elements instanceof Collection<?>) {
            map = new HashMap<>(((Collection<?>)elements).size());
        } else {
            map = new HashMap<>();
        }

        for (TMember element : elements) {
            // For duplicate keys the last element's value wins.
            map.put(keySelector.run(element), valueSelector.run(element));
        }

        return map;
    }
}
