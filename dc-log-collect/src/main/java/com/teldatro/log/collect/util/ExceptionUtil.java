/*
 * Renders a throwable's full stack trace, including its causes, into a string, in the same form
 * printStackTrace prints it.
 */
package com.teldatro.log.collect.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

    public static String stacktraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
