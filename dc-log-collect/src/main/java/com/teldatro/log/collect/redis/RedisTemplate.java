/*
 * Lazily creates one shared client for the log Redis and reuses one connection for reads, while
 * each subscribe call opens a separate pub/sub connection.
 */
package com.teldatro.log.collect.redis;

import com.teldatro.log.collect.consts.RedisEnum;

import io.lettuce.core.RedisClient;
import io.lettuce.core.api.StatefulRedisConnection;
import io.lettuce.core.pubsub.RedisPubSubListener;
import io.lettuce.core.pubsub.StatefulRedisPubSubConnection;

/**
 * 日志收集用的redis客户端 (LOG_REDIS)
 */
public class RedisTemplate {

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile RedisTemplate instance;

    private final RedisClient redisClient;

    private final StatefulRedisConnection<String, String> connection;

    private RedisTemplate(RedisEnum redisEnum) {
        this.redisClient = redisEnum.getRedisClient();
        // Connects in the constructor, so a failed connection makes getInstance throw and leaves
        // instance null for the next attempt.
        this.connection = redisClient.connect();
    }

    public static RedisTemplate getInstance() {
        if (instance == null) {
            synchronized (RedisTemplate.class) {
                if (instance == null) {
                    instance = new RedisTemplate(RedisEnum.LOG_REDIS);
                }
            }
        }
        return instance;
    }

    public String get(String key) {
        // Synchronous read that returns null when the key is absent.
        return connection.sync().get(key);
    }

    /**
     * 订阅频道
     */
    public void subscribe(RedisPubSubListener<String, String> listener, String... channels) {
        // Each subscription gets its own connection, because a Redis connection in subscribe mode
        // cannot run ordinary commands. The listener is added before subscribing, so messages from
        // the first moment reach it.
        StatefulRedisPubSubConnection<String, String> pubSubConnection = redisClient.connectPubSub();
        pubSubConnection.addListener(listener);
        pubSubConnection.sync().subscribe(channels);
    }
}
