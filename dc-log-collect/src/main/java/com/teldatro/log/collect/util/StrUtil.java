/*
 * Tests whether a string is null or holds only characters that trim removes.
 */
package com.teldatro.log.collect.util;

public class StrUtil {

    /**
     * null, 空串或只含空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
