package com.teldatro.log.collect.filter;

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

@Activate(group = {"provider", "consumer"}, order = -10000)
public class LogDubboFilter implements Filter {

    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {
        Result result = null;
        String side = invoker.getUrl().getParameter("side");
        if (side.equals("provider")) {
            String traceId = invocation.getAttachment("dc-log-trace-id");
            String spanId = invocation.getAttachment("dc-log-span-id");
            String args = invocation.getAttachment("dc-log-args");
            RpcTrace traceChain = new RpcTrace().setTraceId(traceId).setArgs(args).setSpanId(spanId);
            LogRpcHandler.processProviderSide(traceChain);
            try {
                result = invoker.invoke(invocation);
            } finally {
                LogContext.removeAllThreadLocal();
            }
        } else if (side.equals("consumer")) {
            String traceId = LogContext.getTraceId();
            String args = LogContext.getArgs();
            if(StrUtil.isBlank(args)){
                args = Arrays.toString(invocation.getArguments());
            }
            if (!StrUtil.isBlank(traceId)) {
                RpcContext.getContext().setAttachment("dc-log-trace-id", traceId);
                RpcContext.getContext().setAttachment("dc-log-args", args);
                RpcContext.getContext().setAttachment("dc-log-span-id", SpanIdGenerator.generateNextSpanId());
            }
            result = invoker.invoke(invocation);
        }
        return result;
    }
}
