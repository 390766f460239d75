/*
 * Builds a Java log record from the current LogContext, taking both per-thread and process-wide
 * values, and adds the server address.
 */
package com.teldatro.log.collect.factory;

import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.model.AutoPushJavaLog;
import com.teldatro.log.collect.util.NetUtil;

/**
 * 日志记录的创建
 */
public class LogFactory {

    /**
     * Looked up once, when the class loads; it is null when NetUtil finds no address.
     */
    private static final String SERVER_IP = NetUtil.getHostIp();

    /**
     * 由当前的日志上下文创建日志记录; 上下文中有异常发生处时, 以其为类名与方法
     */
    public static AutoPushJavaLog getJavaAutoPushLog(String message, long timestamp) {
        AutoPushJavaLog log = new AutoPushJavaLog();
        log.setContent(message);
        log.setDtTime(timestamp);
        log.setTraceId(LogContext.getTraceId());
        log.setSpanId(LogContext.getSpanId());
        log.setArgs(LogContext.getArgs());
        log.setUri(LogContext.getUri());
        log.setAppName(LogContext.getAppName());
        log.setPort(LogContext.getPort());
        log.setActive(LogContext.getActive());
        log.setServerIp(SERVER_IP);
        // The exception location replaces class and method only when both parts are set. Otherwise
        // they stay unset and notLoadExceptionInfo reports true. The log level is not set here.
        if (LogContext.getExceptionClass() != null && LogContext.getExceptionMethod() != null) {
            log.loadExceptionInfo(LogContext.getExceptionClass(), LogContext.getExceptionMethod());
        }
        return log;
    }
}
