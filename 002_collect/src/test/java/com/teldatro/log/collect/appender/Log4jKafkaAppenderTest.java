package com.teldatro.log.collect.appender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.log.collect.context.LogContext;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.kafka.test.EmbeddedKafkaBroker;

/**
 * log4j reads src/test/resources/log4j.properties, whose appender sends to the broker's port.
 */
class Log4jKafkaAppenderTest {

    private static final EmbeddedKafkaBroker BROKER =
            new EmbeddedKafkaBroker(1, false, 1, "dc_log_list", "dc_invoke_time").kafkaPorts(39092);

    @BeforeAll
    static void start() {
        BROKER.afterPropertiesSet();
    }

    @AfterAll
    static void stop() {
        BROKER.destroy();
    }

    @Test
    void eventsArriveAsLogRecordsAndTimingsAsTheyAre() {
        LogContext.setTraceId("trace-1");
        LogContext.setSpanId("0");
        Logger logger = Logger.getLogger(Log4jKafkaAppenderTest.class);
        logger.info("hello");
        logger.error("failed", new IllegalStateException("boom"));
        Logger.getLogger("dc.invoke.time").info("{\"invokeTime\":3}");

        List<String> records = KafkaTestSupport.read(BROKER, "dc_log_list", 2);
        assertEquals(2, records.size());
        // collectors may send in any order
        records.sort((a, b) -> a.contains("\"logLevel\":\"INFO\"") ? -1 : 1);
        JSONObject info = JSON.parseObject(records.get(0));
        assertEquals("hello", info.getString("content"));
        assertEquals("INFO", info.getString("logLevel"));
        assertEquals(Log4jKafkaAppenderTest.class.getName(), info.getString("className"));
        assertTrue(info.getString("method").startsWith("eventsArriveAsLogRecordsAndTimingsAsTheyAre(Log4jKafkaAppenderTest.java:"));
        assertEquals("demo-app", info.getString("appName"));
        assertEquals("8081", info.getString("port"));
        assertEquals("test", info.getString("active"));
        assertEquals("trace-1", info.getString("traceId"));
        JSONObject error = JSON.parseObject(records.get(1));
        assertEquals("ERROR", error.getString("logLevel"));
        assertTrue(error.getString("content").startsWith("failed\njava.lang.IllegalStateException: boom"));

        assertEquals(Collections.singletonList("{\"invokeTime\":3}"), KafkaTestSupport.read(BROKER, "dc_invoke_time", 1));
    }
}
