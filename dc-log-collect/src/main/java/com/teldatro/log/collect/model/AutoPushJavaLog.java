/*
 * Extends the basic Java log record with trace data, app details and the server address, and marks
 * whether class and method came from an exception's location. LogFactory fills it from LogContext.
 * loadExceptionInfo sets class and method together and raises the flag that notLoadExceptionInfo
 * reports.
 */
package com.teldatro.log.collect.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动推送到 dc_log_list 的Java日志记录, 带追踪信息与应用信息
 */
public class AutoPushJavaLog extends JavaLog {
    /**
     * These values are copied from LogContext by LogFactory; serverIp comes from
     * NetUtil.getHostIp.
     */
    private String traceId;
    private String spanId;
    private String args;
    private String uri;
    private String appName;
    private String port;
    private String active;
    private String serverIp;

    /**
     * 类名与方法是否已取自异常发生处
     */
    private boolean exceptionInfoLoaded;

    /**
     * True until loadExceptionInfo runs. Nothing in this class clears the flag once it is set.
     */
    public boolean notLoadExceptionInfo() {
        return !exceptionInfoLoaded;
    }

    /**
     * Class and method are set together before the flag is raised, so a loaded record has both
     * from the same place.
     */
    public void loadExceptionInfo(String className, String method) {
        setClassName(className);
        setMethod(method);
        this.exceptionInfoLoaded = true;
    }

    /**
     * Merges into the existing map, first creating one sized to the incoming map when none exists.
     * A key already present is overwritten by the new value. The argument must not be null.
     */
    public void putMdc(Map<String, String> mdc) {
        if (getMdc() == null) {
            setMdc(new HashMap<>(mdc.size()));
        }
        getMdc().putAll(mdc);
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getSpanId() {
        return spanId;
    }

    public void setSpanId(String spanId) {
        this.spanId = spanId;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }
}
