/*
 * Holds the collector's shared named loggers and a per-class logger helper. The static block comes
 * before the logger fields, so it runs first and the collector's logging configuration is loaded
 * before any of the named loggers are fetched.
 */
package com.teldatro.log.collect.util;

import com.teldatro.log.collect.consts.LogConst;
import com.teldatro.log.collect.logging.DcLogging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtil {

    static {
        DcLogging.getInstance().loadConfiguration();
    }

    /**
     * 调用耗时日志
     */
    public static final Logger INVOKE_TIME_LOG = LoggerFactory.getLogger(LogConst.INVOKE_TIME_LOGGER_NAME);

    /**
     * 定时任务日志
     */
    public static final Logger SCHEDULED_LOG = LoggerFactory.getLogger(LogConst.SCHEDULED_LOGGER_NAME);

    /**
     * 日志采集自身的异常日志
     */
    public static final Logger SNEAKY_EXCEPTION_LOG = LoggerFactory.getLogger(LogConst.SNEAKY_EXCEPTION_LOGGER_NAME);

    public static Logger logger(Class<?> clazz) {
        return LoggerFactory.getLogger(clazz);
    }
}
