/*
 * Describes two Redis endpoints by host, port and password, builds Lettuce clients for them, and
 * maps a "host:port" string back to its endpoint.
 */
package com.teldatro.log.collect.consts;

import io.lettuce.core.RedisClient;
import io.lettuce.core.RedisURI;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

public enum RedisEnum {
    LOG_REDIS("log-redis.example", 36379, "<LOG_REDIS_PASSWORD>"),
    TEST_REDIS("203.0.113.10", 6301, "<TEST_REDIS_PASSWORD>")
    ;

    private final String host;
    private final int port;
    private final String password;

    RedisEnum(String host, int port, String password) {
        this.host = host;
        this.port = port;
        this.password = password;
    }

    public String getHostPort() {
        return host + ":" + port;
    }

    public RedisClient getRedisClient(){
        // Each call creates a new client on database 1 with a 5 second timeout, and the caller
        // owns that client.
        Duration duration = Duration.of(5, ChronoUnit.SECONDS);
        return RedisClient.create(
                RedisURI.builder().withHost(host).withPort(port).withPassword(password).withTimeout(duration).withDatabase(1).build()
        );
    }

    public static RedisEnum getByHostPort(String hostPort) {
        if (hostPort == null) { return null; }
        // Null gives null; any other string that does not exactly match LOG_REDIS's "host:port"
        // gives TEST_REDIS, even one that matches neither endpoint.
        return Objects.equals(LOG_REDIS.getHostPort(), hostPort) ? LOG_REDIS : TEST_REDIS;
    }
}
