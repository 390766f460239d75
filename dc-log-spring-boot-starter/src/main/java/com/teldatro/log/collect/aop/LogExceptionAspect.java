/*
 * Before any ExceptionHandler method runs, takes the first Exception among its arguments and
 * records in LogContext the class and method, with file and line, of that exception's top stack
 * frame. When argument collection is on, it also fills in request arguments the argument aspect
 * did not capture, or clears them for URIs LogContext reports as uncollectible. Errors inside the
 * advice are logged and swallowed. The class has no Component annotation and is registered as a
 * bean by LogConfiguration.
 */
package com.teldatro.log.collect.aop;

import com.teldatro.log.collect.context.LogContext;
import com.teldatro.log.collect.util.LogUtil;
import com.teldatro.log.collect.util.RequestUtil;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 异常捕获切面
 * 默认收集到所有 异常处理器的
 */
@Aspect
public class LogExceptionAspect implements InitializingBean {

    private static final Logger LOG = LogUtil.logger(LogExceptionAspect.class);

    /**
     * Matches any method directly annotated with ExceptionHandler, in controllers or advice
     * classes alike.
     */
    @Pointcut("@annotation(org.springframework.web.bind.annotation.ExceptionHandler)")
    public void exceptionPointcut(){
    }

    @Before("exceptionPointcut()")
    public void beforeException(JoinPoint joinPoint) {
        try {
            Object[] args = joinPoint.getArgs();
            // Throwables that are not Exception subclasses, such as Error, are passed over.
            for (Object arg: args) {
                if (arg instanceof Exception) {
                    Exception ex = (Exception) arg;
                    // 没有异常栈(如 JVM 省略了栈的快速抛出)时无从得知出处, 仍补充参数
                    StackTraceElement[] stackTrace = ex.getStackTrace();
                    if (stackTrace.length > 0) {
                        // The top frame is where the exception was created or thrown.
                        StackTraceElement stackTraceElement = stackTrace[0];
                        String method = stackTraceElement.getMethodName();
                        String line = String.valueOf(stackTraceElement.getLineNumber());
                        String clazz = stackTraceElement.getClassName();
                        method = method + "(" + stackTraceElement.getFileName() + ":" + line + ")";
                        LogContext.setExceptionClass(clazz);
                        LogContext.setExceptionMethod(method);
                    }
                    if (LogContext.getWithArgs()) {
                        // Attributes are null when the handler runs outside a request-bound
                        // thread, and then no args are added.
                        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
                        if (attributes != null) {
                            HttpServletRequest request = attributes.getRequest();
                            String uri = request.getRequestURI();
                            if (LogContext.isUncollectibleUrl(uri)) {
                                // Clearing here also discards any args LogArgsAspect stored
                                // earlier for this request.
                                LogContext.setArgs(null);
                                return;
                            }
                            // 仅在切面尚未收集到参数时, 从请求中补充
                            if (LogContext.getArgs() == null) {
                                LogContext.setArgs(RequestUtil.getArgsByRequest(request));
                            }
                        }
                    }
                    // Only the first Exception argument is handled; later arguments are not
                    // examined.
                    return;
                }
            }
        } catch (Exception e) {
            // Swallowed so the exception handler itself still runs.
            LogUtil.SNEAKY_EXCEPTION_LOG.error(this.getClass().getName(), e);
        }
    }

    @Override
    public void afterPropertiesSet() {
        LOG.info("LogExceptionAspect injected already");
    }
}
