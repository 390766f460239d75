package com.teldatro.log.collect.service;

import com.github.pagehelper.PageInfo;
import com.teldatro.log.collect.model.request.LogConfigRequest;
import com.teldatro.log.collect.model.vo.LogConfigVO;

import java.util.List;
import java.util.Map;

/**
 * 日志采集配置
 *
 */
public interface LogConfigService {

    /**
     * 根据 app 名分页查询
     */
    PageInfo<LogConfigVO> getLogConfigPage(LogConfigRequest request);

    /**
     * 保存或者更新日志配置
     */
    Map<String,Integer> saveOrUpdateConfigs(LogConfigRequest logConfigRequest);


    /**
     * 删除配置
     *
     * @param id id
     */
    Map<String,Integer> deleteConfig(Integer id);


    /**
     * 获取全部的 source
     * @return List <String>
     */
    List<String> getSourceList();

    /**
     * 获取日志关联的 app 应用的分页列表
     * @param request 请求参数
     * @return 分页列表
     */
    PageInfo<Map<String,Object>> getConfigAppInfo(LogConfigRequest request);
}
