/*
 * Carries the filter for searching Java application logs, tagged LogSource.JAVA. Its target
 * applications merge the explicit appNameList with the application part of each uniqueKey, and
 * withAppNameList replaces only the explicit list, so unique keys still contribute.
 */
package com.teldatro.log.collect.model.request.query;

import com.teldatro.log.collect.consts.LogSource;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class JavaQueryRequest extends BaseQueryRequest {

    private String uri;

    private String mdcValue;

    private String mdcKey;

    private String logLevel;

    private String traceId;

    private Boolean onlyWithTraceId;

    private Integer port;

    private List<String> uniqueKey;

    private String active;

    private List<String> appNameList;

    /**
     * True only when both the key and the value are non-empty.
     */
    public boolean mdcSearch() {
        return StringUtils.hasLength(mdcKey) && StringUtils.hasLength(mdcValue);
    }

    @Override
    public List<String> appNameList() {
        List<String> appNames = appNameList == null ? new ArrayList<>() : new ArrayList<>(appNameList);

        // unique keys have the form "appName : ...", take the application part
        if (!CollectionUtils.isEmpty(uniqueKey)) {
            // Example: keys "order : a" and "order : b" with appNameList ["pay"] give ["pay",
            // "order"]. Duplicates are removed only among the keys, so a name already in
            // appNameList can appear twice.
            appNames.addAll(uniqueKey
                    .stream()
                    .map(s -> s.split(" : ")[0])
                    .distinct()
                    .collect(Collectors.toList())
            );
        }

        return appNames;
    }

    @Override
    public LogSource logSource() {
        return LogSource.JAVA;
    }

    @Override
    public void withAppNameList(List<String> appNameList) {
        this.appNameList = appNameList;
    }
}
