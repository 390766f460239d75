/*
 * Carries a data-screen log query: an app name filter kept as an array, plus top size and ordering
 * fields, on top of the inherited query parameters.
 */
package com.teldatro.log.collect.model.request.query;

import com.teldatro.log.collect.group.LogGroup;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.validation.constraints.Size;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description 大屏日志查询参数类
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class DataScreenQueryRequest extends InvokeTimeQueryRequest {

    @Size(min = 1,message = "appNameList至少为1",groups = LogGroup.BigScreen.class)
    private String[] appNameList;

    private Integer topSize;

    private String orderField;

    private String orderMethod;

    @Override
    public List<String> appNameList() {
        // A null array reads as an empty list; otherwise the list is a fixed-size view over the
        // array.
        return appNameList == null ? Collections.emptyList() : Arrays.asList(appNameList);
    }

    @Override
    public void withAppNameList(List<String> appNameList) {
        // A null list throws NullPointerException here.
        this.appNameList = appNameList.toArray(new String[0]);
    }
}
