/*
 * Checks that log4j 1.x events reach Kafka. An embedded broker is started once before the class
 * and destroyed after it. The test puts a trace and span in LogContext, then logs an info line, an
 * error with a throwable and a raw timing line under dc.invoke.time. KafkaTestSupport checks the
 * topics and returns a record whose port and active fields are asserted.
 */
package com.teldatro.log.collect.appender;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.log.collect.context.LogContext;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.kafka.test.EmbeddedKafkaBroker;

/**
 * log4j reads src/test/resources/log4j.properties, whose appender sends to the broker's port.
 */
class Log4jKafkaAppenderTest {

    /**
     * The port has to match the one the appender in log4j.properties sends to. Topics dc_log_list
     * and dc_invoke_time are created up front.
     */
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

        JSONObject info = KafkaTestSupport.checkAppenderRecords(BROKER, Log4jKafkaAppenderTest.class, "eventsArriveAsLogRecordsAndTimingsAsTheyAre");
        assertEquals("8081", info.getString("port"));
        assertEquals("test", info.getString("active"));
    }
}
