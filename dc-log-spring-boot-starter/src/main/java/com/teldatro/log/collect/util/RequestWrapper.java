/*
 * Wraps a servlet request and reads its body once into a byte array at construction. After that,
 * getInputStream and getReader each hand out a fresh stream over the same bytes, as many times as
 * needed. Form parameters are parsed before the body is read. Any read error leaves the body empty
 * instead of failing construction.
 */
package com.teldatro.log.collect.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.util.StreamUtils;

/**
 * 缓存请求体，使其可以重复读取
 */
public class RequestWrapper extends HttpServletRequestWrapper {

    // 读取失败(如客户端断开)时为空的请求体
    private byte[] requestBody = new byte[0];

    public RequestWrapper(HttpServletRequest request) {
        super(request);
        try {
            // 先由容器解析表单参数, 否则请求体被读走后表单参数为空
            request.getParameterMap();
            requestBody = StreamUtils.copyToByteArray(request.getInputStream());
        }
        catch (Exception ignore) {
        }
    }

    @Override
    public ServletInputStream getInputStream() {
        // A new stream is made on every call, so each reader starts again at the first cached
        // byte.
        final ByteArrayInputStream recycleByte = new ByteArrayInputStream(requestBody);
        return new ServletInputStream() {
            @Override
            public int read() {
                return recycleByte.read();
            }

            @Override
            public boolean isFinished() {
                // Finished once every cached byte has been read, and an empty body counts as
                // finished at once.
                return recycleByte.available() == 0;
            }

            @Override
            public boolean isReady() {
                // The bytes are already in memory, so a read never has to wait.
                return true;
            }

            @Override
            public void setReadListener(ReadListener readListener) {

            }
        };
    }

    @Override
    public BufferedReader getReader() throws UnsupportedEncodingException {
        // 按请求的字符编码解码, 未指定时沿用默认编码
        String encoding = getCharacterEncoding();
        // An unknown encoding name makes this throw UnsupportedEncodingException.
        return new BufferedReader(encoding == null ? new InputStreamReader(this.getInputStream())
                : new InputStreamReader(this.getInputStream(), encoding));
    }
}
