/*
 * Flume sink that turns channel events into Kafka records on one configured topic. An event is
 * skipped when the next cached event is a later state of the same log entry, so only the final
 * state is sent. configure fills the topic, batch size and producer properties; start builds the
 * producer and the counter from them, and stop closes both. process delegates to readyToCommit
 * from KafkaTemplate, and the getters expose the futures list, batch size, producer and counter.
 */
package com.teldatro.log.flume.sink;

import com.teldatro.log.flume.consts.FlumeConst;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.Future;

import org.apache.flume.Context;
import org.apache.flume.Event;
import org.apache.flume.conf.Configurable;
import org.apache.flume.instrumentation.kafka.KafkaSinkCounter;
import org.apache.flume.sink.AbstractSink;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.serialization.ByteArraySerializer;
import org.apache.kafka.common.serialization.StringSerializer;

/**
 * 发送日志到kafka的sink: 同一条日志的后续状态(异常轨迹续行 '$', 同一 markedIndex)到来时, 只发送最后的状态
 */
public class LogKafkaSink extends AbstractSink implements Configurable, KafkaTemplate {

    /**
     * 异常轨迹续行的前缀, 见 JavaLogInterceptor
     */
    private static final byte CONTINUED_PREFIX = '$';

    /**
     * Holds the send futures that coreProcess adds; it is exposed through getKafkaFutures.
     */
    private final List<Future<RecordMetadata>> kafkaFutures = new LinkedList<>();

    private final Properties kafkaProps = new Properties();

    private KafkaProducer<String, byte[]> producer;

    private KafkaSinkCounter kafkaSinkCounter;

    private String topic;

    private long batchSize;

    @Override
    public void configure(Context context) {
        topic = context.getString("kafka.topic");
        // Defaults to 100 when flumeBatchSize is absent.
        batchSize = context.getLong("flumeBatchSize", 100L);
        kafkaProps.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, context.getString("kafka.bootstrap.servers"));
        kafkaProps.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        kafkaProps.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, ByteArraySerializer.class.getName());
        // Added after the defaults, so kafka.producer.* keys override them; e.g.
        // kafka.producer.acks = all becomes acks = all.
        kafkaProps.putAll(context.getSubProperties("kafka.producer."));
        // Created only once, so a second configure call keeps the same counter.
        if (kafkaSinkCounter == null) {
            kafkaSinkCounter = new KafkaSinkCounter(getName());
        }
    }

    @Override
    public synchronized void start() {
        // Built from kafkaProps, so configure must run before start.
        producer = new KafkaProducer<>(kafkaProps);
        kafkaSinkCounter.start();
        super.start();
    }

    @Override
    public synchronized void stop() {
        producer.close();
        kafkaSinkCounter.stop();
        super.stop();
    }

    @Override
    public Status process() throws org.apache.flume.EventDeliveryException {
        return readyToCommit();
    }

    @Override
    public void coreProcess(Event event, boolean isLast) {
        // Peeks without removing, so the following event stays queued and decides whether this one
        // is sent.
        Event nextEvent = EVENT_CACHE.peek();
        // E.g. an "ERROR failed" event followed by a "$..." continuation is dropped, and only the
        // later state goes out.
        if (nextEvent != null && supersedes(nextEvent, event)) {
            return;
        }
        kafkaFutures.add(toFuture(event, System.currentTimeMillis()));
    }

    /**
     * 下一个事件是否为同一条日志的后续状态
     */
    private static boolean supersedes(Event nextEvent, Event event) {
        byte[] nextBody = nextEvent.getBody();
        // An empty body never counts as a continuation.
        if (nextBody.length > 0 && nextBody[0] == CONTINUED_PREFIX) {
            return true;
        }
        String markedIndex = event.getHeaders().get(FlumeConst.MARKED_INDEX);
        // A missing markedIndex never matches, even when both headers lack it.
        return markedIndex != null && Objects.equals(markedIndex, nextEvent.getHeaders().get(FlumeConst.MARKED_INDEX));
    }

    @Override
    public Future<RecordMetadata> toFuture(Event event, Long currentTime) {
        byte[] body = event.getBody();
        if (body.length > 0 && body[0] == CONTINUED_PREFIX) {
            // Strips the leading '$' into a copy, e.g. "$abc" sends "abc", leaving the event's own
            // body array as it was.
            body = Arrays.copyOfRange(body, 1, body.length);
        }
        // Null partition and key let the producer choose the partition; the record timestamp is
        // currentTime.
        return producer.send(new ProducerRecord<>(topic, null, currentTime, null, body));
    }

    @Override
    public List<Future<RecordMetadata>> getKafkaFutures() {
        return kafkaFutures;
    }

    @Override
    public long getBatchSize() {
        return batchSize;
    }

    @Override
    public KafkaProducer<String, byte[]> getProducer() {
        return producer;
    }

    @Override
    public KafkaSinkCounter getKafkaSinkCounter() {
        return kafkaSinkCounter;
    }
}
