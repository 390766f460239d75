/*
 * Default-method template for a Kafka sink. readyToCommit opens a channel transaction, takes up to
 * getBatchSize events with one event of lookahead, and passes each to coreProcess with a flag
 * marking the last one. It then hands a CommitBean through a one-slot queue to doCommit, which
 * flushes the producer, waits on every pending future and commits. On any exception the futures
 * and lookahead cache are cleared and the transaction is rolled back and closed. Both static
 * collections are interface constants, shared by every implementation.
 */
package com.teldatro.log.flume.sink;

import com.google.common.base.Throwables;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.flume.Channel;
import org.apache.flume.Event;
import org.apache.flume.EventDeliveryException;
import org.apache.flume.Sink;
import org.apache.flume.Transaction;
import org.apache.flume.instrumentation.kafka.KafkaSinkCounter;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 专为{@link LogKafkaSink}服务的实现kafka发送的模板
 */
public interface KafkaTemplate {
    /**
     * Logs under the LogKafkaSink class name.
     */
    Logger logger = LoggerFactory.getLogger(LogKafkaSink.class);

    /**
     * commitBean传输通道
     */
    BlockingQueue<CommitBean> COMMIT_BEANS_ARRAY = new ArrayBlockingQueue<>(1);

    /**
     * Holds at most the one lookahead event between iterations.
     */
    LinkedList<Event> EVENT_CACHE = new LinkedList<>();

    List<Future<RecordMetadata>> getKafkaFutures();

    long getBatchSize();

    /**
     * 核心
     */
    KafkaProducer<String, byte[]> getProducer();

    /**
     * sink参数的数目统计
     */
    KafkaSinkCounter getKafkaSinkCounter();

    /**
     * 核心处理
     */
    void coreProcess(Event eventBody, boolean isLast) throws EventDeliveryException;

    /**
     * 获取当前sink组件绑定的channel
     */
    Channel getChannel();

    /**
     * 构建一个future{event->future}
     * 核心处理
     */
    Future<RecordMetadata> toFuture(Event eventBody, Long currentTime) throws IOException;

    /**
     * 准备提交
     * 核心逻辑
     */
    default Sink.Status readyToCommit() throws EventDeliveryException {
        Sink.Status result = Sink.Status.READY;
        Channel channel = getChannel();
        Transaction transaction = null;

        try {
            // 事务开始
            transaction = channel.getTransaction();
            transaction.begin();

            long batchStartTime = System.nanoTime();
            long batchSize = getBatchSize();
            long processedEvents = -1;

            // Trace with batchSize 3: at -1 e1 is taken but not sent; at 0 e2 is taken and e1
            // sent; at 1 e3 is taken and e2 sent; at 2 nothing is taken, e3 is sent as last, and
            // the loop breaks with processedEvents 2.
            for (; processedEvents < batchSize; processedEvents++) {
                // 预读下一个事件; 批次的最后一个不再预读: 本事务取出的事件都在提交前发送
                final Event takenEvent = processedEvents < batchSize - 1 ? channel.take() : null;
                if (null != takenEvent) {
                    EVENT_CACHE.offer(takenEvent);
                }
                if (processedEvents != -1) {
                    final Event event = EVENT_CACHE.poll();

                    final Event nextEvent = EVENT_CACHE.peek();
                    if (event == null) {
                        // An empty channel ends on the first pass with BACKOFF, because the null
                        // peek also sets isLast.
                        if (processedEvents == 0) {
                            result = Sink.Status.BACKOFF;
                            getKafkaSinkCounter().incrementBatchEmptyCount();
                        } else {
                            getKafkaSinkCounter().incrementBatchUnderflowCount();
                        }
                    }
                    getKafkaSinkCounter().incrementEventDrainAttemptCount();

                    final boolean isLast = null == nextEvent;

                    if (null != event) {
                        logger.info("[sink] 准备核心处理了");
                        coreProcess(event, isLast);
                    }

                    if (isLast) {
                        break;
                    }
                }
            }

            final CommitBean commitBean = new CommitBean();
            commitBean.batchStartTime = batchStartTime;
            commitBean.transaction = transaction;
            commitBean.processedEvents = processedEvents;
            logger.info("[sink] 交出了commitBean");
            // offer never blocks; the following doCommit(null) takes the head bean back out of the
            // queue.
            COMMIT_BEANS_ARRAY.offer(commitBean);
            doCommit(null);

        } catch (Exception ex) {
            String errorMsg = "Failed to publish events";
            logger.error("Failed to publish events", ex);
            getKafkaSinkCounter().incrementEventWriteOrChannelFail(ex);
            // The transaction is null only if getTransaction itself threw.
            if (transaction != null) {
                try {
                    getKafkaFutures().clear();
                    // 回滚后channel会重新交付已取出的事件, 预读缓存中的不再保留
                    EVENT_CACHE.clear();
                    transaction.rollback();
                    getKafkaSinkCounter().incrementRollbackCount();
                    // 关闭事务, 之后的 process() 才能开始新的事务
                    transaction.close();
                } catch (Exception e) {
                    logger.error("Transaction rollback failed", e);
                    // Throwables.propagate rethrows unchecked exceptions as they are and wraps
                    // checked ones in a RuntimeException.
                    throw Throwables.propagate(e);
                }
            }
            throw new EventDeliveryException(errorMsg, ex);
        }
        return result;
    }

    /**
     * 执行实质的发送提交
     * 核心逻辑
     */
    default void doCommit(Event event) throws ExecutionException, InterruptedException, IOException {
        logger.info("[sink] 准备commit了");
        // readyToCommit passes null, so on that path no extra future is added.
        if (null!= event){
            logger.info("[sink] event为空 commit失败");
            getKafkaFutures().add(toFuture(event,System.currentTimeMillis()));
        }
        // Blocks until a bean is in the queue.
        CommitBean commitBean = COMMIT_BEANS_ARRAY.take();
        if (commitBean.transaction == null) {
            logger.info("[sink] transaction为空 commit失败: "+commitBean);
            // This return comes before the try, so the futures are not cleared.
            return;
        }
        try {
            // Flushing sends buffered records first, so the future.get calls below do not wait on
            // records that are still buffered.
            getProducer().flush();
            // processedEvents 从 -1 计起, 只有一条事件的批次也为 0: 有发送就等待其结果
            if (!getKafkaFutures().isEmpty()) {
                for (Future<RecordMetadata> future : getKafkaFutures()) {
                    // A failed send throws ExecutionException here, which skips the commit.
                    future.get();
                }
                long endTime = System.nanoTime();
                // Nanoseconds become milliseconds by integer division, for example 2,500,000 ns
                // becomes 2.
                getKafkaSinkCounter().addToKafkaEventSendTimer((endTime -commitBean.batchStartTime) / 1000000);
                getKafkaSinkCounter().addToEventDrainSuccessCount(getKafkaFutures().size());
            }

            commitBean.transaction.commit();
            logger.info("[sink] commit成功");
        } finally {
            // Runs whether the commit succeeded or not, so the next batch starts with no futures
            // and a closed transaction.
            getKafkaFutures().clear();
            if (commitBean.transaction != null) {
                commitBean.transaction.close();
            }
        }
    }
}
