/*
 * Runs the same flow as the log4j 1.x test, but through Log4j2. An embedded broker on its own
 * fixed port lives for the class. The test sets a trace and span, logs three events, and
 * KafkaTestSupport checks what arrived.
 */
package com.teldatro.log.collect.appender;

import com.teldatro.log.collect.context.LogContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.kafka.test.EmbeddedKafkaBroker;

/**
 * log4j2 reads src/test/resources/log4j2.xml, whose appender sends to the broker's port.
 */
class Log4j2KafkaAppenderTest {

    /**
     * Port 39093 must match the port the appender in log4j2.xml sends to.
     */
    private static final EmbeddedKafkaBroker BROKER =
            new EmbeddedKafkaBroker(1, false, 1, "dc_log_list", "dc_invoke_time").kafkaPorts(39093);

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
        Logger logger = LogManager.getLogger(Log4j2KafkaAppenderTest.class);
        logger.info("hello");
        logger.error("failed", new IllegalStateException("boom"));
        LogManager.getLogger("dc.invoke.time").info("{\"invokeTime\":3}");

        KafkaTestSupport.checkAppenderRecords(BROKER, Log4j2KafkaAppenderTest.class, "eventsArriveAsLogRecordsAndTimingsAsTheyAre");
    }
}
