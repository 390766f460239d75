/*
 * Sets up the thread's trace context on the provider side of a call, using the incoming RpcTrace.
 */
package com.teldatro.log.collect.rpc;

import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.model.RpcTrace;
import com.teldatro.log.collect.util.StrUtil;

import java.util.UUID;

/**
 * 服务提供方: 继承调用方的追踪信息, 没有时新建
 */
public class LogRpcHandler {

    private static final String ROOT_SPAN_ID = "0";

    public static void processProviderSide(RpcTrace rpcTrace) {
        String traceId = rpcTrace.getTraceId();
        if (StrUtil.isBlank(traceId)) {
            // A missing or blank trace id starts a new trace: a random UUID without dashes, which
            // is 32 hex characters.
            traceId = UUID.randomUUID().toString().replace("-", "");
        }
        String spanId = rpcTrace.getSpanId();
        if (StrUtil.isBlank(spanId)) {
            // A missing span id makes this call the root, span 0, whose children become 0.1, 0.2
            // and so on.
            spanId = ROOT_SPAN_ID;
        }
        LogContext.setTraceId(traceId);
        LogContext.setSpanId(spanId);
        // Arguments and URI are copied as they are, null included.
        LogContext.setArgs(rpcTrace.getArgs());
        LogContext.setUri(rpcTrace.getUri());
    }
}
