/*
 * Holds a null-tolerant check that treats a null collection as empty.
 */
package com.zalvafen.video.ar.utils;

import java.util.Collection;

/**
 * 与集合操作相关的utils
 */

public class CollectionUtils {

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
