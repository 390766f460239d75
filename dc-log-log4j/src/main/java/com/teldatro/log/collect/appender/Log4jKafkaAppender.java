/*
 * Log4j appender that turns each logging event into a topic and payload pair and pushes it onto
 * LogMessageAppender's queue. Setters run before the first event; active, port and appName go into
 * the static LogContext rather than this instance. Each append first makes sure the static worker
 * pool exists, then calls LogMessageAppender's client and queue setup with the configured values
 * and submits collector tasks. Only after that does it choose the topic by logger name and build
 * the payload.
 */
package com.teldatro.log.collect.appender;

import com.alibaba.fastjson.JSON;
import com.teldatro.log.collect.consts.LogConst;
import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.util.Log4jLogUtil;
import com.teldatro.log.collect.util.Pair;
import com.teldatro.log.collect.util.ThreadPoolUtil;

import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * log4j的配置类.
 *
 */
public class Log4jKafkaAppender extends AppenderSkeleton {
    /**
     * kafka地址.
     */
    private String kafkaHosts;
    /**
     * 每次发送给kafka的数据量上限.
     */
    private int maxCount = 100;
    /**
     * 日志收集队列大小.
     */
    private int logQueueSize = 10000;
    /**
     * 工作线程数
     */
    private int threadPoolSize = 1;
    /**
     * 工作线程池
     */
    private static ThreadPoolExecutor threadPool = null;


    public void setActive(String active) {
        LogContext.setActive(active);
    }

    public void setPort(String port) {
        LogContext.setPort(port);
    }

    public void setAppName(String appName) {
        LogContext.setAppName(appName);
    }

    public void setKafkaHosts(String kafkaHosts) {
        this.kafkaHosts = kafkaHosts;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setLogQueueSize(int logQueueSize) {
        this.logQueueSize = logQueueSize;
    }

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    @Override
    protected void append(LoggingEvent loggingEvent) {
        // threadPool is static, so it is built once per class with the threadPoolSize of the first
        // appender that logs; later calls to setThreadPoolSize do not resize it.
        if (threadPool == null) {
            threadPool = ThreadPoolUtil.getPool(threadPoolSize);
        }

        // These two calls run on every event, with whatever kafkaHosts and logQueueSize hold at
        // that moment.
        LogMessageAppender.lazyInitKafkaClient(kafkaHosts);

        LogMessageAppender.initQueue(logQueueSize);

        // 管理采集消息为kafka的线程池
        for (int i = 0; i < threadPoolSize; i++) {
            threadPool.execute(() -> LogMessageAppender.startCollectingLog(maxCount));
        }


        Pair<String, String> logMessage;
        // Events from the invoke-time logger are sent as plain rendered text to the invoke-time
        // topic. All others become a JavaLog serialized to JSON for the auto-log topic.
        if (Objects.equals(loggingEvent.getLoggerName(), LogConst.INVOKE_TIME_LOGGER_NAME)) {
            logMessage = Pair.with(LogConst.INVOKE_TIME_TOPIC, loggingEvent.getRenderedMessage());
        } else {
            logMessage = Pair.with(LogConst.AUTO_LOG_TOPIC, JSON.toJSONString(Log4jLogUtil.getLogMessage(loggingEvent)));
        }
        LogMessageAppender.pushRunDataQueue(logMessage);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean requiresLayout() {
        // The payload is built by Log4jLogUtil, so no Layout is needed in the configuration.
        return false;
    }
}
