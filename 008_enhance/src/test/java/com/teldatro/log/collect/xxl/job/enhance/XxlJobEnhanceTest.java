package com.teldatro.log.collect.xxl.job.enhance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.teldatro.log.collect.context.LogContext;
import com.xxl.job.core.executor.XxlJobExecutor;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.log.XxlJobFileAppender;
import com.xxl.job.core.server.EmbedServer;

import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpVersion;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XxlJobEnhanceTest {

    @Test
    void triggerRequestsBringTheirTraceOrGetANewOne(@TempDir Path logPath) throws Exception {
        XxlJobEnhance.enhance();

        // an executor on a local port runs a job whose trigger request carries a trace
        XxlJobFileAppender.initLogPath(logPath.toString());
        BlockingQueue<String> seen = new LinkedBlockingQueue<>();
        XxlJobExecutor.registJobHandler("traceHandler", new IJobHandler() {
            @Override
            public void execute() {
                seen.add(String.valueOf(LogContext.getTraceId()));
            }
        });
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        EmbedServer server = new EmbedServer();
        server.start("http://127.0.0.1:" + port + "/", port, "dc-log-test", null);
        try {
            HttpURLConnection connection = null;
            for (int i = 0; i < 50 && connection == null; i++) {
                try {
                    connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/run").openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("dc-log-trace-id", "trace-1");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(("{\"jobId\":1,\"executorHandler\":\"traceHandler\",\"executorBlockStrategy\":\"SERIAL_EXECUTION\","
                                + "\"logId\":1,\"logDateTime\":" + System.currentTimeMillis() + ",\"glueType\":\"BEAN\"}")
                                .getBytes(StandardCharsets.UTF_8));
                    }
                } catch (java.net.ConnectException e) {
                    connection = null;
                    Thread.sleep(100);
                }
            }
            assertEquals(200, connection.getResponseCode());
            assertEquals("trace-1", seen.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }

        // a request without a trace: the handling thread gets a new one, added to the request's headers
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1));
        EmbeddedChannel channel = new EmbeddedChannel(new EmbedServer.EmbedHttpServerHandler(null, null, pool));
        FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, "/beat");
        LogContext.removeAllThreadLocal();
        channel.writeInbound(request);
        String traceId = LogContext.getTraceId();
        assertNotNull(traceId);
        assertFalse(traceId.isEmpty());
        assertEquals(traceId, request.headers().get("dc-log-trace-id"));
        pool.shutdown();
    }
}
