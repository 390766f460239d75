package com.teldatro.log.collect.service;

import com.teldatro.boot.common.plugin.activerecord.GG;
import com.teldatro.log.collect.model.request.CommonAppRequest;
import com.teldatro.log.collect.model.request.CommonHostRequest;
import com.teldatro.log.collect.model.request.CommonShellRequest;
import com.teldatro.log.collect.model.vo.CommonAppInfo;
import com.teldatro.log.collect.model.vo.CommonHostInfo;

import java.util.List;
import java.util.Map;

/**
 * 通用的业务接口
 *
 */
public interface CommonService {

    /**
     * 获取 app 集合
     */
    List<CommonAppInfo> getAppList(CommonAppRequest request);

    /**
     * 根据 APP id 集合批量查询
     *
     * @param idList {@link List<Integer>}
     * @return {@link List<CommonAppInfo>}
     */
    List<CommonAppInfo> getAppListByIdList(List<Integer> idList);

    /**
     * 获取服务器 集合
     */
    List<CommonHostInfo> getHostList(CommonHostRequest request);

    /**
     * 批量获取 Host 信息
     */
    Map<Integer, CommonHostInfo> getHostMap(List<Integer> hostIdList);

    /**
     * 远程执行脚本
     *
     * @param request    CommonShellRequest
     */
    GG<?> executeShellScript(CommonShellRequest request);

    /**
     * 根据主机 id 获取主机的 ip 后远程执行脚本
     *
     * @param id         服务器 id
     * @param shellScript 脚本内容
     * @return GG 执行结果
     */
    GG<?> executeShellScript(Integer id, String shellScript);

}
