/*
 * Declares the slow SQL queries: raw log rows, statistics per query type and statistics per day,
 * all driven by one SlowQueryRequest.
 */
package com.teldatro.log.collect.service.query;

import com.github.pagehelper.PageInfo;
import com.teldatro.log.collect.model.request.query.SlowQueryRequest;
import com.teldatro.log.collect.model.vo.slowQuery.SlowQueryDailyStats;
import com.teldatro.log.collect.model.vo.slowQuery.SlowQueryInfo;

import java.util.List;
import java.util.Map;

/**
 * Only the raw-log query is paged, returning PageInfo over untyped maps; the two statistics
 * methods return plain lists of typed view objects.
 */
public interface SlowQueryService {

    /**
     * 查询慢SQL原始日志 带分页处理
     * @param slowQueryRequest
     * @return
     */
    PageInfo<Map<String, Object>> querySlowQueryLog(SlowQueryRequest slowQueryRequest);

    /**
     * 查询慢SQL类型统计
     * @param slowQueryRequest
     * @return
     */
    List<SlowQueryInfo> getSlowQuerySampleInfo(SlowQueryRequest slowQueryRequest);

    /**
     * 每日慢SQL统计
     * @param slowQueryRequest
     * @return
     */
    List<SlowQueryDailyStats> getSlowQueryDailyStats(SlowQueryRequest slowQueryRequest);
}
