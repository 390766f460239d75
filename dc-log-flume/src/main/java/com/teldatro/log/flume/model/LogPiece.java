/*
 * Mutable holder for one slow-query record: its timestamp, the extra info lines and the SQL text,
 * with a hand-built JSON form.
 */
package com.teldatro.log.flume.model;

import com.teldatro.log.flume.util.HostUtil;

/**
 * 给慢查询日志 存储 一整条sql用的类
 */
public class LogPiece {
    /*** 当前时间 */
    public Object currentTime;

    /*** 慢查询分片相关的额外信息 */
    public StringBuilder extraInfo = new StringBuilder();

    /*** 慢查询日志的内容 */
    public StringBuilder segment = new StringBuilder();

    public Object getCurrentTime() {
        return currentTime;
    }

    public CharSequence getExtraInfo() {
        return extraInfo;
    }

    /**
     * 重置 清除缓存
     */
    public void clear() {
        this.currentTime = null;
        // New builders replace the old ones, so a builder returned earlier by getExtraInfo keeps
        // its old text.
        this.extraInfo = new StringBuilder();
        this.segment = new StringBuilder();
    }

    /**
     * 手工拼接成json字符串
     */
    public String toJsonString() {
        // Values are inserted as given, so callers must escape the text, and a null currentTime
        // prints as {"currentTime":null,...}.
        return "{\"currentTime\":" +
                currentTime +
                ",\"serverIp\":\"" +
                HostUtil.SERVER_IP +
                "\",\"extraInfo\":\"" +
                extraInfo +
                "\",\"segment\":\"" +
                segment +
                "\"}";
    }

    @Override
    public String toString() {
        return "LogPiece{" +
                "currentTime=" + currentTime +
                ", extraInfo=" + extraInfo +
                ", segment=" + segment +
                '}';
    }
}
