/*
 * Starts a provider and a consumer in one JVM to check that the Dubbo filter carries the caller's
 * trace id, args and a child span into the provider thread's LogContext. It also checks that, once
 * the caller's context is cleared, the provider sees a fresh trace. Because the provider has a
 * single thread, the second call also shows that context the service left behind after the first
 * call does not reach the next one.
 */
package com.teldatro.log.collect.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.teldatro.log.collect.context.LogContext;

import org.apache.dubbo.config.ApplicationConfig;
import org.apache.dubbo.config.ProtocolConfig;
import org.apache.dubbo.config.ReferenceConfig;
import org.apache.dubbo.config.RegistryConfig;
import org.apache.dubbo.config.ServiceConfig;
import org.apache.dubbo.config.bootstrap.DubboBootstrap;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * Provider and consumer in one JVM, dubbo protocol on 127.0.0.1, no registry; Dubbo loads the filter through its SPI file.
 */
class LogDubboFilterTest {

    /**
     * The service reports what it sees, so the test can inspect the provider side's context from
     * the caller.
     */
    public interface TraceService {
        String[] trace(String value);
    }

    public static class TraceServiceImpl implements TraceService {
        @Override
        public String[] trace(String value) {
            // Read inside the provider, where the filter has filled LogContext for this call.
            String[] seen = {LogContext.getTraceId(), LogContext.getSpanId(), LogContext.getArgs(), LogContext.getExceptionClass()};
            // left behind on purpose: the filter clears the context after the call
            LogContext.setExceptionClass("left-behind");
            return seen;
        }
    }

    /**
     * Exports and refers the service through a single DubboBootstrap on fixed port 20881.
     */
    private static TraceService connect() {
        ServiceConfig<TraceService> service = new ServiceConfig<>();
        service.setInterface(TraceService.class);
        service.setRef(new TraceServiceImpl());
        ReferenceConfig<TraceService> reference = new ReferenceConfig<>();
        reference.setInterface(TraceService.class);
        // A direct URL lets the reference reach the provider without a registry.
        reference.setUrl("dubbo://127.0.0.1:20881");
        ProtocolConfig protocol = new ProtocolConfig("dubbo", 20881);
        // one provider thread: the second call runs where the first one ran
        protocol.setThreads(1);
        DubboBootstrap.getInstance()
                .application(new ApplicationConfig("dc-log-dubbo-test"))
                .registry(new RegistryConfig(RegistryConfig.NO_AVAILABLE))
                .protocol(protocol)
                .service(service)
                .reference(reference)
                .start();
        // The proxy returned here runs each call through the filter on both sides.
        return reference.get();
    }

    @AfterAll
    static void stop() {
        // Stopping the bootstrap releases the port and the provider thread.
        DubboBootstrap.getInstance().stop();
    }

    @Test
    void traceChildSpanAndArgsCrossTheCall() {
        TraceService traceService = connect();

        LogContext.setTraceId("trace-1");
        // The caller holds span "0", so the callee gets the first child span, "0.1".
        LogContext.setSpanId("0");
        LogContext.setArgs("{\"id\":1}");
        String[] seen = traceService.trace("x");
        assertEquals("trace-1", seen[0]);
        assertEquals("0.1", seen[1]);
        assertEquals("{\"id\":1}", seen[2]);

        // Clears the caller's context, so the next call goes out with no trace set.
        LogContext.removeAllThreadLocal();
        seen = traceService.trace("y");
        assertNotEquals("trace-1", seen[0]);
        // A new trace id of 32 characters is made when none comes from the caller.
        assertEquals(32, seen[0].length());
        assertEquals("0", seen[1]);
        assertNull(seen[2]);
        // Null even though the previous call set "left-behind" on this same provider thread, which
        // shows that the filter cleared it.
        assertNull(seen[3]);
    }
}
