package com.teldatro.log.collect.context;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableSet;
import com.teldatro.log.collect.factory.LogFactory;
import com.teldatro.log.collect.model.AutoPushJavaLog;
import com.teldatro.log.collect.model.RpcTrace;
import com.teldatro.log.collect.rpc.LogRpcHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LogContextTest {

    @AfterEach
    void clear() {
        LogContext.removeAllThreadLocal();
    }

    @Test
    void providerSideContinuesOrStartsTraceAndChildSpansCount() {
        LogRpcHandler.processProviderSide(new RpcTrace().setTraceId("t1").setSpanId("0.2").setArgs("{}").setUri("/a"));
        assertEquals("t1", LogContext.getTraceId());
        assertEquals("{}", LogContext.getArgs());
        assertEquals("/a", LogContext.getUri());
        assertEquals("0.2.1", SpanIdGenerator.generateNextSpanId());
        assertEquals("0.2.2", SpanIdGenerator.generateNextSpanId());

        LogContext.removeAllThreadLocal();
        assertNull(LogContext.getTraceId());
        LogRpcHandler.processProviderSide(new RpcTrace().setTraceId(" "));
        assertNotNull(LogContext.getTraceId());
        assertFalse(LogContext.getTraceId().trim().isEmpty());
        assertEquals("0", LogContext.getSpanId());
        assertEquals("0.1", SpanIdGenerator.generateNextSpanId());
    }

    @Test
    void uncollectibleUrlsMatchAsMappingPatterns() {
        LogContext.addUncollectibleUrl(ImmutableSet.of("/secret/{id}", "/files/**"));
        assertTrue(LogContext.isUncollectibleUrl("/secret/42"));
        assertTrue(LogContext.isUncollectibleUrl("/files/a/b"));
        assertFalse(LogContext.isUncollectibleUrl("/secret/42/more"));
        assertFalse(LogContext.isUncollectibleUrl("/open"));
    }

    @Test
    void recordTakesExceptionOriginWhenSet() {
        assertTrue(LogFactory.getJavaAutoPushLog("m", 1L).notLoadExceptionInfo());
        LogContext.setExceptionClass("com.example.Service");
        LogContext.setExceptionMethod("run(Service.java:7)");
        AutoPushJavaLog log = LogFactory.getJavaAutoPushLog("m", 1L);
        assertFalse(log.notLoadExceptionInfo());
        assertEquals("com.example.Service", log.getClassName());
        assertEquals("run(Service.java:7)", log.getMethod());
    }
}
