/*
 * Serializable view of a log config detail, built from the entity by copying its id, config id,
 * log location and level.
 */
package com.teldatro.log.collect.model.vo;

import com.teldatro.log.collect.model.entity.LogConfigDetail;
import lombok.Data;

import java.io.Serializable;

@Data
public class LogConfigDetailVO implements Serializable {

    private Integer id;

    private String logLocation;

    private Integer configId;

    private Integer logLevel;

    /**
     * Copies field by field into a new object; a null entity throws NullPointerException.
     */
    public static LogConfigDetailVO of(LogConfigDetail configDetail) {
        LogConfigDetailVO vo = new LogConfigDetailVO();
        vo.configId = configDetail.getConfigId();
        vo.logLocation = configDetail.getLogLocation();
        vo.id = configDetail.getId();
        vo.logLevel = configDetail.getLogLevel();
        return vo;
    }
}
