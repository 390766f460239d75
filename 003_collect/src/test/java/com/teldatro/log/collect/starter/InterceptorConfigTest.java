package com.teldatro.log.collect.starter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.alibaba.fastjson.JSON;
import com.teldatro.log.collect.config.InvokeTimeInterceptorConfig;
import com.teldatro.log.collect.config.LogInterceptorConfig;
import com.teldatro.log.collect.context.LogContext;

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
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * An app that imports the interceptor form instead of the starter's filters.
 */
@SpringBootTest(classes = InterceptorConfigTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.autoconfigure.exclude=com.teldatro.log.collect.config.LogConfiguration")
class InterceptorConfigTest {

    @Configuration
    @EnableAutoConfiguration
    @Import({LogInterceptorConfig.class, InvokeTimeInterceptorConfig.class, TraceController.class})
    static class App {
    }

    @RestController
    static class TraceController {
        @GetMapping("/trace")
        public String trace() {
            return LogContext.getTraceId();
        }
    }

    @Autowired
    TestRestTemplate rest;

    @Test
    void interceptorsKeepTheTraceAndLogTheTiming() throws InterruptedException {
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        ((Logger) LoggerFactory.getLogger("dc.invoke.time")).addAppender(appender);
        HttpHeaders headers = new HttpHeaders();
        headers.add("dc-log-trace-id", "caller-trace");
        ResponseEntity<String> kept = rest.exchange("/trace", HttpMethod.GET, new HttpEntity<>(headers), String.class);
        assertEquals("caller-trace", kept.getHeaders().getFirst("dc-log-trace-id"));
        assertEquals("caller-trace", kept.getBody());
        for (int i = 0; i < 50 && appender.list.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("caller-trace", JSON.parseObject(appender.list.get(0).getFormattedMessage()).getString("traceId"));

        ResponseEntity<String> fresh = rest.getForEntity("/trace", String.class);
        assertFalse(fresh.getHeaders().getFirst("dc-log-trace-id").isEmpty());
        assertEquals(fresh.getBody(), fresh.getHeaders().getFirst("dc-log-trace-id"));
    }
}
