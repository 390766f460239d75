/*
 * Builds a text summary of an HTTP request's arguments for logging. It takes the raw body when the
 * content type is JSON, then adds the query or form parameters as a JSON object, with a newline
 * between the two. It returns null when neither part yields text. A read or serialization error
 * drops only that part.
 */
package com.teldatro.log.collect.util;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StreamUtils;
import org.springframework.util.StringUtils;

public class RequestUtil {

    private static final String CONTENT_TYPE = "application/json";

    public static String getArgsByRequest(HttpServletRequest request) {
        StringBuilder argsBuilder = new StringBuilder(128);
        // Also matches values such as application/json;charset=UTF-8, and a null content type
        // skips the body.
        if (StringUtils.startsWithIgnoreCase(request.getContentType(), CONTENT_TYPE)) {
            String postArgs = null;
            try {
                // This consumes the request stream, so a later reader only sees the body again if
                // the request caches it, as RequestWrapper does.
                postArgs = StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8);
            }
            catch (IOException ignored) {
            }
            if (StringUtils.hasLength(postArgs)) {
                argsBuilder.append(postArgs);
            }
        }

        Map<String, String[]> map = request.getParameterMap();
        if (!CollectionUtils.isEmpty(map)) {
            // The newline is added only when body text is already present, so parameters alone
            // come out as bare JSON.
            if (argsBuilder.length() != 0) {
                argsBuilder.append('\n');
            }
            try {
                argsBuilder.append(JSON.toJSONString(convertQueryArgsMap(map)));
            }
            catch (Exception ignored) {
            }
        }
        return argsBuilder.length() == 0 ? null : argsBuilder.toString();
    }

    public static Map<String, String> convertQueryArgsMap(Map<String, String[]> map) {
        Map<String, String> queryArgsMap = new HashMap<>(map.size());
        map.forEach((k, v) -> {
            // For example, {id:["7"]} maps id to "7", while {tag:["a","b"]} maps tag to "[a, b]"
            // and an empty array to "[]".
            if (v.length == 1) {
                queryArgsMap.put(k, v[0]);
            }
            else {
                queryArgsMap.put(k, Arrays.toString(v));
            }
        });
        return queryArgsMap;
    }

}
