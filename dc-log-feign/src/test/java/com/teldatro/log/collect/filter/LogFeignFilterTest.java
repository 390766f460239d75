/*
 * Checks that LogFeignFilter, used as a Feign request interceptor, adds trace and span headers
 * only while LogContext holds a trace, with a new child span on each call. A JDK HttpServer on a
 * free loopback port keeps the headers of the latest request.
 */
package com.teldatro.log.collect.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.teldatro.log.collect.context.LogContext;

import feign.Feign;
import feign.RequestLine;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

class LogFeignFilterTest {

    interface Api {
        @RequestLine("GET /ping")
        String ping();
    }

    @Test
    void requestsCarryTheTraceOnlyWhenOneIsSet() throws Exception {
        // Set by the handler on the server's thread and read on the test thread, so an
        // AtomicReference is used; it holds only the latest request's headers.
        AtomicReference<Headers> received = new AtomicReference<>();
        // Port 0 lets the OS pick a free port, which is then read back for the target URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ping", exchange -> {
            received.set(exchange.getRequestHeaders());
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Api api = Feign.builder().requestInterceptor(new LogFeignFilter())
                    .target(Api.class, "http://127.0.0.1:" + server.getAddress().getPort());

            LogContext.setTraceId("trace-1");
            LogContext.setSpanId("0");
            api.ping();
            assertEquals("trace-1", received.get().getFirst("dc-log-trace-id"));
            assertEquals("0.1", received.get().getFirst("dc-log-span-id"));
            // A second call from the same context gives the next child span, "0.2", so the counter
            // persists in the thread's context across calls.
            api.ping();
            assertEquals("0.2", received.get().getFirst("dc-log-span-id"));

            LogContext.removeAllThreadLocal();
            api.ping();
            assertNull(received.get().getFirst("dc-log-trace-id"));
            assertNull(received.get().getFirst("dc-log-span-id"));
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
