/*
 * Declares the queries behind the API invocation statistics: an overall summary across all APIs,
 * per-API summaries, one API's detailed calls with response data, daily and hourly breakdowns for
 * one API, and a list for a big data screen. Each method takes a single request object carrying
 * its filters and returns view objects.
 */
package com.teldatro.log.collect.service.query;

import com.github.pagehelper.PageInfo;
import com.teldatro.log.collect.model.request.query.DataScreenQueryRequest;
import com.teldatro.log.collect.model.request.query.InvokeTimeQueryRequest;
import com.teldatro.log.collect.model.vo.invokeTime.ApiInvokeDailyStats;
import com.teldatro.log.collect.model.vo.invokeTime.ApiInvokeHourlyStats;
import com.teldatro.log.collect.model.vo.invokeTime.ApiInvokeInfo;
import com.teldatro.log.collect.model.vo.invokeTime.ApiInvokeOverallInfo;
import com.teldatro.log.collect.model.vo.invokeTime.ApiInvokeSpecificInfo;

import java.util.List;

/**
 * Five of the six methods read their filters from an InvokeTimeQueryRequest, while the big-screen
 * list takes a DataScreenQueryRequest instead. Only the specific-API query returns a PageHelper
 * PageInfo, so callers get paging metadata along with its rows; the daily query returns one object
 * and the rest return plain lists.
 */
public interface InvokeTimeService {

    /**
     * 根据传入的参数获得所有接口整体调用情况
     * @param invokeTimeQueryRequest
     * @return
     */
    List<ApiInvokeOverallInfo> getOverallStats (InvokeTimeQueryRequest invokeTimeQueryRequest);

    /**
     * 根据传入的参数获得所有接口调用情况
     * @param invokeTimeQueryRequest
     * @return
     */
    List<ApiInvokeInfo> getAllApiStats (InvokeTimeQueryRequest invokeTimeQueryRequest);

    /**
     * 获得某个接口详细调用情况以及响应信息
     * @param invokeTimeQueryRequest
     * @return
     */
    PageInfo<ApiInvokeSpecificInfo> getSpecificApiStats (InvokeTimeQueryRequest invokeTimeQueryRequest);

    /**
     * 查询大屏接口列表
     * @param dataScreenQueryRequest
     * @return
     */
    List<ApiInvokeInfo> getBigScreenList(DataScreenQueryRequest dataScreenQueryRequest);

    /**
     * 查询某接口调用天信息
     * @param invokeTimeQueryRequest
     * @return
     */
    ApiInvokeDailyStats getApiInvokeDailyStats(InvokeTimeQueryRequest invokeTimeQueryRequest);

    /**
     * 查询某接口调用小时信息
     * @param invokeTimeQueryRequest
     * @return
     */
    List<ApiInvokeHourlyStats> getApiInvokeHourlyStats(InvokeTimeQueryRequest invokeTimeQueryRequest);

}
