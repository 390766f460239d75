/*
 * Carries trace context across Dubbo calls. On the consumer side it copies the thread's trace id
 * and args into RPC attachments, with a freshly generated span id. On the provider side it reads
 * those attachments back, hands them to LogRpcHandler, and clears the thread-local context once
 * the call ends.
 */
package com.teldatro.log.collect.filter;

import com.teldatro.log.collect.consts.LogConst;
import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.context.SpanIdGenerator;
import com.teldatro.log.collect.model.RpcTrace;
import com.teldatro.log.collect.rpc.LogRpcHandler;
import com.teldatro.log.collect.util.StrUtil;

import java.util.Arrays;

import org.apache.dubbo.common.extension.Activate;
import org.apache.dubbo.rpc.Filter;
import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;
import org.apache.dubbo.rpc.Result;
import org.apache.dubbo.rpc.RpcContext;
import org.apache.dubbo.rpc.RpcException;

/**
 * The very low order value sorts this filter ahead of activated filters with higher order values
 * in both chains.
 */
@Activate(group = {"provider", "consumer"}, order = -10000)
public class LogDubboFilter implements Filter {

    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {
        Result result = null;
        String side = invoker.getUrl().getParameter("side");
        if (side.equals("provider")) {
            String traceId = invocation.getAttachment(LogConst.Headers.TRACE_ID);
            String spanId = invocation.getAttachment(LogConst.Headers.SPAN_ID);
            String args = invocation.getAttachment(LogConst.Headers.ARGS);
            RpcTrace traceChain = new RpcTrace().setTraceId(traceId).setArgs(args).setSpanId(spanId);
            LogRpcHandler.processProviderSide(traceChain);
            try {
                result = invoker.invoke(invocation);
            } finally {
                // Clearing in finally stops a pooled provider thread from carrying this trace into
                // its next request, even when invoke throws.
                LogContext.removeAllThreadLocal();
            }
        } else if (side.equals("consumer")) {
            String traceId = LogContext.getTraceId();
            String args = LogContext.getArgs();
            if(StrUtil.isBlank(args)){
                // With no args in context, the call's own arguments are used; for example ("a", 1)
                // becomes "[a, 1]".
                args = Arrays.toString(invocation.getArguments());
            }
            // Without a trace id, no trace attachments are sent and the call proceeds untraced.
            if (!StrUtil.isBlank(traceId)) {
                RpcContext.getContext().setAttachment(LogConst.Headers.TRACE_ID, traceId);
                RpcContext.getContext().setAttachment(LogConst.Headers.ARGS, args);
                RpcContext.getContext().setAttachment(LogConst.Headers.SPAN_ID, SpanIdGenerator.generateNextSpanId());
            }
            result = invoker.invoke(invocation);
        }
        return result;
    }
}
