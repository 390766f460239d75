/*
 * Checks that the log appender takes its Kafka hosts from a Redis key, keeping only the hosts that
 * accept a connection, and that it replaces its producer when a new host list is published on a
 * Redis channel. Two embedded brokers carry the same topic, so the broker a message lands on shows
 * which producer sent it. The order of steps matters: the key is written before
 * lazyInitKafkaClient(null) builds the first client, and the publish comes only after a message
 * has reached the first broker.
 */
package com.teldatro.log.collect.appender;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.teldatro.log.collect.consts.LogConst;
import com.teldatro.log.collect.consts.RedisEnum;
import com.teldatro.log.collect.exception.LogException;
import com.teldatro.log.collect.kafka.KafkaProducerClient;
import com.teldatro.log.collect.util.NetUtil;
import com.teldatro.log.collect.util.Pair;

import io.lettuce.core.RedisClient;
import io.lettuce.core.api.sync.RedisCommands;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.kafka.test.EmbeddedKafkaBroker;

/**
 * Needs the Redis of LOG_REDIS, which the test run maps to this machine.
 */
class RedisKafkaHostsTest {

    /**
     * Both brokers hold hosts-topic, so a read on either one can succeed; the read is what tells
     * the producers apart.
     */
    private static final EmbeddedKafkaBroker FIRST = new EmbeddedKafkaBroker(1, false, "hosts-topic");
    private static final EmbeddedKafkaBroker SECOND = new EmbeddedKafkaBroker(1, false, "hosts-topic");
    private static RedisClient client;
    private static RedisCommands<String, String> redis;

    @BeforeAll
    static void start() {
        FIRST.afterPropertiesSet();
        SECOND.afterPropertiesSet();
        // One Redis connection, opened before the test, is used both to write the key and to
        // publish; stop shuts the client down.
        client = RedisEnum.LOG_REDIS.getRedisClient();
        redis = client.connect().sync();
    }

    @AfterAll
    static void stop() {
        client.shutdown();
        FIRST.destroy();
        SECOND.destroy();
    }

    @Test
    void hostsComeFromRedisAndFollowItsChannel() throws InterruptedException {
        // Nothing is expected to listen on this loopback port, so tryConnect drops it and keeps
        // only the first broker, as the next assertion checks.
        String unreachable = "127.0.0.1:1";
        redis.set(LogConst.REDIS_KAFKA_HOST_KEY, "[\"" + FIRST.getBrokersAsString() + "\",\"" + unreachable + "\"]");
        assertEquals(Collections.singletonList(FIRST.getBrokersAsString()),
                NetUtil.tryConnect(Arrays.asList(FIRST.getBrokersAsString(), unreachable)));

        LogMessageAppender.initQueue(100);
        // With a null argument the hosts come from the Redis key written above, which is why the
        // first message is read from FIRST.
        LogMessageAppender.lazyInitKafkaClient(null);
        // A daemon thread, so the endless collector does not keep the JVM alive after the test.
        Thread collector = new Thread(() -> LogMessageAppender.startCollectingLog(10));
        collector.setDaemon(true);
        collector.start();
        LogMessageAppender.pushRunDataQueue(Pair.with("hosts-topic", "before"));
        assertEquals(Collections.singletonList("before"), KafkaTestSupport.read(FIRST, "hosts-topic", 1));

        KafkaProducerClient first = LogMessageAppender.getKafkaInstance();
        redis.publish(LogConst.REDIS_KAFKA_HOST_PUBLISH_CHANNEL, "[\"" + SECOND.getBrokersAsString() + "\"]");
        // Polls at most 100 times at 100 ms, so the test waits about 10 s at most for the channel
        // listener to swap the instance.
        for (int i = 0; i < 100 && LogMessageAppender.getKafkaInstance() == first; i++) {
            Thread.sleep(100);
        }
        assertNotSame(first, LogMessageAppender.getKafkaInstance());
        // the replaced producer is closed
        assertThrows(LogException.class, () -> first.putMessage("hosts-topic", "closed"));
        LogMessageAppender.pushRunDataQueue(Pair.with("hosts-topic", "after"));
        assertEquals(Collections.singletonList("after"), KafkaTestSupport.read(SECOND, "hosts-topic", 1));

        redis.del(LogConst.REDIS_KAFKA_HOST_KEY);
        // With the key deleted and no local hosts passed, building the client fails, and the exact
        // exception message is asserted.
        LogException e = assertThrows(LogException.class, () -> LogMessageAppender.initJsonKafkaClient(null));
        assertEquals("从Redis读取kafka配置出错, 请检查Redis或者本地配置", e.getMessage());
    }
}
