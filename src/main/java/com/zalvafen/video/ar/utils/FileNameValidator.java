/*
 * Accepts a file name only if it is non-null, has at least one character and contains none of / \
 * : * ? " < > |, so an empty string fails.
 */
package com.zalvafen.video.ar.utils;

/**
 * 文件名检查
 */
public class FileNameValidator {

    /**
     * 不含路径分隔符及 \ : * ? " < > | 的文件名
     */
    public static boolean isValid(String name) {
        return name != null && name.matches("[^/\\\\:*?\"<>|]+");
    }
}
