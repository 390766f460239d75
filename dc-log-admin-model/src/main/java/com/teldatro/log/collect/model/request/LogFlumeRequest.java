/*
 * Holds paging values and a list of server ids for a Flume query. All three are checked only under
 * the BaseGroup.Page validation group.
 */
package com.teldatro.log.collect.model.request;

import com.teldatro.boot.core.entity.group.BaseGroup;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Flume 查询参数
 */
@Data
@EqualsAndHashCode
@ToString
public class LogFlumeRequest implements Serializable {

    @NotNull(groups = BaseGroup.Page.class, message = "缺少分页参数limit")
    private Integer limit;

    @NotNull(groups = BaseGroup.Page.class, message = "缺少分页参数page")
    private Integer page;

    @Size(min = 1, groups = BaseGroup.Page.class, message = "serverIdList最少有一个")
    @NotNull(groups = BaseGroup.Page.class, message = "serverIdList不能为null")
    private List<Integer> serverIdList;
}
