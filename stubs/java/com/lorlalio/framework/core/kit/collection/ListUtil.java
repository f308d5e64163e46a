/*
 * Both checks treat null as empty.
 */
package com.lorlalio.framework.core.kit.collection;

import java.util.Collection;

/**
 * Stand-in for the framework's collection helper.
 */
public class ListUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
