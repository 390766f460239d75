/*
 * Boots a full web app with the starter auto-configured, arg collection on, a fixed name and
 * profile, and a single Tomcat thread, then checks the starter from outside. The tests cover
 * traces through the dc-log-trace-id header and their clearing between requests. They also cover
 * timing records, arg collection and its opt-out, and where exception-handler records point.
 * Finally, each scheduled run must get its own trace, and outgoing HttpClient calls must carry
 * trace headers.
 */
package com.teldatro.log.collect.starter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.log.collect.annotation.UncollectibleArgs;
import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.factory.LogFactory;
import com.teldatro.log.collect.interceptor.LogHttpClientInterceptor;
import com.teldatro.log.collect.model.AutoPushJavaLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * A web app on Tomcat with the starter on its class path, one request thread.
 */
@SpringBootTest(classes = StarterTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.application.name=demo-app", "spring.profiles.active=test", "dc.log.with-args=true",
        "server.tomcat.threads.max=1", "server.tomcat.threads.min-spare=1"})
class StarterTest {

    // The scheduler thread writes this list and the test thread reads it, hence a copy-on-write
    // list.
    static final List<String> SCHEDULED_TRACES = new CopyOnWriteArrayList<>();

    @Configuration
    @EnableAutoConfiguration
    @EnableScheduling
    @Import({DemoController.class, ErrorAdvice.class, Ticker.class})
    static class App {
    }

    @RestController
    static class DemoController {
        @PostMapping("/trace")
        public Map<String, String> trace(@RequestBody Map<String, Object> body) {
            Map<String, String> seen = new HashMap<>();
            seen.put("traceId", LogContext.getTraceId());
            seen.put("args", LogFactory.getJavaAutoPushLog("in controller", 0L).getArgs());
            // leftOver shows what an earlier request on the same thread left behind, and the
            // setter below plants such a value.
            seen.put("leftOver", LogContext.getExceptionClass());
            // left behind on purpose: the starter clears the context after the request
            LogContext.setExceptionClass("left-behind");
            return seen;
        }

        @UncollectibleArgs
        @PostMapping("/secret/{id}")
        public String secret(@PathVariable String id, @RequestBody Map<String, Object> body) {
            // Throws so that ErrorAdvice builds the record. @UncollectibleArgs must keep args null
            // even there.
            throw new IllegalStateException("secret " + id);
        }

        @RequestMapping("/fail")
        public String fail(@RequestParam String x) {
            // @RequestMapping without a method accepts both the GET with a query parameter and the
            // form POST used below.
            throw new IllegalStateException("boom " + x);
        }

        @GetMapping("/headers")
        public Map<String, String> headers(HttpServletRequest request) {
            Map<String, String> headers = new HashMap<>();
            // Echoes the four tracing headers as received. An absent header maps to null.
            for (String name : new String[]{"dc-log-trace-id", "dc-log-span-id", "dc-log-args", "dc-log-ip-address"}) {
                headers.put(name, request.getHeader(name));
            }
            return headers;
        }
    }

    @RestControllerAdvice
    static class ErrorAdvice {
        @ExceptionHandler({IllegalStateException.class, HttpMessageNotReadableException.class})
        public Map<String, String> handle(Exception e) {
            // The record is created inside the advice, yet the tests expect its class and method
            // to point at the controller method that threw.
            AutoPushJavaLog log = LogFactory.getJavaAutoPushLog(e.getMessage(), 0L);
            Map<String, String> record = new HashMap<>();
            record.put("className", log.getClassName());
            record.put("method", log.getMethod());
            record.put("args", log.getArgs());
            return record;
        }
    }

    static class Ticker {
        @Scheduled(fixedDelay = 50)
        public void tick() {
            // fixedDelay runs never overlap, so this check then add keeps at most two entries.
            // String.valueOf turns a missing trace into "null", which the test rejects.
            if (SCHEDULED_TRACES.size() < 2) {
                SCHEDULED_TRACES.add(String.valueOf(LogContext.getTraceId()));
            }
        }
    }

    @Autowired
    TestRestTemplate rest;

    @LocalServerPort
    int port;

    // Posts the body as JSON and adds the trace header only when traceId is non-null.
    private ResponseEntity<Map> post(String path, String traceId, String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.add("Content-Type", "application/json");
        if (traceId != null) {
            headers.add("dc-log-trace-id", traceId);
        }
        return rest.postForEntity(path, new HttpEntity<>(body, headers), Map.class);
    }

    @Test
    void requestsGetATraceThatIsClearedAfter() {
        // With no incoming header, the starter must mint a trace, return it in the response header
        // and give the controller the same id.
        ResponseEntity<Map> fresh = post("/trace", null, "{}");
        String traceId = fresh.getHeaders().getFirst("dc-log-trace-id");
        assertFalse(traceId == null || traceId.isEmpty());
        assertEquals(traceId, fresh.getBody().get("traceId"));

        ResponseEntity<Map> kept = post("/trace", "caller-trace", "{}");
        assertEquals("caller-trace", kept.getHeaders().getFirst("dc-log-trace-id"));
        assertEquals("caller-trace", kept.getBody().get("traceId"));
        // The first request left an exception class on the only request thread, so null here shows
        // the context was cleared.
        assertNull(kept.getBody().get("leftOver"));
    }

    @Test
    void eachRequestLogsItsTiming() throws InterruptedException {
        ListAppender<ILoggingEvent> appender = new ListAppender<>();
        appender.start();
        ((Logger) LoggerFactory.getLogger("dc.invoke.time")).addAppender(appender);
        post("/trace", "timed-trace", "{}");
        for (int i = 0; i < 50 && appender.list.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // One request must yield exactly one timing event.
        assertEquals(1, appender.list.size());
        JSONObject timing = JSON.parseObject(appender.list.get(0).getFormattedMessage());
        // appName and active come from the test properties. Only the presence of port is checked,
        // since it is random.
        assertTrue(timing.getLong("invokeTime") >= 0);
        assertEquals("/trace", timing.getString("uri"));
        assertEquals("timed-trace", timing.getString("traceId"));
        assertEquals("demo-app", timing.getString("appName"));
        assertEquals("test", timing.getString("active"));
        assertTrue(timing.containsKey("port"));
        // the starter's loggers come from dc-logback.xml
        assertEquals(Level.INFO, ((Logger) LoggerFactory.getLogger("dc.log.sneaky.exception")).getLevel());
    }

    @Test
    void controllerArgsAreCollectedUnlessUncollectible() {
        // A JSON body is collected wrapped under the key body: {"pin":"1"} becomes
        // {"body":{"pin":"1"}}.
        assertEquals("{\"body\":{\"pin\":\"1\"}}", post("/trace", null, "{\"pin\":\"1\"}").getBody().get("args"));
        Map<?, ?> secret = post("/secret/7", null, "{\"pin\":\"1\"}").getBody();
        assertEquals(DemoController.class.getName(), secret.get("className"));
        // The record still names the controller class, but @UncollectibleArgs keeps its args null.
        assertNull(secret.get("args"));
        // a body that the controller could not read is still collected, from the request
        assertEquals("not json", post("/trace", null, "not json").getBody().get("args"));
    }

    @Test
    void recordsInExceptionHandlersNameWhereTheExceptionArose() {
        Map<?, ?> record = rest.getForObject("/fail?x=1", Map.class);
        assertEquals(DemoController.class.getName(), record.get("className"));
        // The method is recorded as name(file:line) of the throwing controller method. The query
        // parameter x=1 is collected as the flat object {"x":"1"}.
        assertTrue(((String) record.get("method")).startsWith("fail(StarterTest.java:"));
        assertEquals("{\"x\":\"1\"}", record.get("args"));
        // a posted form's fields reach the controller and the record
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("x", "2");
        // The template sends the MultiValueMap as a urlencoded form, and its field is collected
        // like a query parameter.
        assertEquals("{\"x\":\"2\"}", rest.postForObject("/fail", form, Map.class).get("args"));
    }

    @Test
    void eachScheduledRunHasItsOwnTrace() throws InterruptedException {
        // Waits up to 100 × 50 ms = 5 s for two scheduled runs.
        for (int i = 0; i < 100 && SCHEDULED_TRACES.size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, SCHEDULED_TRACES.size());
        assertFalse(SCHEDULED_TRACES.contains("null"));
        // Two distinct ids show that each run got a fresh trace rather than reusing the first.
        assertNotEquals(SCHEDULED_TRACES.get(0), SCHEDULED_TRACES.get(1));
    }

    @Test
    void httpClientCallsCarryTheTrace() throws Exception {
        // The interceptor is placed ahead of the client's other request interceptors.
        try (CloseableHttpClient client = HttpClients.custom().addInterceptorFirst(new LogHttpClientInterceptor()).build()) {
            String url = "http://127.0.0.1:" + port + "/headers";
            // Trace, span and args are set on the test thread, the same thread that executes the
            // request below.
            LogContext.setTraceId("client-trace");
            LogContext.setSpanId("0");
            LogContext.setArgs("{\"id\":1}");
            JSONObject sent = JSON.parseObject(EntityUtils.toString(client.execute(new HttpGet(url)).getEntity()));
            assertEquals("client-trace", sent.getString("dc-log-trace-id"));
            // The parent span 0 is sent to the callee as 0.1.
            assertEquals("0.1", sent.getString("dc-log-span-id"));
            assertEquals("{\"id\":1}", sent.getString("dc-log-args"));
            assertFalse(sent.getString("dc-log-ip-address").isEmpty());

            LogContext.removeAllThreadLocal();
            sent = JSON.parseObject(EntityUtils.toString(client.execute(new HttpGet(url)).getEntity()));
            // With the context cleared, no tracing header is sent, the ip address included, so
            // every echoed value is null.
            assertTrue(sent.values().stream().allMatch(Objects::isNull), sent.toString());
        }
    }
}
