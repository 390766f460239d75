/*
 * Checks that YamlParser flattens nested YAML into a map from leaf key to value, keyed only by the
 * last segment, and that startWith and endWith keep only the leaves whose paths begin or end with
 * the given keys.
 */
package com.teldatro.log.collect.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.common.collect.ImmutableMap;

import org.junit.jupiter.api.Test;

class YamlParserTest {

    private static final String YAML = "spring:\n"
            + "  application:\n"
            + "    name: demo\n"
            + "  kafka:\n"
            + "    hosts: 10.0.0.1:9092\n"
            + "server:\n"
            + "  port: 8080\n";

    @Test
    void flattensFromStartAndDownToEnd() {
        // The parent names are dropped: spring.application.name becomes "name" and server.port
        // becomes "port".
        assertEquals(ImmutableMap.of("name", "demo", "hosts", "10.0.0.1:9092", "port", "8080"),
                YamlParser.of(YAML).getConfigMap());
        assertEquals(ImmutableMap.of("hosts", "10.0.0.1:9092"),
                YamlParser.of(YAML).startWith(new String[]{"spring", "kafka"}).getConfigMap());
        // A startWith path that reaches down to a leaf still yields that one leaf.
        assertEquals(ImmutableMap.of("port", "8080"),
                YamlParser.of(YAML).startWith(new String[]{"server", "port"}).getConfigMap());
        // endWith matches application.name even though it sits under spring.
        assertEquals(ImmutableMap.of("name", "demo"),
                YamlParser.of(YAML).endWith(new String[]{"application", "name"}).getConfigMap());
    }
}
