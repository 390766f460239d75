/*
 * Holds the logging context in static fields of two kinds. Per-thread values describe the current
 * request: trace id, span id, arguments, URI and where an exception was raised. Process-wide
 * settings are the app name, port, active environment, whether arguments are collected, and the
 * URL patterns whose arguments are skipped. LogRpcHandler fills the per-thread values, and
 * LogFactory reads both kinds into each log record. Per-thread values stay on a thread until
 * removeAllThreadLocal is called.
 */
package com.teldatro.log.collect.context;

import com.alibaba.ttl.TransmittableThreadLocal;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.springframework.util.AntPathMatcher;

/**
 * 日志上下文
 * 线程级: 追踪id, spanId, 参数, uri, 异常发生的类和方法
 * 进程级: 应用名, 端口, 环境, 是否采集参数, 不采集参数的url
 */
public class LogContext {

    /**
     * TransmittableThreadLocal lets a value set in one thread follow work handed to other threads
     * through the TTL library's wrappers.
     */
    private static final TransmittableThreadLocal<String> TRACE_ID = new TransmittableThreadLocal<>();
    private static final TransmittableThreadLocal<String> SPAN_ID = new TransmittableThreadLocal<>();
    private static final TransmittableThreadLocal<String> ARGS = new TransmittableThreadLocal<>();
    private static final TransmittableThreadLocal<String> URI = new TransmittableThreadLocal<>();
    private static final TransmittableThreadLocal<String> EXCEPTION_CLASS = new TransmittableThreadLocal<>();
    private static final TransmittableThreadLocal<String> EXCEPTION_METHOD = new TransmittableThreadLocal<>();

    /**
     * Process-wide values are volatile, so a setting made by one thread is seen by all others
     * without locking.
     */
    private static volatile String appName;
    private static volatile String port;
    private static volatile String active;
    private static volatile boolean withArgs = false;

    /**
     * 不采集参数的url (Ant风格, 与spring mvc的映射一致)
     */
    private static final Set<String> UNCOLLECTIBLE_URLS = new CopyOnWriteArraySet<>();
    /**
     * AntPathMatcher uses its default "/" separator, so "*" matches within one path segment and
     * "**" matches across segments.
     */
    private static final AntPathMatcher PATH_MATCHER = new AntPathMatcher();

    public static String getTraceId() {
        return TRACE_ID.get();
    }

    public static void setTraceId(String traceId) {
        TRACE_ID.set(traceId);
    }

    public static String getSpanId() {
        return SPAN_ID.get();
    }

    public static void setSpanId(String spanId) {
        SPAN_ID.set(spanId);
    }

    public static String getArgs() {
        return ARGS.get();
    }

    public static void setArgs(String args) {
        ARGS.set(args);
    }

    public static String getUri() {
        return URI.get();
    }

    public static void setUri(String uri) {
        URI.set(uri);
    }

    public static String getExceptionClass() {
        return EXCEPTION_CLASS.get();
    }

    public static void setExceptionClass(String exceptionClass) {
        EXCEPTION_CLASS.set(exceptionClass);
    }

    public static String getExceptionMethod() {
        return EXCEPTION_METHOD.get();
    }

    public static void setExceptionMethod(String exceptionMethod) {
        EXCEPTION_METHOD.set(exceptionMethod);
    }

    /**
     * 清除当前线程的上下文
     */
    public static void removeAllThreadLocal() {
        TRACE_ID.remove();
        SPAN_ID.remove();
        ARGS.remove();
        URI.remove();
        EXCEPTION_CLASS.remove();
        EXCEPTION_METHOD.remove();
        // The child span counter is cleared too, so on a reused thread the next request's child
        // spans number again from 1.
        SpanIdGenerator.remove();
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String appName) {
        LogContext.appName = appName;
    }

    public static String getPort() {
        return port;
    }

    public static void setPort(String port) {
        LogContext.port = port;
    }

    public static String getActive() {
        return active;
    }

    public static void setActive(String active) {
        LogContext.active = active;
    }

    /**
     * Returns the primitive autoboxed, so the result is never null; it starts as false.
     */
    public static Boolean getWithArgs() {
        return withArgs;
    }

    public static void setWithArgs(boolean withArgs) {
        LogContext.withArgs = withArgs;
    }

    /**
     * Patterns are added to the set and never replaced, and the set ignores repeats.
     */
    public static void addUncollectibleUrl(Set<String> patterns) {
        UNCOLLECTIBLE_URLS.addAll(patterns);
    }

    public static boolean isUncollectibleUrl(String uri) {
        if (uri == null) {
            return false;
        }
        // CopyOnWriteArraySet iterates over a snapshot, so patterns added meanwhile do not disturb
        // the loop.
        for (String pattern : UNCOLLECTIBLE_URLS) {
            if (PATH_MATCHER.match(pattern, uri)) {
                return true;
            }
        }
        return false;
    }
}
