/*
 * Turns each line of a Java log into a JSON event body and joins tab-indented stack-trace lines
 * onto the entry before them. Each event carries the whole entry gathered so far, so a
 * continuation event repeats the earlier lines. Because the entry is kept between calls, events
 * must pass through one instance in log order.
 */
package com.teldatro.log.flume.interceptor;

import com.teldatro.log.flume.util.HostUtil;
import com.teldatro.log.flume.util.StrUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.flume.Context;
import org.apache.flume.Event;
import org.apache.flume.interceptor.Interceptor;

public class JavaLogInterceptor implements Interceptor {

    /**
     * Holds the current entry across calls; a normal line replaces it and a continuation line
     * extends it.
     */
    private StringBuilder logCache = new StringBuilder();

    /**
     * 异常轨迹前缀
     */
    private static final char EXCEPTION_PRE = '\t';

    @Override
    public void initialize() {
    }

    @Override
    public Event intercept(Event event) {
        final byte[] body = event.getBody();
        String log = new String(body, StandardCharsets.UTF_8);
        if (!log.isEmpty()) {
            boolean isException = false;
            // 是否为异常轨迹的标志
            if (isExceptionTrace(log)) {
                logCache.append('\n').append(log);
                isException = true;
            } else {
                logCache = new StringBuilder().append(log);
            }

            // 序列化成json字符串
            log = StrUtil.escapeJson(logCache.toString());
            // Example: the line "A" gives segment "A" with hasChange false, and the next line
            // "\tat x" gives segment "A\n\tat x" with a "$" prefix and hasChange true.
            final String finalBody = (isException ? "$" : "") +
                    "{\"currentTime\":" +
                    System.currentTimeMillis() +
                    ",\"hasChange\":" +
                    isException +
                    ",\"serverIp\":\"" +
                    HostUtil.SERVER_IP +
                    "\",\"segment\":\"" +
                    log +
                    "\"}";

            event.setBody(finalBody.getBytes(StandardCharsets.UTF_8));
        }
        // 空行不产生记录
        return log.isEmpty() ? null : event;
    }

    @Override
    public List<Event> intercept(List<Event> list) {
        return list.stream().map(this::intercept).filter(Objects::nonNull).collect(Collectors.toList());
    }

    @Override
    public void close() {
    }

    public static class Builder implements Interceptor.Builder {

        @Override
        public Interceptor build() {
            return new JavaLogInterceptor();
        }

        @Override
        public void configure(Context context) {
        }
    }

    public boolean isExceptionTrace(String log) {
        // Throws on an empty string, so callers must check for emptiness first, as intercept does.
        return log.charAt(0) == EXCEPTION_PRE;
    }

}
