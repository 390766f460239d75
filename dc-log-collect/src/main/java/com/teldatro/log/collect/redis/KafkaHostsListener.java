package com.teldatro.log.collect.redis;

import com.teldatro.log.collect.appender.LogMessageAppender;
import com.teldatro.log.collect.kafka.KafkaProducerClient;

import io.lettuce.core.pubsub.RedisPubSubAdapter;

/**
 * 监听kafka地址的修改: 频道消息即新的kafka地址json, 收到后切换生产者并关闭旧的
 */
public class KafkaHostsListener extends RedisPubSubAdapter<String, String> {

    @Override
    public void message(String channel, String message) {
        // The current client is captured before initJsonKafkaClient is called with the message,
        // and it is closed only after that call returns. A null, meaning no client yet, skips the
        // close.
        KafkaProducerClient oldClient = LogMessageAppender.getKafkaInstance();
        LogMessageAppender.initJsonKafkaClient(message);
        if (oldClient != null) {
            oldClient.close();
        }
    }
}
