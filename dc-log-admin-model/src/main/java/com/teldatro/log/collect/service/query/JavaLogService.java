package com.teldatro.log.collect.service.query;

import com.github.pagehelper.PageInfo;
import com.teldatro.log.collect.model.request.query.JavaQueryRequest;

import java.util.Map;

/**
 * Both methods return untyped key-value rows in a PageInfo. errorExposed takes its time range,
 * keywords and type as separate arguments rather than a request object.
 */
public interface JavaLogService {

    /**
     * 分页Java日志
     * @param javaQueryRequest
     * @return
     */
    PageInfo<Map<String, Object>> queryJavaLog(JavaQueryRequest javaQueryRequest);

    /**
     * error及敏感信息
     * @param start
     * @param end
     * @param keywords
     * @param type
     * @return
     */
    PageInfo<Map<String, Object>> errorExposed(Long start, Long end, String[] keywords, String type);
}
