/*
 * Template interceptor in which subclasses decide when a new record starts and how each line fills
 * a LogPiece kept across events. Every non-blank event body is replaced by the JSON snapshot of
 * the piece so far. The header markedIndex flips between "0" and "1" at each new record, so
 * consecutive events with the same value belong to one record.
 */
package com.teldatro.log.flume.interceptor;

import com.teldatro.log.flume.consts.FlumeConst;
import com.teldatro.log.flume.model.LogPiece;
import com.teldatro.log.flume.util.StrUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.flume.Event;
import org.apache.flume.interceptor.Interceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MarkedInterceptor implements Interceptor {
    /**
     * One piece per interceptor instance, so events must arrive in log order through the same
     * instance.
     */
    private final LogPiece logPiece = new LogPiece();

    private int markIndex = 0;

    private static final Logger logger = LoggerFactory.getLogger(MarkedInterceptor.class);

    /**
     * 是否需要开始下一层级
     */
    protected abstract boolean isNextLevel(LogPiece logPiece, String log);

    /**
     * 进行内容处理
     */
    protected abstract void processLogPiece(LogPiece logPiece, String log);

    @Override
    public void initialize() {
        logger.info("[拦截器]: 我创建了");
    }

    private String nextIndex() {
        // Cycles 0 to 1 and 1 to 0; the first record after start gets "1".
        markIndex = (markIndex + 1) % 2;
        return String.valueOf(markIndex);
    }

    @Override
    public Event intercept(Event event) {
        final byte[] body = event.getBody();
        final String log = new String(body, StandardCharsets.UTF_8);
        if (!StrUtil.isBlank(log)) {
            // isNextLevel sees the previous record before it is cleared, and the line that starts
            // the new record is then added to the emptied piece.
            if (isNextLevel(logPiece, log)) {
                event.getHeaders().put(FlumeConst.MARKED_INDEX, nextIndex());
                logPiece.clear();
            } else {
                event.getHeaders().put(FlumeConst.MARKED_INDEX, String.valueOf(markIndex));
            }

            processLogPiece(logPiece, log);
            final String jsonString = logPiece.toJsonString();
            logger.info("[拦截器]: " + jsonString);
            event.setBody(jsonString.getBytes(StandardCharsets.UTF_8));
        }
        // 空行不产生记录
        return StrUtil.isBlank(log) ? null : event;
    }

    @Override
    public List<Event> intercept(List<Event> list) {
        return list.stream().map(this::intercept).filter(Objects::nonNull).collect(Collectors.toList());
    }

    @Override
    public void close() {
    }

}
