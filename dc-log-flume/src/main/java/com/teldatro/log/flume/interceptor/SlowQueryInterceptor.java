/*
 * Groups slow-query log lines into records. Lines seen before a "SET timestamp=" line are
 * collected as extra info joined by '|'. That line sets currentTime in milliseconds, and it and
 * the lines after it form the SQL text, joined by spaces.
 */
package com.teldatro.log.flume.interceptor;

import com.teldatro.log.flume.model.LogPiece;
import com.teldatro.log.flume.util.StrUtil;

import org.apache.flume.Context;
import org.apache.flume.interceptor.Interceptor;

public class SlowQueryInterceptor extends MarkedInterceptor {

    @Override
    protected boolean isNextLevel(LogPiece logPiece, String str) {
        // A '#' line starts a new record only once the current piece has both extra info and a
        // timestamp.
        return str.charAt(0) == '#' &&
                !StrUtil.isEmpty(logPiece.extraInfo) &&
                logPiece.currentTime != null;
    }

    @Override
    public void processLogPiece(LogPiece logPiece, String log) {
        if (log.startsWith("SET timestamp=")) {
            if (StrUtil.isBlank(logPiece.extraInfo)) {
                return;
            }
            // Example: "SET timestamp=12345;" yields "12345000", and because currentTime is now
            // set, this line itself goes into segment.
            logPiece.currentTime = log.substring(14, log.length() - 1) + "000";
        }

        if (logPiece.getCurrentTime() == null) {
            logPiece.extraInfo.append(StrUtil.escapeJson(log)).append('|');
        } else {
            logPiece.segment.append(StrUtil.escapeJson(log)).append(' ');
        }
    }

    public static class Builder implements Interceptor.Builder {

        @Override
        public Interceptor build() {
            return new SlowQueryInterceptor();
        }

        @Override
        public void configure(Context context) {
        }
    }

}
