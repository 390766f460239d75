/*
 * Shared constant names: Kafka topics, logger names, Redis keys and the channel on which Kafka
 * host changes are published. Nested groups hold Redis pool limits, codes for notification send
 * methods and HTTP header names.
 */
package com.teldatro.log.collect.consts;

/**
 * Kafka配置
 *
 */
public interface LogConst {
    String AUTO_LOG_TOPIC = "dc_log_list";
    String INVOKE_TIME_TOPIC = "dc_invoke_time";
    String SLOW_QUERY_TOPIC = "dc_slow_query";

    String INVOKE_TIME_LOGGER_NAME = "dc.invoke.time";
    String SCHEDULED_LOGGER_NAME = "dc.log.scheduled.collect";

    String SNEAKY_EXCEPTION_LOGGER_NAME = "dc.log.sneaky.exception";

    @Deprecated
    String DATA_ID = "log-kafka-hosts.txt";
    @Deprecated
    String JSON_DATA_ID = "log-kafka-full-hosts.json";
    @Deprecated
    String GROUP = "avengers";

    /**
     * Holds the JSON array of Kafka host strings that LogMessageAppender reads when no explicit
     * host is given.
     */
    String REDIS_KAFKA_HOST_KEY = "dc-log:config:kafka-hosts";
    String REDIS_FILTER_KEY_PREFIX = "dc-log:filter:";
    String REDIS_REPLICATE_KAFKA_HOST_KEY = "dc-log:config:kafkaHosts-change-logs";
    /**
     * LogMessageAppender subscribes a KafkaHostsListener to this channel when it reads hosts from
     * Redis.
     */
    String REDIS_KAFKA_HOST_PUBLISH_CHANNEL = "dcLogPublishChannel";
    String APP_AND_PORT_CONFIG_KEY = "dc-log:app:app-and-port";
    String IP_LIST_KEY = "dc-log:host:ip-list";

    @Deprecated
    String KAFKA_HOST_CONFIG_NAME = "dc.log.kafka-hosts";

    @SuppressWarnings("unused")
    interface RedisPoolConfig {
        int MAX_IDLE = 5;
        int MIN_IDLE = 0;
        int MAX_ACTIVE = 5;
        int MAX_WAIT = 3000;
    }

    @SuppressWarnings("unused")
    interface SendMethod {
        /**
         * 企业微信单人
         */
        int WECOM_ONE_ON_ONE = 1;
        /**
         * 企业微信群聊
         */
        int WECOM_GROUP_ROBOT = 2;
        /**
         * 邮箱
         */
        int MAIL = 3;
    }

    /**
     * 抛出Http请求时必须携带的值
     */
    interface Headers {
        String TRACE_ID = "dc-log-trace-id";
        String SPAN_ID = "dc-log-span-id";
        String ARGS = "dc-log-args";
    }
}
