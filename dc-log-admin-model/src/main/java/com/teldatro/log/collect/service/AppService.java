package com.teldatro.log.collect.service;

import com.github.pagehelper.PageInfo;
import com.teldatro.log.collect.model.request.CommonAppRequest;
import com.teldatro.log.collect.model.vo.CommonAppInfo;
import com.teldatro.log.collect.model.vo.LogConfigVO;

/**
 * APP 业务接口
 *
 */
public interface AppService {

    /**
     * 获取应用列表（分页待搜索）
     * @param request CommonAppRequest 请求参数
     */
    PageInfo<CommonAppInfo> getAppList(CommonAppRequest request);

    /**
     * 获取设置的应用自动识别采集的应用列表  （ add === true ：代表符合 inclusions 且不符合 exclusions ）（add === false 代表 exclusions ）
     * @param request  请求体
     * @param add  true ：代表 inclusions 匹配那些路径  然后再排除 exclusions 的路径； false 代表只需要 exclusions
     * @return 返回排查后的
     */
    PageInfo<LogConfigVO> getAutoAppInfo(CommonAppRequest request, boolean add);

    /**
     * 获取自动识别到的 APP_NAME 集合
     *
     * @param request {@link CommonAppRequest}
     * @return 返回识别到的   appName 分页列表
     */
    PageInfo<LogConfigVO> getAutoAppNamePage(CommonAppRequest request);
}
