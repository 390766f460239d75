/*
 * Before each Spring MVC handler method runs, gathers its arguments into a name-to-value map,
 * serializes the map to JSON with fastjson and stores the text in LogContext for later log
 * records. Methods marked UncollectibleArgs are skipped entirely. A servlet request argument
 * contributes its query parameters instead of itself, while responses and uploaded files are left
 * out. Any failure is logged to the separate exception logger and swallowed, so the handler still
 * runs.
 */
package com.teldatro.log.collect.aop;

import com.alibaba.fastjson.JSON;
import com.teldatro.log.collect.annotation.UncollectibleArgs;
import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.util.LogUtil;
import com.teldatro.log.collect.util.RequestUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.CodeSignature;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 记录请求参数切面类
 * 不局限于controller层, 任何springMVC地址映射都会被收集到
 */
@Aspect
@Component
public class LogArgsAspect implements InitializingBean {

    private final Logger logger = LogUtil.logger(LogArgsAspect.class);

    /**
     * Matches methods directly annotated with RequestMapping or one of its per-verb shortcuts,
     * whatever bean or layer declares them.
     */
    @Pointcut("@annotation(org.springframework.web.bind.annotation.Mapping)" +
            " || @annotation(org.springframework.web.bind.annotation.RequestMapping)" +
            " || @annotation(org.springframework.web.bind.annotation.GetMapping)" +
            " || @annotation(org.springframework.web.bind.annotation.PostMapping)" +
            " ||@annotation(org.springframework.web.bind.annotation.PutMapping)" +
            " || @annotation(org.springframework.web.bind.annotation.PatchMapping)" +
            " || @annotation(org.springframework.web.bind.annotation.DeleteMapping)")
    public void argsPointcut(){
    }

    @Before("argsPointcut()")
    public void beforeController(JoinPoint joinPoint) {
        try{
            // The opt-out check comes first so nothing is read or serialized for excluded
            // handlers.
            if (joinPoint.getSignature() instanceof MethodSignature
                    && ((MethodSignature) joinPoint.getSignature()).getMethod().isAnnotationPresent(UncollectibleArgs.class)) {
                return;
            }
            Object[] argValues = joinPoint.getArgs();
            String[] argNames = ((CodeSignature) joinPoint.getSignature()).getParameterNames();
            // With no parameter names or values available, nothing is recorded and LogContext
            // keeps whatever args it already held.
            if (argNames == null || argValues == null) {
                return;
            }
            // Sized to the parameter count; request parameters merged below may make it grow.
            Map<String, Object> argMap = new HashMap<>(argNames.length);
            for (int i = 0; i < argNames.length; i++){
                Object argValue = argValues[i];
                // Parameters are merged flat, so a query parameter and an argument with the same
                // name overwrite each other, and the one put later wins: with arguments (request,
                // id) and query "id=5", the argument value of id replaces the query value.
                if (argValue instanceof HttpServletRequest) {
                    Map<String, String[]> parameterMap = ((HttpServletRequest) argValue).getParameterMap();
                    argMap.putAll(RequestUtil.convertQueryArgsMap(parameterMap));
                } else if (!(argValue instanceof HttpServletResponse) && !(argValue instanceof MultipartFile)) {
                    argMap.put(argNames[i], argValue);
                }
            }
            // An empty map, for example from a handler with no parameters, leaves the LogContext
            // args untouched rather than setting "{}".
            if (!CollectionUtils.isEmpty(argMap)) {
                LogContext.setArgs(JSON.toJSONString(argMap));
            }
        } catch (Exception e) {
            // Swallowed so a logging problem never blocks the request.
            LogUtil.SNEAKY_EXCEPTION_LOG.error(this.getClass().getName(), e);
        }
    }

    @Override
    public void afterPropertiesSet() {
        logger.info("LogArgsAspect injected already");
    }
}
