/*
 * SmartLifecycle bean that, in the last startup phase, scans every Spring MVC handler method and
 * hands the URL patterns of those annotated UncollectibleArgs to LogContext. LogExceptionAspect
 * later checks request URIs against that list before collecting arguments. Start relies on
 * LogSpringContext already holding the ApplicationContext and on exactly one
 * RequestMappingHandlerMapping bean, since getBean by type fails when there is none or more than
 * one.
 */
package com.teldatro.log.collect.config;

import com.teldatro.log.collect.annotation.UncollectibleArgs;
import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.context.LogSpringContext;
import com.teldatro.log.collect.util.LogUtil;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.SmartLifecycle;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 不需要收集参数的url Check
 *
 */
public class UncollectibleArgsCheck implements SmartLifecycle {

    private static final Logger LOG = LogUtil.logger(UncollectibleArgsCheck.class);

    /**
     * Only reports lifecycle state to the container; it does not stop start from running the scan
     * again.
     */
    private boolean started = false;

    /**
     * 在Spring容器启动的过程中执行初始化操作
     */
    @Override
    public void start(){
        ApplicationContext applicationContext = LogSpringContext.getApplicationContext();
        RequestMappingHandlerMapping mappingBean = applicationContext.getBean(RequestMappingHandlerMapping.class);
        Map<RequestMappingInfo, HandlerMethod> map = mappingBean.getHandlerMethods();
        map.forEach((info, handlerMethod) -> {
            Method method = handlerMethod.getMethod();
            if(method.isAnnotationPresent(UncollectibleArgs.class)){
                // 路径匹配策略为 PathPatternParser 时 getPatternsCondition() 为空
                Set<String> patterns = info.getPatternValues();
                // Patterns are handed over as declared, such as "/orders/{id}"; how they match a
                // concrete URI is decided by LogContext.
                if (!patterns.isEmpty()) {
                    LOG.info("检测到不采集参数: " + patterns);
                    LogContext.addUncollectibleUrl(patterns);
                }
            }
        });
        // Set after the scan so isRunning reports true only once registration is done.
        started = true;
    }

    @Override
    public void stop() {
        this.started = false;
    }

    @Override
    public boolean isRunning() {
        return started;
    }

    @Override
    public boolean isAutoStartup() {
        // 容器启动时自动执行
        return true;
    }

    @Override
    public void stop(Runnable callback) {
        // The container waits for the callback during shutdown, so it must run after stopping.
        stop();
        callback.run();
    }

    @Override
    public int getPhase() {
        // 所有bean都初始化后再执行
        return Integer.MAX_VALUE;
    }
}
