/*
 * Runs a real Flume agent from a generated properties config: a spooling-directory source reads a
 * log file, passes it through an interceptor into a memory channel, and LogKafkaSink sends it on.
 * An embedded broker is then started on the sink's port after the agent, and the topic is
 * consumed. The tests check that java-log entries carry their exception trace and are sent only in
 * their final state, that full batches lose no entry, and that each slow-query entry becomes one
 * JSON record with its header lines in extraInfo. runAgent stops the agent and the broker after
 * each run.
 */
package com.teldatro.log.flume.sink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldatro.log.flume.interceptor.JavaLogInterceptor;
import com.teldatro.log.flume.interceptor.SlowQueryInterceptor;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.flume.node.Application;
import org.apache.flume.node.PropertiesFileConfigurationProvider;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

/**
 * A Flume agent from an agent .conf: spooling-directory source, an interceptor, memory channel, LogKafkaSink.
 * The inputs hold blank lines, which give no record.
 */
class FlumeAgentTest {

    /**
     * JUnit gives each test a fresh directory, so each run has its own spool directory and config.
     */
    @TempDir
    Path dir;

    /**
     * count is the number of records expected; every record read is returned, including any
     * extras, so the caller can assert the exact size.
     */
    private List<String> runAgent(Class<?> interceptorBuilder, String topic, String log, int count) throws Exception {
        int port;
        // Reserves a free port by opening and closing a socket, so the sink can be configured
        // before the broker exists; kafkaPorts later binds the broker to it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Path spool = Files.createDirectories(dir.resolve("spool"));
        // Written before the agent starts, so the spooling source finds the file already in place.
        Files.write(spool.resolve("app.log"), log.getBytes(StandardCharsets.UTF_8));
        File conf = dir.resolve("agent.conf").toFile();
        // max.block.ms = 0 makes sends fail at once, instead of blocking, while no broker is
        // reachable; acks = all waits for the broker to confirm each record.
        Files.write(conf.toPath(), ("a1.sources = r1\na1.channels = c1\na1.sinks = k1\n"
                + "a1.sources.r1.type = spooldir\n"
                + "a1.sources.r1.spoolDir = " + spool + "\n"
                + "a1.sources.r1.channels = c1\n"
                + "a1.sources.r1.interceptors = i1\n"
                + "a1.sources.r1.interceptors.i1.type = " + interceptorBuilder.getName() + "\n"
                + "a1.channels.c1.type = memory\n"
                + "a1.sinks.k1.type = " + LogKafkaSink.class.getName() + "\n"
                + "a1.sinks.k1.channel = c1\n"
                + "a1.sinks.k1.kafka.bootstrap.servers = 127.0.0.1:" + port + "\n"
                + "a1.sinks.k1.kafka.topic = " + topic + "\n"
                + "a1.sinks.k1.flumeBatchSize = 100\n"
                + "a1.sinks.k1.kafka.producer.acks = all\n"
                + "a1.sinks.k1.kafka.producer.max.block.ms = 0\n").getBytes(StandardCharsets.UTF_8));
        Application agent = new Application();
        // The provider reads only the keys under agent name a1.
        agent.handleConfigurationEvent(new PropertiesFileConfigurationProvider("a1", conf).getConfiguration());
        agent.start();
        // the broker comes up after the agent: the first batches fail, and the sink goes on after them
        Thread.sleep(3000);
        // One broker bound to the reserved port, so the bootstrap address already in the sink's
        // config now reaches it.
        EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1, false, 1).kafkaPorts(port);
        broker.afterPropertiesSet();
        try {
            // Manual commit and a dedicated group; the records the sink sent before the
            // subscription must still be read.
            Map<String, Object> props = KafkaTestUtils.consumerProps("flume-test", "false", broker);
            // Keys are read as strings to match the sink's StringSerializer.
            props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
            List<String> values = new ArrayList<>();
            try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(props)) {
                consumer.subscribe(Collections.singletonList(topic));
                long end = System.currentTimeMillis() + 30000;
                // wait a little past the expected count, so that a record too many is seen
                long quietUntil = Long.MAX_VALUE;
                // Stops at the 30 s deadline or 2 s after count is reached, whichever comes first;
                // e.g. if 3 records arrive at 5 s, polling goes on until 7 s, and a fourth record
                // in that window fails the size check.
                while (System.currentTimeMillis() < Math.min(end, quietUntil)) {
                    for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofMillis(500))) {
                        values.add(record.value());
                    }
                    if (values.size() >= count && quietUntil == Long.MAX_VALUE) {
                        quietUntil = System.currentTimeMillis() + 2000;
                    }
                }
            }
            return values;
        } finally {
            // The agent is stopped before the broker, and this happens even when reading throws.
            agent.stop();
            broker.destroy();
        }
    }

    @Test
    void javaLogEntriesArriveWholeWithTheirExceptionTrace() throws Exception {
        // The two trace lines should join the ERROR entry, and the blank lines should give no
        // record, so three records are expected.
        List<String> records = runAgent(JavaLogInterceptor.Builder.class, "java_log",
                "2024-01-01 10:00:00 INFO  started in C:\\app\n"
                        + "\n"
                        + "2024-01-01 10:00:01 ERROR failed\n"
                        + "\n"
                        + "\tat com.example.A.run(A.java:1)\n"
                        + "\tat com.example.B.main(B.java:2)\n"
                        + "2024-01-01 10:00:02 INFO  recovered\n", 3);

        assertEquals(3, records.size(), records.toString());
        // The entry with no trace lines after it has hasChange false, while the entry that gained
        // trace lines has true.
        assertTrue(records.get(0).contains("\"hasChange\":false,\"serverIp\":\""));
        // The backslash in the path is JSON-escaped, so C:\app appears as C:\\app.
        assertTrue(records.get(0).endsWith("\"segment\":\"2024-01-01 10:00:00 INFO  started in C:\\\\app\"}"));
        assertTrue(records.get(1).startsWith("{\"currentTime\":"));
        assertTrue(records.get(1).contains("\"hasChange\":true"));
        // The trace lines join the entry with escaped \n and \t, and the blank line between them
        // is dropped.
        assertTrue(records.get(1).endsWith("\"segment\":\"2024-01-01 10:00:01 ERROR failed\\n"
                + "\\tat com.example.A.run(A.java:1)\\n\\tat com.example.B.main(B.java:2)\"}"));
        assertTrue(records.get(2).contains("recovered"));
        // The '$' that marks continuations is stripped by the sink, so no record begins with it.
        records.forEach(record -> assertFalse(record.startsWith("$")));
    }

    @Test
    void fullBatchesSendEveryEntryThatTheyTake() throws Exception {
        StringBuilder log = new StringBuilder();
        // 250 entries are two full batches of 100 plus a partial batch.
        for (int i = 0; i < 250; i++) {
            log.append("entry ").append(i).append('\n');
        }
        // the channel has Flume's default transactionCapacity, 100, as much as flumeBatchSize
        List<String> records = runAgent(JavaLogInterceptor.Builder.class, "java_log", log.toString(), 250);
        // 250 distinct segments means every entry arrived at least once.
        assertEquals(250, records.stream().map(record -> record.substring(record.indexOf("\"segment\""))).distinct().count());
    }

    @Test
    void slowQueriesArriveOneRecordEach() throws Exception {
        // The file's first line comes before any "# Time" header; a blank line sits inside the
        // first entry, and the second query spans two lines.
        List<String> records = runAgent(SlowQueryInterceptor.Builder.class, "slow_query",
                "C:\\mysql\\bin\\mysqld.exe, Version: 8.0.32. started with:\n"
                        + "# Time: 2024-01-01T10:00:00.000000Z\n"
                        + "# User@Host: app[app] @ localhost []  Id:     8\n"
                        + "\n"
                        + "# Query_time: 2.000123  Lock_time: 0.000010 Rows_sent: 1  Rows_examined: 0\n"
                        + "SET timestamp=1704103200;\n"
                        + "select sleep(2);\n"
                        + "# Time: 2024-01-01T10:05:00.000000Z\n"
                        + "# User@Host: app[app] @ localhost []  Id:     9\n"
                        + "# Query_time: 3.500000  Lock_time: 0.000020 Rows_sent: 10  Rows_examined: 5000\n"
                        + "SET timestamp=1704103500;\n"
                        + "select * from orders\n"
                        + "where note = \"x\" or note = 'it\\'s';\n", 2);

        assertEquals(2, records.size(), records.toString());
        // currentTime comes from SET timestamp in seconds times 1000: 1704103200 gives
        // 1704103200000.
        assertTrue(records.get(0).startsWith("{\"currentTime\":1704103200000,"), records.toString());
        // The leading line and the header lines are joined with '|' into extraInfo, and the blank
        // line is left out.
        assertTrue(records.get(0).contains("\"extraInfo\":\"C:\\\\mysql\\\\bin\\\\mysqld.exe, Version: 8.0.32. started with:|"
                + "# Time: 2024-01-01T10:00:00.000000Z|# User@Host: app[app] @ localhost []  Id:     8|"
                + "# Query_time: 2.000123  Lock_time: 0.000010 Rows_sent: 1  Rows_examined: 0|\""));
        // Each SQL line is followed by a space in the segment.
        assertTrue(records.get(0).endsWith("select sleep(2); \"}"));
        assertTrue(records.get(1).startsWith("{\"currentTime\":1704103500000,"));
        // The two query lines are joined with a space, and the double quotes and backslash are
        // JSON-escaped.
        assertTrue(records.get(1).endsWith("select * from orders where note = \\\"x\\\" or note = 'it\\\\'s'; \"}"));
    }
}
