/*
 * Holds an application's log configuration: its instance, server and Flume status and location,
 * alert webhook and phone numbers, detail entries and a free-form app info map. Lombok @Data
 * generates the accessors; uniqueKey is derived by the no-argument setUniqueKey, which reads
 * appName and port, so it must be called after both are set or the key goes stale.
 */
package com.teldatro.log.collect.model.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
* 日志配置vo
**/
@Data
public class LogConfigVO implements Serializable {
    private Integer id;

    /**
     * 应用名称
     */
    private String appName;

    /**
     * 应用id
     */
    private Integer appId;

    /**
     * 端口号
     */
    private Integer port;

    /**
     * 服务器id
     */
    private Integer serverId;

    /**
     * 公网ip
     */
    private String publicIpAddress;

    /**
     * flume状态
     */
    private Integer flumeStatus;

    /**
     * 机器人状态
     */
    private Boolean robotStatus;

    /**
     * flume在服务器中的位置
     */
    private String flumeLocation;

    /**
     * 服务器状态
     */
    private String serverStatus;

    /**
     * 实例名称
     */
    private String instanceName;

    /**
     * webhook
     */
    private String webhookUrl;

    /**
     * 手机号码列表
     */
    private List<String> phoneNumberList;

    /**
     * 日志配置详细信息
     */
    private List<LogConfigDetailVO> configDetailList;

    /**
     * 应用信息
     */
    private Map<String,Object> appInfo;

    /**
     * 唯一键：appName : port
     * */
    private String uniqueKey;

    public void setUniqueKey() {
        // With appName "order" and port 8080 this yields "order : 8080"; a null appName or port
        // appears as the text "null".
        this.uniqueKey = appName + " : " + port;
    }
}
