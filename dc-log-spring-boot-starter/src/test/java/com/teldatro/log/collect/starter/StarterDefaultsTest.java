/*
 * Runs the starter with default settings on a one-thread Tomcat and checks two things through real
 * requests. First, args are not collected when dc.log.with-args is unset. Second, a request that
 * fails with no exception handler leaves no log context for the next request on that same thread.
 */
package com.teldatro.log.collect.starter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.factory.LogFactory;
import com.teldatro.log.collect.model.AutoPushJavaLog;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * A web app with the starter in its default configuration (args not collected), one request thread.
 */
@SpringBootTest(classes = StarterDefaultsTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"server.tomcat.threads.max=1", "server.tomcat.threads.min-spare=1"})
class StarterDefaultsTest {

    @Configuration
    @EnableAutoConfiguration
    @Import(DemoController.class)
    static class App {
    }

    @RestController
    static class DemoController {
        @GetMapping("/trace")
        public String trace(@RequestParam String x) {
            AutoPushJavaLog log = LogFactory.getJavaAutoPushLog("in controller", 0L);
            // The answer is the trace id, args and exception class joined by spaces. When args and
            // exception class are unset, concatenation prints each as null.
            return log.getTraceId() + " " + log.getArgs() + " " + LogContext.getExceptionClass();
        }

        @GetMapping("/fail")
        public String fail() {
            // left behind on purpose: the starter clears the context after the request, failed or not
            LogContext.setExceptionClass("left-behind");
            // No handler maps this exception, so it propagates to the container, which answers
            // 500.
            throw new IllegalStateException("boom");
        }
    }

    @Autowired
    TestRestTemplate rest;

    @Test
    void controllerCallsAnswerWithTheTraceAndNoArgs() {
        ResponseEntity<String> ok = rest.getForEntity("/trace?x=1", String.class);
        assertEquals(200, ok.getStatusCodeValue());
        assertEquals(ok.getHeaders().getFirst("dc-log-trace-id") + " null null", ok.getBody());
    }

    @Test
    void failuresWithoutHandlerReachTheContainerAndTheContextIsCleared() {
        assertEquals(500, rest.getForEntity("/fail", String.class).getStatusCodeValue());
        // With a single request thread, this request runs on the thread that served /fail. A stale
        // exception class would show here instead of null.
        ResponseEntity<String> next = rest.getForEntity("/trace?x=1", String.class);
        assertEquals(next.getHeaders().getFirst("dc-log-trace-id") + " null null", next.getBody());
    }
}
