/*
 * Runs the Test main class in a separate JVM with this classpath, writing its merged output to a
 * temp file, then checks that it exits by itself within 60 s and that each of two marker phrases
 * appears exactly ten times.
 */
package com.teldatro.log.flume.interceptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TestProgramTest {

    @Test
    void runsTenHandOffsAndEndsByItself() throws Exception {
        File out = File.createTempFile("test-program", ".log");
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), "com.teldatro.log.flume.interceptor.Test")
                .redirectErrorStream(true).redirectOutput(out).start();

        // Without this timeout, a program that never ends would hang the test.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "Test did not end by itself");
        String output = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
        // split with limit -1 keeps trailing empty parts, so the parts minus one equals the number
        // of markers even when the output ends with one; the output is given as the failure
        // message.
        assertEquals(10, output.split("准备来获取铃铛了", -1).length - 1, output);
        assertEquals(10, output.split("花费了", -1).length - 1, output);
    }
}
