/*
 * Adds the current thread's trace id and a newly generated span id as headers on every outgoing
 * Feign request, so downstream services receive the trace context.
 */
package com.teldatro.log.collect.filter;

import com.teldatro.log.collect.consts.LogConst;
import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.context.SpanIdGenerator;
import com.teldatro.log.collect.util.StrUtil;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.springframework.stereotype.Component;

@Component
public class LogFeignFilter implements RequestInterceptor {

	@Override
	public void apply(RequestTemplate requestTemplate) {
		String traceId = LogContext.getTraceId();
		// With no trace id in the context, the request goes out without either header.
		if (StrUtil.isBlank(traceId)){
			return;
		}
		// 将当前线程中的数据传递到下游服务
		requestTemplate.header(LogConst.Headers.TRACE_ID, traceId);
		// The span id is generated anew for each outgoing call.
		requestTemplate.header(LogConst.Headers.SPAN_ID, SpanIdGenerator.generateNextSpanId());
	}
}
