/*
 * Carries the three parts parsed from a topic name, settable singly or all at once from an array.
 */
package com.teldatro.log.collect.model;

public class TopicInfo {
    /**应用的名称*/
    private String appName;
    /**日志来源*/
    private String source;
    /**日志级别*/
    private String logLevel;

    public void setSource(String source) {
        this.source = source;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLogLevel(String logLevel) {
        this.logLevel = logLevel;
    }

    public String getSource() {
        return source;
    }

    public String getAppName() {
        return appName;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public TopicInfo() {

    }
    /**
     * Maps the array by position: 0 to app name, 1 to log level, 2 to source. This matches the
     * order LogParser fills. An array shorter than three throws ArrayIndexOutOfBoundsException.
     */
    public TopicInfo(String[] array) {
        appName = array[0];
        logLevel = array[1];
        source = array[2];
    }
}
