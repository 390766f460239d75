/*
 * Boots a web app with LogConfiguration excluded, the two interceptor configs imported and arg
 * collection on, then drives it over HTTP. A caller's trace header must be echoed and seen by the
 * controller. A timing record must reach dc.invoke.time, and a request without the header must get
 * a new trace. An @UncollectibleArgs endpoint must leave args unset.
 */
package com.teldatro.log.collect.starter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.alibaba.fastjson.JSON;
import com.teldatro.log.collect.annotation.UncollectibleArgs;
import com.teldatro.log.collect.config.InvokeTimeInterceptorConfig;
import com.teldatro.log.collect.config.LogInterceptorConfig;
import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.factory.LogFactory;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * An app that imports the interceptor form instead of the starter's filters.
 */
@SpringBootTest(classes = InterceptorConfigTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"spring.autoconfigure.exclude=com.teldatro.log.collect.config.LogConfiguration", "dc.log.with-args=true",
                "spring.mvc.pathmatch.matching-strategy=path-pattern-parser"})
class InterceptorConfigTest {

    @Configuration
    @EnableAutoConfiguration
    @Import({LogInterceptorConfig.class, InvokeTimeInterceptorConfig.class, TraceController.class})
    static class App {
    }

    @RestController
    static class TraceController {
        @PostMapping("/trace")
        public String trace(@RequestBody Map<String, String> body) {
            // Returns the current trace id and the collected args joined by a space, so one body
            // carries both values.
            return LogContext.getTraceId() + " " + LogFactory.getJavaAutoPushLog("in controller", 0L).getArgs();
        }

        @UncollectibleArgs
        @PostMapping("/secret")
        public String secret(@RequestBody Map<String, String> body) {
            // With @UncollectibleArgs, getArgs is null here. A null String return gives an empty
            // 200 response, which arrives as a null body.
            return LogFactory.getJavaAutoPushLog("in controller", 0L).getArgs();
        }
    }

    @Autowired
    TestRestTemplate rest;

    @Test
    void interceptorsKeepTheTraceAndLogTheTiming() throws InterruptedException {
        // The in-memory appender is attached only to dc.invoke.time, so it sees timing events
        // alone.
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        ((Logger) LoggerFactory.getLogger("dc.invoke.time")).addAppender(appender);
        HttpHeaders headers = new HttpHeaders();
        headers.add("Content-Type", "application/json");
        headers.add("dc-log-trace-id", "caller-trace");
        ResponseEntity<String> kept = rest.postForEntity("/trace", new HttpEntity<>("{\"user\":\"uma\"}", headers), String.class);
        assertEquals("caller-trace", kept.getHeaders().getFirst("dc-log-trace-id"));
        // The controller sees the caller's trace, and the raw JSON body is collected verbatim as
        // its args.
        assertEquals("caller-trace {\"user\":\"uma\"}", kept.getBody());
        // The timing event may arrive after the response, so this polls for up to 50 × 100 ms = 5
        // s before reading the first event.
        for (int i = 0; i < 50 && appender.list.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("caller-trace", JSON.parseObject(appender.list.get(0).getFormattedMessage()).getString("traceId"));

        headers.remove("dc-log-trace-id");
        // Without the trace header and with a charset added to the content type, the app must mint
        // a trace, return it in the header and collect the body {} as args.
        headers.set("Content-Type", "application/json;charset=UTF-8");
        ResponseEntity<String> fresh = rest.postForEntity("/trace", new HttpEntity<>("{}", headers), String.class);
        assertFalse(fresh.getHeaders().getFirst("dc-log-trace-id").isEmpty());
        assertEquals(fresh.getHeaders().getFirst("dc-log-trace-id") + " {}", fresh.getBody());

        ResponseEntity<String> secret = rest.postForEntity("/secret", new HttpEntity<>("{\"pin\":\"4321\"}", headers), String.class);
        assertEquals(200, secret.getStatusCodeValue());
        assertNull(secret.getBody());
    }
}
