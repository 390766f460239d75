/*
 * Holds slow-query search filters: from/to bounds on query time, lock time and row counts, plus
 * host, app, SQL, table and DML-type filters. Its overrides let shared base-type code read or
 * replace the app-name filter and tag the source as slow query.
 */
package com.teldatro.log.collect.model.request.query;

import com.teldatro.log.collect.consts.LogSource;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class SlowQueryRequest extends BaseQueryRequest {

    private Float queryTimeFrom;

    private Float queryTimeTo;

    private Float lockTimeFrom;

    private Float lockTimeTo;

    private Integer rowsSentFrom;

    private Integer rowsSentTo;

    private Integer rowsExaminedFrom;

    private Integer rowsExaminedTo;

    private String userHost;

    private List<String> appName;

    private String abstractSql;

    private List<String> tableList;

    private List<String> dmlTypeList;

    /**
     * Results sort by dtTime, newest first, unless the caller sets other values.
     */
    private String sortByColumn = "dtTime";

    private String sortByMethod = "desc";

    @Override
    public List<String> appNameList() {
        return this.appName;
    }

    @Override
    public LogSource logSource() {
        return LogSource.SLOW_QUERY;
    }

    @Override
    public void withAppNameList(List<String> appNameList) {
        this.appName = appNameList;
    }
}
