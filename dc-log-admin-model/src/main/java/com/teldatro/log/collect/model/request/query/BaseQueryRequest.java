/*
 * Holds the shared parameters of a log query: paging, a time window, a content string and server
 * IP filters, while subclasses supply the app name list and log source. Validation groups decide
 * when fields are required: limit and page only under BaseGroup.Page, and the time bounds only
 * under LogGroup.Poi.
 */
package com.teldatro.log.collect.model.request.query;

import com.teldatro.boot.core.entity.group.BaseGroup;
import com.teldatro.log.collect.consts.LogSource;
import com.teldatro.log.collect.group.LogGroup;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @Description 日志日志查询基类
 */
@Data
public abstract class BaseQueryRequest implements Serializable {

    @NotNull(message = "缺少分页参数limit",groups = BaseGroup.Page.class)
    private Integer limit;

    @NotNull(message = "缺少分页参数page",groups = BaseGroup.Page.class)
    private Integer page;

    @NotNull(message = "缺少参数dtTimeFrom",groups = LogGroup.Poi.class)
    private Long dtTimeFrom;

    @NotNull(message = "缺少参数dtTimeTo",groups = LogGroup.Poi.class)
    private Long dtTimeTo;

    private String content;

    private List<String> innerServerIpList;

    private List<String> publicServerIpList;

    private String ipAddress;

    /**
     * 全文搜索时 设置分页
     */
    public void fullTextPage() {
        // Sets one fixed first page of 10000 rows, overwriting any paging the caller sent.
        this.limit = 10000;
        this.page = 1;
    }

    /**
     * 全文搜索时 清空limit，page分页
     */
    public void clearPage() {
        // Once both are null, the request fails the @NotNull checks if it is validated again under
        // BaseGroup.Page.
        this.limit = null;
        this.page = null;
    }

    /**
     * 获取查询appNameList
     *
     * @return appNameList
     */
    public abstract List<String> appNameList();

    /**
     * 返回查询的日志类型
     * @return
     */
    public abstract LogSource logSource();


    /**
     * 放入参数list值
     * @param appNameList
     */
    public abstract void withAppNameList(List<String> appNameList);
}
