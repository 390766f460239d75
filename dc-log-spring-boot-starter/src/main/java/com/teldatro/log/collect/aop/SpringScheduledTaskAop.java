/*
 * Gives each run of a @Scheduled method its own trace. A new RpcTrace goes through LogRpcHandler's
 * provider path before the task runs. The thread-locals are removed in finally, even when the task
 * throws, so the next run on that thread inherits nothing.
 */
package com.teldatro.log.collect.aop;

import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.model.RpcTrace;
import com.teldatro.log.collect.rpc.LogRpcHandler;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * 定时任务切面: 每次执行都是一条新的追踪
 */
@Aspect
public class SpringScheduledTaskAop {

    @Around("@annotation(org.springframework.scheduling.annotation.Scheduled)")
    public Object aroundScheduled(ProceedingJoinPoint joinPoint) throws Throwable {
        LogRpcHandler.processProviderSide(new RpcTrace());
        try {
            return joinPoint.proceed();
        } finally {
            LogContext.removeAllThreadLocal();
        }
    }
}
