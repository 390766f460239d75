/*
 * Holds a host id and shell script text as a serializable bean with Lombok getters and setters.
 */
package com.teldatro.log.collect.model.request;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * shell 脚本执行模型
 */
@Setter
@Getter
public class CommonShellRequest implements Serializable {

    private Integer hostId;

    private String shellScript;
}
