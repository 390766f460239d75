package com.teldatro.log.collect.service;

import com.github.pagehelper.PageInfo;
import com.teldatro.log.collect.model.request.CommonHostRequest;
import com.teldatro.log.collect.model.vo.CommonHostInfo;

import java.util.Map;

/**
 * server 业务接口
 *
 */
public interface ServerService {
    /**
     * 获取机构分页结果
     *
     * @param request 查询参数
     * @return 机构列表结果
     */
    PageInfo<CommonHostInfo> getServerPage(CommonHostRequest request);

    /**
     * 获取 filebeat {@link com.teldatro.log.collect.constant.FilebeatConstant#CONFIG_DIRECTORY}
     * 目录下已注册的 filebeat 信息列表
     *
     * @param async 异步查询
     */
    PageInfo<CommonHostInfo> getExistServerPage(CommonHostRequest request, boolean async);

    /**
     * 删除 filebeat {@link com.teldatro.log.collect.constant.FilebeatConstant#CONFIG_DIRECTORY}
     * 目录下已注册的 filebeat 信息列表
     *
     * @param id 编号
     */
    Map<String, Integer> deleteExistServer(Integer id);
}
