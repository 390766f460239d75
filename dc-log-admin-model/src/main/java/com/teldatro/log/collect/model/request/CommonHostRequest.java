/*
 * Carries host query criteria, namely single ids, instance names and addresses, lists of ids and
 * addresses, and paging values, as a serializable bean whose accessors, equals, hashCode and
 * toString come from Lombok. The nested Builder collects criteria through chained calls, and
 * build() copies them into a new request through its setters. Page and limit are not part of the
 * builder.
 */
package com.teldatro.log.collect.model.request;

import com.teldatro.boot.core.entity.group.BaseGroup;

import java.io.Serializable;
import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * 通用查询入参模型
 */
@Data
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class CommonHostRequest implements Serializable {

    private Integer id;

    private String instanceId;

    private String instanceName;

    private String innerIpAddress;

    private String publicIpAddress;

    private List<String> innerIpAddressList;

    private List<Integer> idList;

    private List<String> publicIpAddressList;

    private List<String> ipAddressList;

    /**
     * Page and limit are required only when validation runs with the BaseGroup.Page group. Under
     * any other group they may stay null.
     */
    @NotNull(groups = BaseGroup.Page.class, message = "缺少分页参数page")
    private Integer page;

    @NotNull(groups = BaseGroup.Page.class, message = "缺少分页参数limit")
    private Integer limit;

    /**
     * Each builder method stores its argument and returns the same Builder, so calls chain. A
     * later call to the same method overwrites the earlier value.
     */
    @NoArgsConstructor
    public static class Builder{

        private Integer id;

        private String instanceId;

        private String instanceName;

        private String innerIpAddress;

        private String publicIpAddress;

        private List<String> ipAddressList;

        private List<Integer> idList;

        private List<String> innerIpAddressList;

        private List<String> publicIpAddressList;

        /**
         * Equivalent to new Builder(). Every field starts null.
         */
        public static Builder builder(){
            return new Builder();
        }

        /**
         * Keeps the caller's list itself rather than a copy. Changes made to that list before or
         * after build() show up in the request.
         */
        public Builder ipAddressList(List<String> ipAddressList) {
            this.ipAddressList = ipAddressList;
            return this;
        }

        public Builder id(Integer id){
            this.id = id;
            return this;
        }

        public Builder instanceId(String instanceId){
            this.instanceId = instanceId;
            return this;
        }

        public Builder instanceName(String instanceName){
            this.instanceName = instanceName;
            return this;
        }

        public Builder innerIpAddressList(List<String> innerIpAddressList){
            this.innerIpAddressList = innerIpAddressList;
            return this;
        }

        public Builder innerIpAddress(String innerIpAddress){
            this.innerIpAddress = innerIpAddress;
            return this;
        }

        public Builder publicIpAddress(String publicIpAddress){
            this.publicIpAddress = publicIpAddress;
            return this;
        }

        public Builder idList(List<Integer> idList){
            this.idList = idList;
            return this;
        }

        public Builder publicIpAddressList(List<String> publicIpAddressList){
            this.publicIpAddressList = publicIpAddressList;
            return this;
        }


        /**
         * Makes a fresh request on each call, so one builder can yield several requests with the
         * same criteria. Page and limit stay null here, so they must be set on the result before
         * Page-group validation.
         */
        public CommonHostRequest build(){
            CommonHostRequest request = new CommonHostRequest();
            request.setId(this.id);
            request.setIdList(this.idList);
            request.setInnerIpAddress(this.innerIpAddress);
            request.setPublicIpAddress(this.publicIpAddress);
            request.setPublicIpAddressList(this.publicIpAddressList);
            request.setInstanceId(this.instanceId);
            request.setInstanceName(this.instanceName);
            request.setIpAddressList(this.ipAddressList);
            request.setInnerIpAddressList(this.innerIpAddressList);
            return request;
        }
    }
}
