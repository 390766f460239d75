package com.teldatro.log.collect.service;

/**
 * kafka 业务接口
 *
 */
@Deprecated
public interface KafkaService {

    /**
     * 将套牌的应用指向其他的 topic
     */
    void resubscribed();
}
