/*
 * Spring Boot configuration that wires the logging pieces into a servlet application, active only
 * when both WebMvcConfigurer and FilterRegistrationBean are on the classpath. It registers the
 * trace filter as the outermost filter and the timing filter just inside it. The argument aspect
 * and the URL check are created only when dc.log.with-args is "true"; the exception aspect, the
 * xxl-job enhancement and the scheduled-task aspect are created regardless, the last one only if
 * no such bean already exists.
 */
package com.teldatro.log.collect.config;

import com.teldatro.log.collect.aop.LogArgsAspect;
import com.teldatro.log.collect.aop.LogExceptionAspect;
import com.teldatro.log.collect.aop.SpringScheduledTaskAop;
import com.teldatro.log.collect.filter.TraceableFilter;
import com.teldatro.log.collect.filter.WebInvokeTimeFilter;

import javax.servlet.Filter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 必须在spring mvc中使用的配置
 *
 */
@Configuration
@ConditionalOnClass(name = {"org.springframework.web.servlet.config.annotation.WebMvcConfigurer",
        "org.springframework.boot.web.servlet.FilterRegistrationBean"})
public class LogConfiguration {

    @Bean
    public FilterRegistrationBean<Filter> traceableFilter() {
        FilterRegistrationBean<Filter> registration = new FilterRegistrationBean<>();
        registration.setFilter(new TraceableFilter());
        // The lowest possible order makes this the outermost filter, so its cleanup of the
        // LogContext thread locals runs after every inner filter has finished.
        registration.setOrder(Integer.MIN_VALUE);
        return registration;
    }

    @Bean
    public FilterRegistrationBean<Filter> invokeTimeFilter() {
        FilterRegistrationBean<Filter> registration = new FilterRegistrationBean<>();
        registration.setFilter(new WebInvokeTimeFilter());
        // Ten above the trace filter, so this filter runs inside it: trace data is already set
        // when timing starts, and the timing log is written before the context is cleared.
        registration.setOrder(Integer.MIN_VALUE + 10);
        return registration;
    }

    // With the property missing or set to anything other than "true", no argument aspect is
    // created.
    @Bean
    @ConditionalOnProperty(name = "dc.log.with-args", havingValue = "true")
    public LogArgsAspect logArgsAspect(){
        return new LogArgsAspect();
    }

    @Bean
    public LogExceptionAspect logExceptionAspect(){
        return new LogExceptionAspect();
    }

    // Paired with the argument aspect under the same property, since the URL list only matters
    // when arguments are collected.
    @Bean
    @ConditionalOnProperty(name = "dc.log.with-args", havingValue = "true")
    public UncollectibleArgsCheck uncollectibleArgsCheck(){
        return new UncollectibleArgsCheck();
    }

    @Bean
    public XxlJobEnhanceInit xxlJobEnhanceInit(){
        return new XxlJobEnhanceInit();
    }

    // Skipped when the application already defines its own SpringScheduledTaskAop bean.
    @Bean
    @ConditionalOnMissingBean(SpringScheduledTaskAop.class)
    public SpringScheduledTaskAop springScheduledTaskAop() {
        return new SpringScheduledTaskAop();
    }
}
