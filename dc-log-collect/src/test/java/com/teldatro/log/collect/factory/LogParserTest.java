/*
 * Checks that a topic named app_level_source splits into app name, log level and source, and that
 * an empty topic gives a TopicInfo whose fields are all null.
 */
package com.teldatro.log.collect.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.teldatro.log.collect.model.TopicInfo;

import org.junit.jupiter.api.Test;

class LogParserTest {

    @Test
    void topicSplitsFromItsEnd() {
        // The app name here holds a hyphen but no underscore, so it stays whole.
        TopicInfo info = LogParser.parseTopicInfo("order-service_ERROR_java");
        assertEquals("order-service", info.getAppName());
        assertEquals("ERROR", info.getLogLevel());
        assertEquals("java", info.getSource());

        TopicInfo empty = LogParser.parseTopicInfo("");
        assertNull(empty.getAppName());
        assertNull(empty.getLogLevel());
        assertNull(empty.getSource());
    }
}
