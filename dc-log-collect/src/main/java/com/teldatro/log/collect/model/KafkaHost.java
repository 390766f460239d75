/*
 * Holds an inner and a public address and port for a Kafka host, all as strings, and builds a
 * host:port string from one of the two pairs.
 */
package com.teldatro.log.collect.model;

import java.io.Serializable;

public class KafkaHost implements Serializable {
    private String innerIpAddress;
    private String publicIpAddress;
    private String innerPort;
    private String publicPort;

    /**
     * The caller decides reachability; true selects the inner pair, false the public pair. String
     * concatenation turns an unset field into the text null, so a missing port yields something
     * like "host:null" rather than an exception.
     */
    public String getValidKafkaHost(boolean isInnerIpPingable) {
        return isInnerIpPingable ? innerIpAddress + ":" + innerPort : publicIpAddress + ":" + publicPort;
    }

    public String getInnerPort() {
        return innerPort;
    }

    public String getPublicPort() {
        return publicPort;
    }

    public String getPublicIpAddress() {
        return publicIpAddress;
    }

    public String getInnerIpAddress() {
        return innerIpAddress;
    }

    public void setInnerPort(String innerPort) {
        this.innerPort = innerPort;
    }

    public void setPublicPort(String publicPort) {
        this.publicPort = publicPort;
    }

    public void setPublicIpAddress(String publicIpAddress) {
        this.publicIpAddress = publicIpAddress;
    }

    public void setInnerIpAddress(String innerIpAddress) {
        this.innerIpAddress = innerIpAddress;
    }
}
