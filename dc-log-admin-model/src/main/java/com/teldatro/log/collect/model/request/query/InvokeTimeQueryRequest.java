/*
 * Carries the filter for searching invoke-time log records of exactly one application, exposing
 * that application through the list-based appNameList/withAppNameList pair and tagging itself with
 * LogSource.INVOKE_TIME. Validation groups decide which fields are mandatory: paging needs
 * uriList, appName and the time range, selection needs appName and the range, and the big-screen
 * group needs only the range.
 */
package com.teldatro.log.collect.model.request.query;

import com.teldatro.boot.core.entity.group.BaseGroup;
import com.teldatro.log.collect.consts.LogSource;
import com.teldatro.log.collect.group.LogGroup;

import java.util.Collections;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Query request for invoke time logs of a single application.
 */
@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class InvokeTimeQueryRequest extends BaseQueryRequest {


    /**
     * 请求路径
     */
    @NotNull(message = "缺少uriList", groups = BaseGroup.Page.class)
    private List<String> uriList;

    private String traceId;

    private List<Integer> portList;

    private List<String> activeList;

    private List<String> serverIpList;

    @NotNull(message = "缺少appName", groups = {BaseGroup.Page.class, BaseGroup.Select.class})
    private String appName;

    @NotNull(message = "缺少dtTimeFrom", groups = {BaseGroup.Page.class, BaseGroup.Select.class, LogGroup.BigScreen.class})
    private Long dtTimeFrom;

    @NotNull(message = "缺少dtTimeTo", groups = {BaseGroup.Page.class, BaseGroup.Select.class, LogGroup.BigScreen.class})
    private Long dtTimeTo;

    private Integer minInvokeTime;

    private Integer maxInvokeTime;

    //排序
    private String sortByColumn = "dtTime";
    private String sortByMethod = "desc";

    @Override
    public List<String> appNameList() {
        // Always a one-element list; if appName is unset, that element is null rather than the
        // list being empty.
        return Collections.singletonList(appName);
    }

    @Override
    public LogSource logSource() {
        return LogSource.INVOKE_TIME;
    }

    @Override
    public void withAppNameList(List<String> appNameList) {
        // Keeps only the first entry and drops any others; an empty list throws
        // IndexOutOfBoundsException.
        this.appName = appNameList.get(0);
    }
}
