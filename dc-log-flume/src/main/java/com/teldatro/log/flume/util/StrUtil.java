/*
 * Null-safe blank and empty checks for strings, plus an escaper for text placed inside a JSON
 * string.
 */
package com.teldatro.log.flume.util;

public class StrUtil {

    /**
     * null, 空串或只含空白字符
     */
    public static boolean isBlank(CharSequence str) {
        // trim removes characters up to and including the space character, so "  \t" counts as
        // blank.
        return str == null || str.toString().trim().isEmpty();
    }

    /**
     * null 或长度为0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 转义后放入json字符串: 反斜杠, 双引号, 换行, 回车与制表符
     */
    public static String escapeJson(String str) {
        // The backslash is replaced first so that the backslashes added by later replacements are
        // not doubled; e.g. C:\app becomes C:\\app.
        return str.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }
}
