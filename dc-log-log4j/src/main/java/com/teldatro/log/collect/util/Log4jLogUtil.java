/*
 * Converts a log4j LoggingEvent into an AutoPushJavaLog. getMessage builds the text and merges the
 * stack trace into ERROR events. LogFactory then creates the log with the event timestamp, caller
 * location and level are added, and pourMDCInfo copies the event properties in as MDC.
 */
package com.teldatro.log.collect.util;

import com.teldatro.log.collect.factory.LogFactory;
import com.teldatro.log.collect.model.AutoPushJavaLog;
import com.teldatro.log.collect.model.JavaLog;

import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

/**
 * Log4j的事件转换.
 *
 *
 */
public class Log4jLogUtil {
    public static final String DELIM_STR = "{}";

    public static JavaLog getLogMessage(LoggingEvent loggingEvent) {
        String formattedMessage = getMessage(loggingEvent);
        Level logLevel = loggingEvent.getLevel();
        AutoPushJavaLog autoPushLog = LogFactory.getJavaAutoPushLog(formattedMessage, loggingEvent.getTimeStamp());
        // Location is added only when notLoadExceptionInfo is true, as method(File:line), for
        // example run(Foo.java:42).
        if (autoPushLog.notLoadExceptionInfo()) {
            autoPushLog.setClassName(loggingEvent.getLoggerName());
            LocationInfo locationInfo = loggingEvent.getLocationInformation();
            String method = locationInfo.getMethodName();
            String line = locationInfo.getLineNumber();
            autoPushLog.setMethod(method + "(" + locationInfo.getFileName() + ":" + line + ")");
        }
        autoPushLog.setLogLevel(logLevel.toString());
        return pourMDCInfo(autoPushLog, loggingEvent);
    }

    private static AutoPushJavaLog pourMDCInfo(AutoPushJavaLog autoPushLog, LoggingEvent logEvent) {
        Map<String, String> mdc = logEvent.getProperties();
        // A null or empty property map is skipped, so putMdc is never called with nothing to add.
        if (mdc != null && !mdc.isEmpty()) {
            autoPushLog.putMdc(mdc);
        }
        return autoPushLog;
    }

    private static String getMessage(LoggingEvent logEvent) {
        // Only the exact ERROR level is handled here. FATAL, WARN and lower return the rendered
        // message unchanged, even when a throwable is attached.
        if (logEvent.getLevel().toInt() == Level.ERROR_INT) {
            String msg = "";
            if (logEvent.getThrowableInformation() != null) {
                msg = ExceptionUtil.stacktraceToString(logEvent.getThrowableInformation().getThrowable());
            }

            // If the message has a {} placeholder, the SLF4J formatter puts the trace in its
            // place, so "failed: {}" becomes "failed: " followed by the trace.
            if (logEvent.getRenderedMessage() != null && logEvent.getRenderedMessage().contains(DELIM_STR)) {
                FormattingTuple format = MessageFormatter.format(logEvent.getRenderedMessage(), msg);
                return format.getMessage();
            }

            // Otherwise the trace goes after a newline. With no throwable, msg is "" and the
            // result ends in a newline, and a null message gives "null\n".
            return logEvent.getRenderedMessage() + "\n" + msg;
        }

        return logEvent.getRenderedMessage();
    }
}
