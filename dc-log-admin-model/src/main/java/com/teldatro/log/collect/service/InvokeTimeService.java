package com.teldatro.log.collect.service;

import com.github.pagehelper.PageInfo;
import com.teldatro.log.collect.model.request.query.DataScreenQueryRequest;
import com.teldatro.log.collect.model.request.query.InvokeTimeQueryRequest;
import com.teldatro.log.collect.model.vo.ApiInvokeInfoVO;

import java.util.List;

/**
 * The list method returns averages with period-over-period comparison. The specific-API method
 * pages raw calls without either. Big-screen data walks departments from the lowest level upward.
 */
public interface InvokeTimeService {

    /**
     * 查询 app 调用链路时间信息（含平均响应时间,含环比）
     *
     * @param request 调用时间请求体
     */
    List<ApiInvokeInfoVO> getInvokeTimeInfoList(InvokeTimeQueryRequest request);

    /**
     * 查询 app 具体 api 的调用详情列表（不含平均响应时间,不含环比）
     *
     * @param request 请求体
     * @return {@link ApiInvokeInfoVO}
     */
    PageInfo<ApiInvokeInfoVO> getSpecificApiInvokeInfoList(InvokeTimeQueryRequest request);


    /**
     *  大屏的handler请求和响应时间曲线图：当角色是二级时，需要根据最低级的部门的上级依次传最低级到最高级取数据
     * @param dataScreenQueryRequest 参数 yearMonthDay、date：20220322 这种格式；searchType：11 秒级 、44 时级 、55 天级；depId 部门id
     * @return 返回数据
     */
    List<ApiInvokeInfoVO> getBigScreenList(DataScreenQueryRequest dataScreenQueryRequest);
}
