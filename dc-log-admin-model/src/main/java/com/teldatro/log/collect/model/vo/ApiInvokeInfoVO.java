/*
 * Holds one API invocation record: when and where a call ran (trace and span ids, app, thread,
 * URI, port, environment, server IP) plus a call count and summed call time. Lombok generates
 * accessors, equals/hashCode, a builder and a package-private all-args constructor, so code
 * outside this package creates instances through the builder.
 */
package com.teldatro.log.collect.model.vo;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import java.io.Serializable;

/**
* api调用info vo
**/
@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class ApiInvokeInfoVO implements Serializable {
    /**
     * Like every field here, stays null when the builder does not set it.
     */
    private String id;

    /**
     * 调用时间
     */
    private Long invokeTime;

    /**
     * 链路id
     */
    private String traceId;

    /**
     * 应用名字
     */
    private String appName;

    /**
     * span id
     */
    private String spanId;

    /**
     * 线程名字
     */
    private String threadName;

    /**
     * 时间戳
     */
    private Long dtTime;

    /**
     * 接口地址
     */
    private String uri;

    /**
     * 端口
     */
    private String port;

    /**
     * 环境
     */
    private String active;

    /**
     * 机器ip
     */
    private String serverIp;

    /**
     * 调用次数
     */
    private Long invokeCount;

    /**
     * 调用时间总和
     */
    private Long invokeTimeSum;
}
