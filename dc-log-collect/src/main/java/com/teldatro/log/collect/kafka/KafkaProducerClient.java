/*
 * Wraps a Kafka producer with string keys and values and sends messages synchronously. getClient
 * builds the producer from a broker list and an optional compression type. putMessage waits for
 * one acknowledgement, while putMessageList sends a whole batch before waiting. Any failure
 * surfaces as LogException naming the topic, and close releases the producer.
 */
package com.teldatro.log.collect.kafka;

import com.teldatro.log.collect.exception.LogException;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Future;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * kafka生产者客户端
 */
public class KafkaProducerClient {

    private final KafkaProducer<String, String> producer;

    private KafkaProducerClient(KafkaProducer<String, String> producer) {
        this.producer = producer;
    }

    /**
     * @param hosts           kafka地址, 多个以逗号分隔
     * @param compressionType 压缩方式, 可不传
     */
    public static KafkaProducerClient getClient(String hosts, String... compressionType) {
        Properties props = new Properties();
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, hosts);
        props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        if (compressionType != null && compressionType.length > 0) {
            props.put(ProducerConfig.COMPRESSION_TYPE_CONFIG, compressionType[0]);
        }
        return new KafkaProducerClient(new KafkaProducer<>(props));
    }

    public void putMessage(String topic, String message) {
        try {
            // get() blocks until the broker acknowledges or the send fails, so a normal return
            // means the message was accepted.
            producer.send(new ProducerRecord<>(topic, message)).get();
        } catch (Exception e) {
            throw new LogException("kafka发送消息失败, topic: " + topic, e);
        }
    }

    /**
     * Sending all records before waiting lets the producer batch them. Waiting stops at the first
     * failed future, and records already handed over may still be delivered. An empty list sends
     * nothing.
     */
    public void putMessageList(String topic, List<String> messageList) {
        try {
            List<Future<RecordMetadata>> futures = new ArrayList<>(messageList.size());
            for (String message : messageList) {
                futures.add(producer.send(new ProducerRecord<>(topic, message)));
            }
            for (Future<RecordMetadata> future : futures) {
                future.get();
            }
        } catch (Exception e) {
            throw new LogException("kafka批量发送消息失败, topic: " + topic, e);
        }
    }

    public void close() {
        producer.close();
    }
}
