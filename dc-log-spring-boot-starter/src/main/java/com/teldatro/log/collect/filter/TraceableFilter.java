/*
 * Servlet filter that opens the per-request tracing context. It reads the incoming trace and span
 * id headers, passes them with the URI to LogRpcHandler to create or inherit the trace, and writes
 * the resulting trace id back on the response. When argument collection is on, the request handed
 * down the chain is wrapped. Setup failures are logged and the request continues with whatever
 * request object it had at that point, and the LogContext thread locals are cleared once the chain
 * returns or throws.
 */
package com.teldatro.log.collect.filter;

import com.teldatro.log.collect.consts.LogConst;
import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.model.RpcTrace;
import com.teldatro.log.collect.rpc.LogRpcHandler;
import com.teldatro.log.collect.util.LogUtil;
import com.teldatro.log.collect.util.RequestWrapper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 提供可追踪上下文支持的过滤器
 * 创建或者继承trace信息
 *
 */
public class TraceableFilter implements Filter {

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
            throws IOException, ServletException {
        try {
            // A non-HTTP request fails the cast, is logged by the catch below, and still continues
            // down the chain.
            HttpServletRequest request = (HttpServletRequest) servletRequest;
            HttpServletResponse response = (HttpServletResponse) servletResponse;
            // Absent headers are passed on as null, leaving the choice of new or inherited ids to
            // LogRpcHandler.
            String traceId = request.getHeader(LogConst.Headers.TRACE_ID);
            String spanId = request.getHeader(LogConst.Headers.SPAN_ID);
            String uri = request.getRequestURI();
            RpcTrace rpcTrace = new RpcTrace().setUri(uri).setSpanId(spanId).setTraceId(traceId);
            // Must run before the header write below, which reads the trace id this call puts into
            // LogContext.
            LogRpcHandler.processProviderSide(rpcTrace);
            // 将当前追踪id回写 让调用方知道
            response.addHeader(LogConst.Headers.TRACE_ID, LogContext.getTraceId());
            // 采集参数时缓存请求体, 使控制器与采集都能读取
            if (LogContext.getWithArgs()) {
                // Reassigning the parameter is what makes the chain call below receive the wrapper
                // instead of the original request.
                servletRequest = new RequestWrapper(request);
            }
        } catch (Exception e) {
            LogUtil.SNEAKY_EXCEPTION_LOG.error(this.getClass().getName(), e);
        }
        // 应用自身的异常交给容器处理, 请求结束后总是清理上下文
        try {
            filterChain.doFilter(servletRequest, servletResponse);
        } finally {
            LogContext.removeAllThreadLocal();
        }
    }

    @Override
    public void destroy() {
    }
}
