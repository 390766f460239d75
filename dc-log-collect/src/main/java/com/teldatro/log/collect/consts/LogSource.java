/*
 * Enumerates log sources, each with a display name, an index name and an optional robot key.
 * Static lookups resolve a source by display name through a map built once when the enum class
 * loads.
 */
package com.teldatro.log.collect.consts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum LogSource {
    JAVA("Java", "ovo_log_run", "dc-log:robot:java"),
    INVOKE_TIME("Invoke Time", "ovo_api_invoke_time", null),
    SLOW_QUERY("MySQL", "ovo_slow_query_index", "dc-log:robot:slow-query")
    ;

    private static final List<String> NAME_LIST;
    private static final List<String> INDEX_LIST;
    private static final Map<String, LogSource> MAP;
    static {
        // Filled in declaration order, so both lists hold matching entries at the same positions.
        // A capacity of 4 with load factor 1 holds the three entries without resizing.
        NAME_LIST = new ArrayList<>(4);
        INDEX_LIST = new ArrayList<>(4);
        MAP = new HashMap<>(4, 1f);
        for (LogSource logSource : LogSource.values()) {
            INDEX_LIST.add(logSource.index);
            MAP.put(logSource.name, logSource);
            NAME_LIST.add(logSource.name);
        }
    }

    private final String name;
    private final String index;
    private final String robotKey;

    LogSource(String name, String index, String robotKey) {
        this.name = name;
        this.index = index;
        this.robotKey = robotKey;
    }

    public String getName() {
        return name;
    }

    public String getIndex() {
        return index;
    }

    public static List<String> getNameList() {
        // The same list instance is returned on every call, so a caller's changes are seen by
        // later callers.
        return NAME_LIST;
    }

    public String getRobotKey() {
        return robotKey;
    }

    public static String getIndex(String name) {
        // Looks up by display name such as "Invoke Time", not the constant name; an unknown name
        // throws NullPointerException, whereas getByName returns null.
        return MAP.get(name).getIndex();
    }

    public static String getRobotKey(String name) {
        // Yields null for INVOKE_TIME, which has no robot key.
        return MAP.get(name).robotKey;
    }

    public static List<String> getIndexList() {
        return INDEX_LIST;
    }

    public static LogSource getByName(String name) {
        return MAP.get(name);
    }
}
