/*
 * Carries trace and span ids from an incoming HTTP request into the logging context, and from the
 * thread that queues a trigger to the thread that later runs it. enhance builds the context from
 * request headers. capture stores the current ids under the trigger object, and restore, on the
 * consuming thread, installs them. The shared map is synchronized and weakly keyed, so triggers
 * that are never restored do not pin their entries.
 */
package com.teldatro.log.collect.xxl.job.enhance;

import com.teldatro.log.collect.consts.LogConst;
import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.model.RpcTrace;
import com.teldatro.log.collect.rpc.LogRpcHandler;

import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaders;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class XxlJobBytesEnhance {

    private static final int FIRST = 0;

    /**
     * 入队的触发参数 -> 入队时的追踪信息, 由执行该触发的 JobThread 取回
     */
    private static final Map<Object, RpcTrace> TRIGGER_TRACES = Collections.synchronizedMap(new WeakHashMap<>());

    public static void enhance(FullHttpRequest msg) {
        HttpHeaders headers = msg.headers();
        String traceId = null;
        String spanId = null;
        // Only the first value of each header is read; a missing header leaves that id null.
        List<String> traceIds = headers.getAll(LogConst.Headers.TRACE_ID);
        if(traceIds != null && traceIds.size() > 0) {
            traceId = traceIds.get(FIRST);
        }
        List<String> spanIds = headers.getAll(LogConst.Headers.SPAN_ID);
        if(spanIds != null && spanIds.size() > 0) {
            spanId = spanIds.get(FIRST);
        }
        LogRpcHandler.processProviderSide(new RpcTrace()
                .setSpanId(spanId)
                .setTraceId(traceId));
        // write the resulting trace context back onto the request headers
        if(null != LogContext.getTraceId()) {
            // add appends rather than replaces, so an incoming value stays first for later getAll
            // readers.
            msg.headers().add(LogConst.Headers.TRACE_ID, LogContext.getTraceId());
            msg.headers().add(LogConst.Headers.SPAN_ID, LogContext.getSpanId());
        }
    }

    /**
     * JobThread.pushTriggerQueue 入队前: 记下当前追踪信息
     */
    public static void capture(Object triggerParam) {
        // An equal trigger key overwrites any earlier stored trace.
        TRIGGER_TRACES.put(triggerParam, new RpcTrace().setTraceId(LogContext.getTraceId()).setSpanId(LogContext.getSpanId()));
    }

    /**
     * JobThread 取出触发参数后: 换上该触发的追踪信息, 没有时 (空闲轮询) 清空
     */
    public static void restore(Object triggerParam) {
        // Clearing first keeps the previous job's ids from leaking into this one.
        LogContext.removeAllThreadLocal();
        // remove makes each captured trace usable only once.
        RpcTrace rpcTrace = TRIGGER_TRACES.remove(triggerParam);
        if (rpcTrace != null) {
            LogRpcHandler.processProviderSide(rpcTrace);
        }
    }
}
