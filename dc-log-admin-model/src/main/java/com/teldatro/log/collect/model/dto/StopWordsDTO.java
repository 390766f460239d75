/*
 * Serializable data holder pairing an appName with a stopWords string; both must be non-blank when
 * validated in the SaveOrUpdate or Delete group.
 */
package com.teldatro.log.collect.model.dto;

import com.teldatro.boot.core.entity.group.BaseGroup;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class StopWordsDTO implements Serializable {
    @NotBlank(message = "appName不能为空", groups = {BaseGroup.SaveOrUpdate.class, BaseGroup.Delete.class})
    private String appName;

    @NotBlank(message = "stopWords不能为空", groups = {BaseGroup.SaveOrUpdate.class, BaseGroup.Delete.class})
    private String stopWords;
}
