/*
 * Nested empty interfaces, each usable as a separate validation-group key.
 */
package com.teldatro.log.collect.group;

/**
 * @Description 校验分组
 **/
public interface LogGroup {

    interface Poi {}
    /**
     *大屏接口
     */
    interface BigScreen {}
}
