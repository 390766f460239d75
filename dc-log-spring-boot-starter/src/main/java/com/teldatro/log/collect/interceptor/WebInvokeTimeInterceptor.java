/*
 * Measures how long each handler method call takes and writes one hand-built JSON line per request
 * to the invoke-time log. preHandle stores the start time in a thread-local; afterCompletion
 * subtracts it from the current time, logs it with URI, host, trace and app details, then removes
 * the thread-local. Both calls must see the same thread-local context for the start time to be
 * found. jsonEscape keeps each string field valid inside its quoted JSON value.
 */
package com.teldatro.log.collect.interceptor;

import com.alibaba.ttl.TransmittableThreadLocal;
import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.context.LogSpringContext;
import com.teldatro.log.collect.util.LogUtil;
import com.teldatro.log.collect.util.NetUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.ModelAndView;

/**
 * 用以记录耗时与接口的对应关系的拦截器
 */
public class WebInvokeTimeInterceptor extends AbsLogWebHandlerMethodInterceptor{

    /**
     * TransmittableThreadLocal also passes its value to tasks run through TTL-wrapped executors;
     * here it holds the start millis between preHandle and afterCompletion.
     */
    private static final TransmittableThreadLocal<Long> INVOKE_TIME_TL = new TransmittableThreadLocal<Long>();

    @Override
    public boolean preHandleByHandlerMethod(HttpServletRequest request, HttpServletResponse response, HandlerMethod handler) {
        INVOKE_TIME_TL.set(System.currentTimeMillis());
        return true;
    }

    @Override
    public void postHandleByHandlerMethod(HttpServletRequest request, HttpServletResponse response, HandlerMethod handler, ModelAndView modelAndView){
    }

    @Override
    public void afterCompletionByHandlerMethod(HttpServletRequest request, HttpServletResponse response, HandlerMethod handler, Exception ex){
        // Example: start stored as 1000 and now is 1250, so invokeTime is 250 while dtTime logs
        // the start, 1000. Numeric fields (invokeTime, port, dtTime) are written unquoted; string
        // fields go through jsonEscape.
        long invokeTime = System.currentTimeMillis() - INVOKE_TIME_TL.get();
        // 采用json"直出"，手工拼接日志内容
        LogUtil.INVOKE_TIME_LOG.info(
                "{\"invokeTime\":" + invokeTime + ',' +
                        "\"uri\":\"" + jsonEscape(request.getRequestURI()) + "\","+
                        "\"serverIp\":\"" + jsonEscape(NetUtil.getHostIp()) + "\","+
                        "\"traceId\":\"" + jsonEscape(LogContext.getTraceId()) + "\","+
                        "\"appName\":\"" + jsonEscape(LogSpringContext.getAppName()) + "\","+
                        "\"port\":" + LogSpringContext.getPort() + ","+
                        "\"spanId\":\"" + jsonEscape(LogContext.getSpanId()) + "\","+
                        "\"threadName\":\"" + jsonEscape(Thread.currentThread().getName()) + "\","+
                        "\"dtTime\":" + INVOKE_TIME_TL.get() + ","+
                        "\"active\":\"" + jsonEscape(LogSpringContext.getActive()) + "\"}"
        );

        // Removed only after logging, because the dtTime field reads the start value a second
        // time.
        INVOKE_TIME_TL.remove();
    }

    private static String jsonEscape(Object value) {
        // String.valueOf turns null into the text "null", so a missing trace id is logged as the
        // quoted string "null" rather than JSON null.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                // Quote, backslash, newline, carriage return and tab get their short JSON escapes,
                // e.g. a"b becomes a\"b.
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

}
