package com.teldatro.log.collect.appender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.teldatro.log.collect.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.kafka.test.EmbeddedKafkaBroker;

class LogMessageAppenderTest {

    private static final EmbeddedKafkaBroker BROKER = new EmbeddedKafkaBroker(1, false, "topic-a", "topic-b");

    @BeforeAll
    static void start() {
        BROKER.afterPropertiesSet();
    }

    @AfterAll
    static void stop() {
        BROKER.destroy();
    }

    @Test
    void queuedMessagesArriveInTheTopicOfTheirPair() throws InterruptedException {
        LogMessageAppender.initQueue(1000);
        // the collector starts before the client: the message it cannot send is dropped, the collector goes on
        Thread collector = new Thread(() -> LogMessageAppender.startCollectingLog(10));
        collector.setDaemon(true);
        collector.start();
        // Left out of expectedA: this message is meant to be lost, and the reads below would fail
        // if it arrived.
        LogMessageAppender.pushRunDataQueue(Pair.with("topic-a", "before-client"));
        // past the 500 ms that a short queue waits for more
        Thread.sleep(1000);
        // From here on the collector can send, and every message pushed below must arrive.
        LogMessageAppender.lazyInitKafkaClient(BROKER.getBrokersAsString());
        List<String> expectedA = new ArrayList<>();
        List<String> expectedB = new ArrayList<>();
        // more than maxCount queued while the collector waits: they leave through drainTo in batches
        for (int i = 0; i < 25; i++) {
            String topic = i % 2 == 0 ? "topic-a" : "topic-b";
            (i % 2 == 0 ? expectedA : expectedB).add("message-" + i);
            LogMessageAppender.pushRunDataQueue(Pair.with(topic, "message-" + i));
        }

        // the topics have two partitions: compare without order
        assertEquals(new HashSet<>(expectedA), new HashSet<>(KafkaTestSupport.read(BROKER, "topic-a", expectedA.size())));
        assertEquals(new HashSet<>(expectedB), new HashSet<>(KafkaTestSupport.read(BROKER, "topic-b", expectedB.size())));

        // a full queue drops the message instead of throwing into the app's log call
        LogBlockingQueue full = new LogBlockingQueue(1);
        full.add(Pair.with("topic-a", "kept"));
        // Capacity 1: the second add returns false.
        assertFalse(full.add(Pair.with("topic-a", "dropped")));
    }
}
