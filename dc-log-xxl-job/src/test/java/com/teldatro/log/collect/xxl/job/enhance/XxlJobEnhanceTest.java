/*
 * Tests that once XxlJobEnhance.enhance() has run, a job handler started through the executor's
 * embedded HTTP server sees the trace id sent in the dc-log-trace-id request header. The test
 * starts an EmbedServer on a free port and registers a handler that pushes LogContext.getTraceId()
 * into the shared SEEN queue. trigger posts a run request and takes the next queued value. The
 * calls run in order: enhance first, then handler registration, then the server, which is stopped
 * in finally.
 */
package com.teldatro.log.collect.xxl.job.enhance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.teldatro.log.collect.context.LogContext;
import com.xxl.job.core.executor.XxlJobExecutor;
import com.xxl.job.core.handler.IJobHandler;
import com.xxl.job.core.log.XxlJobFileAppender;
import com.xxl.job.core.server.EmbedServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XxlJobEnhanceTest {

    /**
     * Hands values from the handler thread to the test thread; trigger waits up to 10 seconds, so
     * a run that never happens yields null and fails the assertion.
     */
    private static final BlockingQueue<String> SEEN = new LinkedBlockingQueue<>();

    /**
     * Incremented on each trigger so every run request carries a distinct log id.
     */
    private static int logId;

    /**
     * As the admin does: POST /run to the executor, then wait for the handler's run.
     */
    private static String trigger(int port, int jobId, String traceId) throws Exception {
        HttpURLConnection connection = null;
        // Retries up to 50 times, 100 ms apart (about 5 seconds), while the server is not yet
        // listening; a ConnectException resets connection so the loop continues.
        for (int i = 0; i < 50 && connection == null; i++) {
            try {
                connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/run").openConnection();
                connection.setDoOutput(true);
                if (traceId != null) {
                    connection.setRequestProperty("dc-log-trace-id", traceId);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(("{\"jobId\":" + jobId + ",\"executorHandler\":\"traceHandler\",\"executorBlockStrategy\":\"SERIAL_EXECUTION\","
                            + "\"logId\":" + (++logId) + ",\"logDateTime\":" + System.currentTimeMillis() + ",\"glueType\":\"BEAN\"}")
                            .getBytes(StandardCharsets.UTF_8));
                }
            } catch (java.net.ConnectException e) {
                connection = null;
                Thread.sleep(100);
            }
        }
        assertEquals(200, connection.getResponseCode());
        return SEEN.poll(10, TimeUnit.SECONDS);
    }

    @Test
    void eachTriggersHandlerRunSeesItsOwnTrace(@TempDir Path logPath) throws Exception {
        XxlJobEnhance.enhance();

        XxlJobFileAppender.initLogPath(logPath.toString());
        XxlJobExecutor.registJobHandler("traceHandler", new IJobHandler() {
            @Override
            public void execute() {
                SEEN.add(String.valueOf(LogContext.getTraceId()));
            }
        });
        int port;
        // Binding port 0 lets the OS pick a free port; the socket is closed so the server can bind
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        EmbedServer server = new EmbedServer();
        server.start("http://127.0.0.1:" + port + "/", port, "dc-log-test", null);
        try {
            assertEquals("trace-1", trigger(port, 1, "trace-1"));
            assertEquals("trace-2", trigger(port, 1, "trace-2"));
            // With no header, the trace must be freshly made: not empty, not the text "null", and
            // not carried over from the previous run of the same job.
            String fresh = trigger(port, 1, null);
            assertFalse(fresh.isEmpty() || "null".equals(fresh));
            assertNotEquals("trace-2", fresh);
            // A different job id must also get its own header trace.
            assertEquals("trace-3", trigger(port, 2, "trace-3"));
        } finally {
            server.stop();
        }
    }
}
