/*
 * Contract for a backend that loads the log collector's own logging configuration.
 */
package com.teldatro.log.collect.logging;

public interface ILogging {
    /**
     * 加载日志配置
     */
    void loadConfiguration();
}
