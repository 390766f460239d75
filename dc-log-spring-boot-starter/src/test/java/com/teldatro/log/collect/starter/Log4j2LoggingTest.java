package com.teldatro.log.collect.starter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldatro.log.collect.logging.DcLogging;
import com.teldatro.log.collect.util.LogUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.util.StreamUtils;

/**
 * An app whose slf4j is bound to log4j2: the test's class path without logback, with log4j2's binding
 * (copied to target/log4j2 by the build).
 */
class Log4j2LoggingTest {

    /**
     * Entry point for the child JVM. If loading LogUtil or DcLogging throws here, the uncaught
     * error makes the exit code nonzero.
     */
    public static void main(String[] args) {
        System.out.println(LogUtil.INVOKE_TIME_LOG.getName() + " under " + DcLogging.getInstance().getClass().getSimpleName());
    }

    @Test
    void logUtilLoadsUnderLog4j2() throws Exception {
        // log4j-to-slf4j is dropped as well, because it routes Log4j2 API calls back into slf4j
        // instead of a log4j2 backend.
        String classPath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(entry -> !entry.contains("logback") && !entry.contains("log4j-to-slf4j"))
                .collect(Collectors.joining(File.pathSeparator)) + File.pathSeparator + "target/log4j2/*";
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classPath,
                Log4j2LoggingTest.class.getName()).redirectErrorStream(true).start();
        String output = StreamUtils.copyToString(process.getInputStream(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue(), output);
        assertTrue(output.contains("dc.invoke.time under Log4J2Logging"), output);
    }
}
