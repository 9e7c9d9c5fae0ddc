/*
 * Character checks on strings: blank test, counting CJK ideographs, and whole-string tests for
 * ideographs, ASCII letters and digits.
 */
package com.zalvafen.video.ar.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty as well as null.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 汉字个数
     */
    public static int countChinese(String str) {
        int count = 0;
        // Null input throws NullPointerException; only isEmpty accepts null.
        for (int i = 0; i < str.length(); i++) {
            if (isChinese(str.charAt(i))) count++;
        }
        return count;
    }

    /**
     * 只含汉字、字母和数字
     */
    public static boolean isLegal(String str) {
        // Empty string returns true, since no character fails the test.
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (!isChinese(c) && !isLetterOrDigit(c)) return false;
        }
        return true;
    }

    /**
     * 只含字母和数字
     */
    public static boolean isAlphanumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!isLetterOrDigit(str.charAt(i))) return false;
        }
        return true;
    }

    private static boolean isChinese(char c) {
        // Covers the CJK Unified Ideographs range U+4E00 to U+9FA5 only; Chinese punctuation and
        // extension ranges are not counted.
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    private static boolean isLetterOrDigit(char c) {
        // ASCII only, so accented or full-width letters and digits fail.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }
}
