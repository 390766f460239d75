/*
 * Turns a Log4j2 LogEvent into the shared JavaLog model. getMessage builds the text, and
 * LogFactory wraps it together with the event time. getLogMessage then fills in the class, method,
 * level and MDC.
 */
package com.teldatro.log.collect.util;

import com.teldatro.log.collect.factory.LogFactory;
import com.teldatro.log.collect.model.AutoPushJavaLog;
import com.teldatro.log.collect.model.JavaLog;

import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;

/**
 * Log4j2的事件转换.
 */
public class Log4j2LogUtil {

    public static JavaLog getLogMessage(LogEvent logEvent) {
        String formattedMessage = getMessage(logEvent);
        AutoPushJavaLog autoPushLog = LogFactory.getJavaAutoPushLog(formattedMessage, logEvent.getTimeMillis());
        // Class and source location are set only when notLoadExceptionInfo is true. getSource is
        // null when the event has no location, and then the method stays unset.
        if (autoPushLog.notLoadExceptionInfo()) {
            autoPushLog.setClassName(logEvent.getLoggerName());
            StackTraceElement source = logEvent.getSource();
            if (source != null) {
                autoPushLog.setMethod(source.getMethodName() + "(" + source.getFileName() + ":" + source.getLineNumber() + ")");
            }
        }
        autoPushLog.setLogLevel(logEvent.getLevel().toString());
        Map<String, String> mdc = logEvent.getContextData().toMap();
        if (!mdc.isEmpty()) {
            autoPushLog.putMdc(mdc);
        }
        return autoPushLog;
    }

    private static String getMessage(LogEvent logEvent) {
        String message = logEvent.getMessage().getFormattedMessage();
        // The stack trace is appended only for ERROR events that carry a throwable, so a WARN with
        // an exception keeps just its message.
        if (logEvent.getLevel() == Level.ERROR && logEvent.getThrown() != null) {
            return message + "\n" + ExceptionUtil.stacktraceToString(logEvent.getThrown());
        }
        return message;
    }
}
