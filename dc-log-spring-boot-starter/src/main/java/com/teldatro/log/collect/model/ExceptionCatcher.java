/*
 * Plain mutable holder for a caught exception's type, source location, message and time, plus
 * trace, application and server identifiers.
 */
package com.teldatro.log.collect.model;

public class ExceptionCatcher {

    public String exception;

    public String className;

    public String method;

    public String line;

    public Long dtTime;

    public String message;

    public String traceId;

    public String port;

    public String appName;

    public String active;

    public String serverIp;

}
