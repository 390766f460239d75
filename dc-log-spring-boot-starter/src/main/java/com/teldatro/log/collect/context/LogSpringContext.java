/*
 * Runs before the context refreshes. It keeps the context in a static field and copies Environment
 * properties into the static LogContext. The getters read back from LogContext, so their values
 * depend on initialize having run first.
 */
package com.teldatro.log.collect.context;

import com.teldatro.log.collect.xxl.job.enhance.XxlJobEnhance;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.Environment;

/**
 * spring应用的上下文: 在容器刷新(创建bean)之前, 把应用名, 端口, 环境与是否采集参数放入 {@link LogContext}, 并增强 xxl-job
 * 由 META-INF/spring.factories 注册
 */
public class LogSpringContext implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    private static ApplicationContext applicationContext;

    @Override
    public void initialize(ConfigurableApplicationContext context) {
        applicationContext = context;
        Environment environment = context.getEnvironment();
        LogContext.setAppName(environment.getProperty("spring.application.name"));
        // server.port falls back to "8080" and dc.log.with-args to false when unset. The
        // application name and active profile are passed on as null when absent.
        LogContext.setPort(environment.getProperty("server.port", "8080"));
        LogContext.setActive(environment.getProperty("spring.profiles.active"));
        LogContext.setWithArgs(environment.getProperty("dc.log.with-args", Boolean.class, false));
        // xxl-job 的类须在 bean 创建 (加载 JobThread) 之前改写
        XxlJobEnhance.enhance();
    }

    public static ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    public static String getAppName() {
        return LogContext.getAppName();
    }

    public static String getPort() {
        return LogContext.getPort();
    }

    public static String getActive() {
        return LogContext.getActive();
    }
}
