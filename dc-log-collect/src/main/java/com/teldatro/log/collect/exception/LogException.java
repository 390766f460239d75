/*
 * Unchecked exception for logging failures, carrying a message and optionally the underlying
 * cause.
 */
package com.teldatro.log.collect.exception;

/**
 * 日志收集异常
 */
public class LogException extends RuntimeException {

    public LogException(String message) {
        super(message);
    }

    public LogException(String message, Throwable cause) {
        super(message, cause);
    }
}
