/*
 * Log4j2 appender plugin that turns each log event into a topic and text pair and hands it to
 * LogMessageAppender's queue. Worker tasks run on a shared static pool and collect from that
 * queue. The factory method fills in defaults, creates the pool on first use, and initialises the
 * Kafka client and the queue. It then starts the workers and returns the appender, so this setup
 * happens while the configuration loads, before append is ever called.
 */
package com.teldatro.log.collect.appender;

import com.alibaba.fastjson.JSON;
import com.teldatro.log.collect.consts.LogConst;
import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.util.Log4j2LogUtil;
import com.teldatro.log.collect.util.Pair;
import com.teldatro.log.collect.util.ThreadPoolUtil;

import java.io.Serializable;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.Layout;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginElement;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;

@Plugin(name = "Log4j2KafkaAppender", category = "Core", elementType = "appender", printObject = true)
public class Log4j2KafkaAppender extends AbstractAppender {
    /**
     * Static, so every instance shares it; only the first createAppender call creates it, and
     * later calls reuse it whatever threadPoolSize they pass.
     */
    private static ThreadPoolExecutor threadPool = null;
    private String appName = null;
    private String kafkaHosts = null;
    private int maxCount = 500;
    private int logQueueSize = 10000;
    private int threadPoolSize = 1;

    protected Log4j2KafkaAppender(String kafkaHosts, String name, String appName, Filter filter, Layout<? extends Serializable> layout,
                                  boolean ignoreExceptions, int maxCount, int logQueueSize, int threadPoolSize) {
        super(name, filter, layout, ignoreExceptions);
        this.kafkaHosts = kafkaHosts;
        // appName is written to the shared LogContext rather than to this instance's field.
        LogContext.setAppName(appName);
        this.maxCount = maxCount;
        this.logQueueSize = logQueueSize;
        this.threadPoolSize = threadPoolSize;
    }

    @Override
    public void append(LogEvent logEvent) {
        Pair<String, String> logMessage;
        // Events from the invoke-time logger keep their formatted text and go to the invoke-time
        // topic. Every other event is converted by Log4j2LogUtil and serialised to JSON for the
        // auto-log topic.
        if (Objects.equals(logEvent.getLoggerName(), LogConst.INVOKE_TIME_LOGGER_NAME)) {
            logMessage = Pair.with(LogConst.INVOKE_TIME_TOPIC, logEvent.getMessage().getFormattedMessage());
        } else {
            logMessage = Pair.with(LogConst.AUTO_LOG_TOPIC, JSON.toJSONString(Log4j2LogUtil.getLogMessage(logEvent)));
        }
        LogMessageAppender.pushRunDataQueue(logMessage);
    }

    @PluginFactory
    public static Log4j2KafkaAppender createAppender(@PluginAttribute("kafkaHosts") String kafkaHosts,
                                                     @PluginAttribute("name") String name,
                                                     @PluginAttribute("appName") String appName,
                                                     @PluginAttribute("maxCount") int maxCount,
                                                     @PluginAttribute("logQueueSize") int logQueueSize,
                                                     @PluginAttribute("threadPoolSize") int threadPoolSize,
                                                     @PluginElement("Layout") Layout<? extends Serializable> layout,
                                                     @PluginElement("Filter") final Filter filter) {
        // A zero value is treated as unset and replaced, e.g. maxCount 0 becomes 100, not the
        // field's initial 500.
        if(maxCount==0){
            maxCount = 100;
        }
        if(logQueueSize==0){
            logQueueSize = 10000;
        }
        if(threadPoolSize==0){
            threadPoolSize = 1;
        }
        if(threadPool==null){
            threadPool = ThreadPoolUtil.getPool(threadPoolSize);
        }

        // The lambda below cannot capture maxCount because it is reassigned above and so is not
        // effectively final; this copy is.
        int count = maxCount;
        // 初始化 kafka 客户端处理类
        LogMessageAppender.lazyInitKafkaClient(kafkaHosts);
        LogMessageAppender.initQueue(logQueueSize);
        // Each factory call submits threadPoolSize collecting tasks to the shared pool, each given
        // the same count.
        for (int i = 0; i < threadPoolSize; i++) {
            threadPool.execute(()-> LogMessageAppender.startCollectingLog(count));
        }

        // ignoreExceptions is always passed as true.
        return new Log4j2KafkaAppender(kafkaHosts,name,appName,filter,layout,true,maxCount,logQueueSize,threadPoolSize);
    }
}
