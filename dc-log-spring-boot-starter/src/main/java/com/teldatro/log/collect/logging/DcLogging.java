/*
 * Picks the ILogging implementation by the class name of slf4j's bound logger factory. Comparing a
 * string means logback need not be on the class path. Any other binding yields Log4J2Logging, and
 * each call returns a new instance.
 */
package com.teldatro.log.collect.logging;

import org.slf4j.LoggerFactory;

/**
 * 当前使用的日志系统
 */
public class DcLogging {

    private static final String LOGBACK_LOGGER_FACTORY = "ch.qos.logback.classic.LoggerContext";

    /**
     * slf4j绑定logback时为 {@link LogBackLogging}, 否则为 {@link Log4J2Logging}
     */
    public static ILogging getInstance() {
        if (LOGBACK_LOGGER_FACTORY.equals(LoggerFactory.getILoggerFactory().getClass().getName())) {
            return new LogBackLogging();
        }
        return new Log4J2Logging();
    }
}
