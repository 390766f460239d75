/*
 * Wires log collection into Spring MVC: one of two interceptors is registered at the highest
 * precedence, and a servlet filter can wrap requests so their bodies can be read more than once.
 * LogContext.getWithArgs() drives both: when true, LogWebInterceptor and a RequestWrapper are
 * used; when false, LogWebSimpleInterceptor and the untouched request.
 */
package com.teldatro.log.collect.config;

import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.interceptor.LogWebInterceptor;
import com.teldatro.log.collect.interceptor.LogWebSimpleInterceptor;
import com.teldatro.log.collect.lifecycle.UncollectibleArgsCheck;
import com.teldatro.log.collect.util.LogUtil;
import com.teldatro.log.collect.util.RequestWrapper;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;
import org.springframework.web.servlet.config.annotation.InterceptorRegistration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 拦截器配置
 */
public class LogInterceptorConfig implements WebMvcConfigurer {

    private static final Logger LOG = LogUtil.logger(LogInterceptorConfig.class);

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        InterceptorRegistration interceptorRegistration;

        // The flag is read once, at registration time, whereas the filter below checks it again on
        // each request.
        if (LogContext.getWithArgs()) {
            interceptorRegistration = registry.addInterceptor(new LogWebInterceptor());
        } else {
            interceptorRegistration = registry.addInterceptor(new LogWebSimpleInterceptor());
        }
        // Failure to set the order is ignored; the interceptor remains registered either way.
        try {
            interceptorRegistration.order(Ordered.HIGHEST_PRECEDENCE);
        } catch (Exception e) {
            //ignore
        }
        LOG.info("LogWebConfig injected already");
    }

    /**
     * 采集参数时缓存请求体, 使控制器与拦截器都能读取
     */
    @Bean
    public Filter requestWrapperFilter() {
        // The cast assumes HTTP servlet requests; the wrapper is passed down the chain, so
        // interceptors and controllers both receive it.
        return (request, response, chain) -> chain.doFilter(
                LogContext.getWithArgs() ? new RequestWrapper((HttpServletRequest) request) : request, response);
    }

    @Bean
    public UncollectibleArgsCheck lifecycleUncollectibleArgsCheck() {
        return new UncollectibleArgsCheck();
    }
}
