/*
 * Carries trace id, span id, arguments and URI across a service call, and LogRpcHandler copies
 * them into LogContext on the provider side. Setters return this, so a trace can be built in one
 * chained expression.
 */
package com.teldatro.log.collect.model;

/**
 * 跨服务传递的追踪信息
 */
public class RpcTrace {
    private String traceId;
    private String spanId;
    private String args;
    private String uri;

    public String getTraceId() {
        return traceId;
    }

    public RpcTrace setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    public String getSpanId() {
        return spanId;
    }

    public RpcTrace setSpanId(String spanId) {
        this.spanId = spanId;
        return this;
    }

    public String getArgs() {
        return args;
    }

    public RpcTrace setArgs(String args) {
        this.args = args;
        return this;
    }

    public String getUri() {
        return uri;
    }

    public RpcTrace setUri(String uri) {
        this.uri = uri;
        return this;
    }
}
