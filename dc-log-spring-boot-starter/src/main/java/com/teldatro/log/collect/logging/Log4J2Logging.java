/*
 * Log4j2 variant of the logging contract, whose loadConfiguration does nothing when called.
 */
package com.teldatro.log.collect.logging;

/**
 *  todo: log4j2的实现
 */
public class Log4J2Logging implements ILogging {

    @Override
    public void loadConfiguration() {
    }
}
