package com.teldatro.log.collect.appender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

/**
 * Reads what arrived in a topic of an in-process broker; checks what the log4j and log4j2 appenders sent.
 */
public final class KafkaTestSupport {

    /**
     * Polls until count records have arrived or 30 s have passed. The list can be shorter than
     * count, which callers catch by asserting its size, or longer when one poll returns more.
     */
    public static List<String> read(EmbeddedKafkaBroker broker, String topic, int count) {
        // A new group id on every call, with auto commit off, so offsets from one read never hide
        // records from the next.
        Map<String, Object> props = KafkaTestUtils.consumerProps("test-" + System.nanoTime(), "false", broker);
        List<String> values = new ArrayList<>();
        try (KafkaConsumer<Object, String> consumer = new KafkaConsumer<>(props)) {
            consumer.subscribe(Collections.singletonList(topic));
            long end = System.currentTimeMillis() + 30000;
            while (values.size() < count && System.currentTimeMillis() < end) {
                for (ConsumerRecord<Object, String> record : consumer.poll(Duration.ofMillis(500))) {
                    values.add(record.value());
                }
            }
        }
        return values;
    }

    /**
     * Checks what an appender sent for an INFO "hello" and an ERROR "failed" with IllegalStateException("boom"),
     * logged by method of test with trace "trace-1" and app name "demo-app", and for "{\"invokeTime\":3}" on
     * logger dc.invoke.time; returns the INFO record.
     */
    public static JSONObject checkAppenderRecords(EmbeddedKafkaBroker broker, Class<?> test, String method) {
        List<String> records = read(broker, "dc_log_list", 2);
        assertEquals(2, records.size());
        // collectors may send in any order
        records.sort((a, b) -> a.contains("\"logLevel\":\"INFO\"") ? -1 : 1);
        JSONObject info = JSON.parseObject(records.get(0));
        assertEquals("hello", info.getString("content"));
        assertEquals("INFO", info.getString("logLevel"));
        assertEquals(test.getName(), info.getString("className"));
        assertTrue(info.getString("method").startsWith(method + "(" + test.getSimpleName() + ".java:"));
        assertEquals("demo-app", info.getString("appName"));
        assertEquals("trace-1", info.getString("traceId"));
        JSONObject error = JSON.parseObject(records.get(1));
        assertEquals("ERROR", error.getString("logLevel"));
        assertTrue(error.getString("content").startsWith("failed\njava.lang.IllegalStateException: boom"));

        // The dc.invoke.time content reaches its own topic exactly as logged, not wrapped in a log
        // record.
        assertEquals(Collections.singletonList("{\"invokeTime\":3}"), read(broker, "dc_invoke_time", 1));
        return info;
    }
}
