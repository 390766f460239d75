/*
 * Adds the current log trace context to outgoing Apache HttpClient requests as headers. When the
 * context holds a non-blank trace id, it adds that id, a span id, the context args and this host's
 * IP; otherwise the request is left unchanged.
 */
package com.teldatro.log.collect.interceptor;

import com.teldatro.log.collect.consts.LogConst;
import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.context.SpanIdGenerator;
import com.teldatro.log.collect.util.NetUtil;
import com.teldatro.log.collect.util.StrUtil;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.Args;

public class LogHttpClientInterceptor implements HttpRequestInterceptor{


    @Override
    public void process(HttpRequest request, HttpContext context) {
        // Args.notNull throws IllegalArgumentException for a null request.
        Args.notNull(request, "HTTP request");
        String traceId = LogContext.getTraceId();
        String args = LogContext.getArgs();
        String ipAddress = NetUtil.getHostIp();
        if(!StrUtil.isBlank(traceId)){
            request.addHeader(LogConst.Headers.TRACE_ID, traceId);
            // SpanIdGenerator is called once for each request that carries a trace id.
            request.addHeader(LogConst.Headers.SPAN_ID, SpanIdGenerator.generateNextSpanId());
            request.addHeader(LogConst.Headers.ARGS, args);
            request.addHeader("dc-log-ip-address", ipAddress);
        }
    }
}
