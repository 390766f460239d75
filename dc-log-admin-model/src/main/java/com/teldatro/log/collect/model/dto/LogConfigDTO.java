/*
 * Plain data holder; Lombok @Data generates accessors, equals, hashCode and toString for all six
 * fields.
 */
package com.teldatro.log.collect.model.dto;

import lombok.Data;

@Data
public class LogConfigDTO {
    private Integer serverId;
    private String appName;
    private String source;
    private String logLocation;
    private Integer logLevel;
    private String flumeLocation;
}
