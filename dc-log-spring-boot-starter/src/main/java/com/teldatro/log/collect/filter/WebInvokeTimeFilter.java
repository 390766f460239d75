/*
 * Measures the wall-clock time of each request through the rest of the filter chain and writes one
 * hand-built JSON line to the invoke-time logger. Each line combines the elapsed time with trace
 * data from LogContext and host, port, profile and thread details. The start time lives in a
 * thread local set on entry and removed in the finally block, so it is logged even when downstream
 * code throws.
 */
package com.teldatro.log.collect.filter;

import com.alibaba.ttl.TransmittableThreadLocal;
import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.context.LogSpringContext;
import com.teldatro.log.collect.util.LogUtil;
import com.teldatro.log.collect.util.NetUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 接口耗时计算
 *
 */
public class WebInvokeTimeFilter implements Filter {

    /**
     * Static and shared by all requests, but each thread sees only the value it set itself.
     */
    private static final TransmittableThreadLocal<Long> INVOKE_TIME_TL = new TransmittableThreadLocal<>();

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException, ServletException {
        INVOKE_TIME_TL.set(System.currentTimeMillis());
        // 下游抛出异常时也记录耗时并清理
        try {
            filterChain.doFilter(request, response);
        } finally {
            // Starting at 1000 ms and ending at 1250 ms gives an invokeTime of 250.
            long invokeTime = System.currentTimeMillis() - INVOKE_TIME_TL.get();
            // Fields that are null are written as the text null, inside quotes for the quoted
            // fields; dtTime is the start timestamp in epoch milliseconds, not the end time.
            LogUtil.INVOKE_TIME_LOG.info("{" +
                    "\"invokeTime\":" + invokeTime +
                    ",\"uri\":\"" + LogContext.getUri() + "\"" +
                    ",\"serverIp\":\"" + NetUtil.getHostIp() + "\"" +
                    ",\"traceId\":\"" + LogContext.getTraceId() + "\"" +
                    ",\"appName\":\"" + LogSpringContext.getAppName() + "\"" +
                    ",\"port\":" + LogSpringContext.getPort() +
                    ",\"spanId\":\"" + LogContext.getSpanId() + "\"" +
                    ",\"threadName\":\"" + Thread.currentThread().getName() + "\"" +
                    ",\"dtTime\":" + INVOKE_TIME_TL.get() +
                    ",\"active\":\"" + LogSpringContext.getActive() + "\"" +
            "}");
            // Removed after logging so a pooled thread does not carry the old start time into its
            // next request.
            INVOKE_TIME_TL.remove();
        }
    }

    @Override
    public void destroy() {
    }
}
