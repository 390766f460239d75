/*
 * Buffers topic/message pairs in a shared static queue and forwards them to a Kafka producer from
 * one endless collector loop. initQueue must run before pushRunDataQueue or the collector, and the
 * client is set through lazyInitKafkaClient, from an explicit host string or else from a JSON host
 * list read from Redis. Each round either blocks for a single pair, sleeps briefly, or drains a
 * batch of up to maxCount once the queue reaches maxCount or 500 ms pass since the last push. A
 * cache entry that lasts 10 seconds records whether the last send failed, and sends are skipped
 * while it holds false.
 */
package com.teldatro.log.collect.appender;

import com.alibaba.fastjson.JSON;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.LinkedListMultimap;
import com.teldatro.log.collect.exception.LogException;
import com.teldatro.log.collect.kafka.KafkaProducerClient;
import com.teldatro.log.collect.redis.KafkaHostsListener;
import com.teldatro.log.collect.redis.RedisTemplate;
import com.teldatro.log.collect.util.NetUtil;
import com.teldatro.log.collect.util.Pair;
import com.teldatro.log.collect.util.StrUtil;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import static com.teldatro.log.collect.consts.LogConst.REDIS_KAFKA_HOST_KEY;
import static com.teldatro.log.collect.consts.LogConst.REDIS_KAFKA_HOST_PUBLISH_CHANNEL;

/**
 * kafka log前置 [优化性能]
 *
 */
public class LogMessageAppender {

    /**
     * 上一次推送的时间 (毫秒)
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static final AtomicLong LAST_RUN_PUSH_TIME = new AtomicLong(0);
    /**
     * Stays null until initQueue runs.
     */
    private static LogBlockingQueue logBlockingQueue;
    private static volatile KafkaProducerClient kafkaInstance;

    /**
     * Cap checked by pushRunDataQueue; every initQueue call overwrites it, even when the queue
     * already exists.
     */
    private static int queueSize = 10000;


    /**
     * 防止kafka失效无限重连, 在超时时间内 只允许一次尝试, 依靠kafka自身自动重连机制
     */
    private static final Cache<Class<?>, Boolean> CACHE = CacheBuilder.newBuilder()
            .expireAfterWrite(10L, TimeUnit.SECONDS)
            .build();

    /**
     * 开始消费
     */
    // 必须新开单独一个线程来使用
    @SuppressWarnings("InfiniteLoopStatement")
    public static void startCollectingLog(int maxCount) {
        // Any exception from a round, for example while the client is still null, pauses the loop
        // for one second before the next round.
        for (;;) {
            try {
                // The client is read from the volatile field at the start of each round, so a
                // replaced client is used from the next round on.
                LogMessageAppender.doStartLog(maxCount, kafkaInstance);
            } catch (Exception ignore) {
                // 发送失败 (客户端尚未创建等) 不结束采集线程
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ignore2) {
                    // ignore
                }
            }
        }
    }

    public static void initQueue(int logQueueSize) {
        queueSize = logQueueSize;
        // Only the first call creates the queue; later calls change only queueSize.
        if (logBlockingQueue == null) {
            logBlockingQueue = new LogBlockingQueue(logQueueSize);
        }
    }

    public static void pushRunDataQueue(Pair<String, String> messagePair) {
        // Null pairs are ignored, and a pair is dropped without notice when the queue already
        // holds queueSize or more.
        if (messagePair != null && logBlockingQueue.size() < queueSize) {
            logBlockingQueue.add(messagePair);
        }
    }

    private static void doStartLog(int maxCount, KafkaProducerClient kafkaClient) throws InterruptedException {
        int size = logBlockingQueue.size();
        long currentTimeMillis = System.currentTimeMillis();
        long time = currentTimeMillis - LAST_RUN_PUSH_TIME.get();
        //进入判定
        if (size < maxCount && time <= 500) {
            if (size == 0) {
                Pair<String, String> pair = logBlockingQueue.take();
                // take() may wait across a re-pointing of the client: send with the current one
                LogMessageAppender.push(pair, kafkaInstance);
                // The time stored is the one taken before the blocking wait, so the round after a
                // long wait sees more than 500 ms elapsed and drains a batch.
                LAST_RUN_PUSH_TIME.set(currentTimeMillis);
            } else {
                Thread.sleep(100);
            }
        } else {
            // An empty queue past 500 ms yields an empty multimap, which sends nothing but still
            // refreshes the timestamp.
            LinkedListMultimap<String, String> multimap = logBlockingQueue.drainTo(maxCount);
            LogMessageAppender.push(multimap, kafkaClient);
            LAST_RUN_PUSH_TIME.set(currentTimeMillis);
        }
    }

    public static void push(Pair<String, String> pair, KafkaProducerClient client) {
        // A missing entry (never written or expired) or true allows a send; false drops the pair.
        // For example, after a failure at t=0 s, pairs are dropped until the entry expires at t=10
        // s.
        Boolean logOutPut = CACHE.getIfPresent(LogMessageAppender.class);
        if (logOutPut == null || logOutPut) {
            try{
                client.putMessage(pair.getFirst(), pair.getSecond());
                CACHE.put(LogMessageAppender.class, true);
            }catch(LogException e) {
                CACHE.put(LogMessageAppender.class, false);
            }
        }
    }
    public static void push(LinkedListMultimap<String, String> multimap, KafkaProducerClient client) {
        // A LogException on one key stops the remaining keys of this batch, while keys sent before
        // it stay sent.
        Boolean logOutPut = CACHE.getIfPresent(LogMessageAppender.class);
        if (logOutPut == null || logOutPut) {
            try{
                // The keys come in first-insertion order, and each key's messages come in queue
                // order.
                Set<String> keySet = multimap.keySet();
                for (String key : keySet) {
                    client.putMessageList(key, multimap.get(key));
                }
                CACHE.put(LogMessageAppender.class, true);
            }catch(LogException e) {
                CACHE.put(LogMessageAppender.class, false);
            }
        }
    }

    public static KafkaProducerClient getKafkaInstance() {
        return kafkaInstance;
    }

    public static void lazyInitKafkaClient(String host, String... compressionType) {
        // Double-checked on the volatile field: the explicit host is tried first, and if it is
        // blank the client comes from the Redis host list.
        if (kafkaInstance == null) {
            synchronized (LogMessageAppender.class) {
                if (kafkaInstance == null) {
                    LogMessageAppender.initKafkaClient(host, compressionType);
                }
                if (kafkaInstance == null) {
                    // Passing null forces the host list to be read from Redis.
                    LogMessageAppender.initJsonKafkaClient(null, compressionType);
                }
            }
        }
    }

    public static void initKafkaClient(String host, String... compressionType) {
        // A blank host leaves the current client unchanged.
        if (!StrUtil.isBlank(host)) {
            kafkaInstance = KafkaProducerClient.getClient(host, compressionType);
        }
    }

    public static void initJsonKafkaClient(String hostJson, String... compressionType) {
        // The listener is subscribed again on every call that takes this branch.
        if (StrUtil.isBlank(hostJson)) {
            //外部配置没有,就用内部的redis配置
            hostJson = RedisTemplate.getInstance().get(REDIS_KAFKA_HOST_KEY);
            //监听配置修改
            RedisTemplate.getInstance().subscribe(new KafkaHostsListener(), REDIS_KAFKA_HOST_PUBLISH_CHANNEL);
        }
        if (StrUtil.isBlank(hostJson)) {
            throw new LogException("从Redis读取kafka配置出错, 请检查Redis或者本地配置");
        }
        List<String> kafkaHosts;
        try {
            kafkaHosts = JSON.parseArray(hostJson, String.class);
        } catch (Exception e) {
            throw new LogException("Redis读取的kafka格式有误, 请联系相关开发检查");
        }
        //尝试连接, 返回有效的地址
        List<String> kafkaHostStrList = NetUtil.tryConnect(kafkaHosts);
        // Reachable hosts are joined as one broker list, so ["h1","h2"] becomes "h1,h2".
        String kafkaHostStr = String.join(",", kafkaHostStrList);
        //初始化kafkaInstance
        kafkaInstance = KafkaProducerClient.getClient(kafkaHostStr, compressionType);
    }

}
