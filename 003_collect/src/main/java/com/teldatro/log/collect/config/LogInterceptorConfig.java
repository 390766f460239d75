package com.teldatro.log.collect.config;

import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.interceptor.LogWebInterceptor;
import com.teldatro.log.collect.interceptor.LogWebSimpleInterceptor;
import com.teldatro.log.collect.util.LogUtil;

import org.slf4j.Logger;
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

        if (LogContext.getWithArgs()) {
            interceptorRegistration = registry.addInterceptor(new LogWebInterceptor());
        } else {
            interceptorRegistration = registry.addInterceptor(new LogWebSimpleInterceptor());
        }
        try {
            interceptorRegistration.order(Ordered.HIGHEST_PRECEDENCE);
        } catch (Exception e) {
            //ignore
        }
        LOG.info("LogWebConfig injected already");
    }
}
