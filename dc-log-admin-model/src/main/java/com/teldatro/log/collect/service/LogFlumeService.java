package com.teldatro.log.collect.service;

import com.github.pagehelper.PageInfo;
import com.teldatro.boot.common.plugin.activerecord.GG;
import com.teldatro.log.collect.model.entity.LogFlume;
import com.teldatro.log.collect.model.request.LogFlumeRequest;

import java.util.Map;

/**
 * Flume 日志采集业务接口
 *
 */
@Deprecated
public interface LogFlumeService {

    /**
     * 保存或者修改日志关联信息
     * @param logFlume {@link LogFlume}
     * @return {@link Map}
     */
    Map<String,Integer> saveOrUpdateLogFlume(LogFlume logFlume);


    /**
     * 获取当前应用下的所有日志信息
     * 1. 可以根据 app 和 host 查询对应的日志配置
     * 2. 不支持根据 bootstrap servers 和 topic 模糊查询
     *
     * @param request {@link LogFlumeRequest} 请求体
     * @return {@link PageInfo} 日志配置分页列表
     */
    PageInfo<LogFlume> getLogFlume(LogFlumeRequest request);


    /**
     * 远程执行启动脚本
     * @param id 配置 id
     */
    GG<?> runFlumeScript(Integer id);


    /**
     * 远程执行关闭脚本
     * @param id 配置 id
     */
    GG<?> stopFlumeScript(Integer id);
}
