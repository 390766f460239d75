package com.teldatro.log.collect.service;

import com.github.pagehelper.PageInfo;
import com.teldatro.log.collect.model.request.query.JavaQueryRequest;
import com.teldatro.log.collect.model.request.query.SlowQueryRequest;

import java.util.List;
import java.util.Map;

/**
 * java 日志查询相关接口
 *
 */
public interface LogSearchService {

    /**
     * java 日志查询
     *
     * @param request query request
     * @return java 日志列表结果
     */
    PageInfo<Map<String, Object>> queryJavaLog(JavaQueryRequest request);

    /**
     * 查询慢查询的日志列表
     *
     * @param request 参数
     */
    PageInfo<Map<String, Object>> querySlowQueryLog(SlowQueryRequest request);

    /**
     * error 日志下的系统暴露告警 URL
     */
    PageInfo<Map<String, Object>> errorExposed(Long startTime, Long endTime, String[] logLevel, String innerIp);

    /**
     * 获取频次最高的日志等级
     */
    List<String> getLogLevels();
}
