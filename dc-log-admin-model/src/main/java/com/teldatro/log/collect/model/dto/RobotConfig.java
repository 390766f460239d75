/*
 * Serializable data holder whose identity is the appName and source pair. The hand-written equals
 * and hashCode replace Lombok's generated ones, so status, userList and the other fields never
 * affect set or map membership. Three fields carry constraints that apply only in the Insert,
 * Select and Delete validation groups.
 */
package com.teldatro.log.collect.model.dto;

import com.teldatro.boot.core.entity.group.BaseGroup;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class RobotConfig implements Serializable {
    @NotBlank(message = "appName不能为null", groups = {BaseGroup.Insert.class, BaseGroup.Select.class, BaseGroup.Delete.class})
    private String appName;
    private String webhookUrl;
    private Integer status;
    private List<User> userList;
    @NotNull(message = "isFlume不能为null", groups = {BaseGroup.Insert.class, BaseGroup.Select.class, BaseGroup.Delete.class})
    private Boolean isFlume;
    @NotBlank(message = "source不能为null", groups = {BaseGroup.Insert.class, BaseGroup.Select.class, BaseGroup.Delete.class})
    private String source;
    private Integer queryTimeLimit;
    private List<Integer> sendMethodList;

    /**
     * Hashes the same two fields that equals compares, so equal configs share a hash; either field
     * may be null.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.appName, this.source);
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails the instanceof check and yields false.
        if (obj instanceof RobotConfig) {
            RobotConfig config = (RobotConfig) obj;
            if (this == config) {
                return true;
            }
            return Objects.equals(this.appName, config.appName) && Objects.equals(this.source, config.source);
        }
        return false;
    }

    /**
     * True only when status is exactly 1; null or any other value gives false.
     */
    public boolean boolStatus() {
        return Objects.equals(status, 1);
    }

    @Data
    public static class User {
        private String userId;
        private String phoneNumber;
        private String nickname;
        private String employeeNumber;
        private String weComUserId;
        private String mail;
    }
}
