package com.teldatro.log.collect.xxl.job.enhance;

import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.model.RpcTrace;
import com.teldatro.log.collect.rpc.LogRpcHandler;

import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaders;

import java.util.List;

public class XxlJobBytesEnhance {

    private static final int FIRST = 0;

    public static void enhance(FullHttpRequest msg) {
        HttpHeaders headers = msg.headers();
        String traceId = null;
        String spanId = null;
        List<String> traceIds = headers.getAll("dc-log-trace-id");
        if(traceIds != null && traceIds.size() > 0) {
            traceId = traceIds.get(FIRST);
        }
        List<String> spanIds = headers.getAll("dc-log-span-id");
        if(spanIds != null && spanIds.size() > 0) {
            spanId = spanIds.get(FIRST);
        }
        LogRpcHandler.processProviderSide(new RpcTrace()
                .setSpanId(spanId)
                .setTraceId(traceId));
        // write the resulting trace context back onto the request headers
        if(null != LogContext.getTraceId()) {
            msg.headers().add("dc-log-trace-id", LogContext.getTraceId());
            msg.headers().add("dc-log-span-id", LogContext.getSpanId());
        }
    }
}
