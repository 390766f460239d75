/*
 * Registers the request-timing interceptor with Spring MVC so handled requests get their duration
 * logged, ordered just after the highest precedence so the log interceptor registered at
 * Ordered.HIGHEST_PRECEDENCE runs its preHandle first.
 */
package com.teldatro.log.collect.config;

import com.teldatro.log.collect.interceptor.WebInvokeTimeInterceptor;
import com.teldatro.log.collect.util.LogUtil;

import org.slf4j.Logger;
import org.springframework.web.servlet.config.annotation.InterceptorRegistration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

public class InvokeTimeInterceptorConfig implements WebMvcConfigurer {

    private static final Logger LOG = LogUtil.logger(InvokeTimeInterceptorConfig.class);


    /**
     * Spring runs lower order values first; this sits 100 above Integer.MIN_VALUE, the value of
     * Ordered.HIGHEST_PRECEDENCE.
     */
    private static final int SECOND_HIGHEST_PRECEDENCE = Integer.MIN_VALUE + 100;

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        InterceptorRegistration interceptorRegistration = registry.addInterceptor(new WebInvokeTimeInterceptor());
        // If setting the order throws, the error is swallowed and the interceptor stays
        // registered.
        try {
            interceptorRegistration.order(SECOND_HIGHEST_PRECEDENCE);
        } catch (Exception e) {
            //ignore
        }
        LOG.info("timeInvoker injected already");
    }

}
