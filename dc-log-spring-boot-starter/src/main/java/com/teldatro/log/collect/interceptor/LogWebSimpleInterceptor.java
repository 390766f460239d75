/*
 * Performs the same provider-side trace setup as the args-collecting interceptor, but the RpcTrace
 * gets only the URI, span id and trace id; neither the args header nor the request body is read.
 * LogInterceptorConfig registers this class when LogContext.getWithArgs() is false, and
 * afterCompletion clears LogContext's thread-locals.
 */
package com.teldatro.log.collect.interceptor;

import com.teldatro.log.collect.consts.LogConst;
import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.model.RpcTrace;
import com.teldatro.log.collect.rpc.LogRpcHandler;
import com.teldatro.log.collect.util.LogUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * 日志采集拦截器（不采集参数）
 */
public class LogWebSimpleInterceptor extends AbsLogWebHandlerMethodInterceptor {

    @Override
    public boolean preHandleByHandlerMethod(HttpServletRequest request, HttpServletResponse response,
                                            HandlerMethod handler) {
        try {
            // 决定 traceId
            String traceId = request.getHeader(LogConst.Headers.TRACE_ID);
            // 决定 spanId
            String spanId = request.getHeader(LogConst.Headers.SPAN_ID);

            // 生成 RpcTrace
            String uri = request.getRequestURI();

            // setArgs is never called here, so no argument data reaches processProviderSide.
            RpcTrace rpcTrace = new RpcTrace()
                    .setUri(uri)
                    .setSpanId(spanId)
                    .setTraceId(traceId);
            LogRpcHandler.processProviderSide(rpcTrace);
            response.addHeader(LogConst.Headers.TRACE_ID, LogContext.getTraceId());
        } catch (Exception e) {
            LogUtil.SNEAKY_EXCEPTION_LOG.error(this.getClass().getName(), e);
        }
        return true;
    }


    @Override
    public void postHandleByHandlerMethod(HttpServletRequest request, HttpServletResponse response,
                                          HandlerMethod handler, ModelAndView modelAndView) {
        //ignore
    }


    @Override
    public void afterCompletionByHandlerMethod(HttpServletRequest request, HttpServletResponse response,
                                               HandlerMethod handler, Exception ex) {

        // Clears LogContext thread-locals so the next request on this pooled thread starts without
        // this trace.
        LogContext.removeAllThreadLocal();
    }

}
