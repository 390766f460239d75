/*
 * Adapts Spring MVC's HandlerInterceptor so that subclasses see only controller methods. Each of
 * the three callbacks checks the handler type. For a HandlerMethod it casts the handler and
 * delegates to the matching abstract method, and any other handler bypasses the subclass.
 */
package com.teldatro.log.collect.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * 只处理 HandlerMethod (控制器方法) 的拦截器, 其他处理器直接放行
 */
public abstract class AbsLogWebHandlerMethodInterceptor implements HandlerInterceptor {

    /**
     * The result becomes preHandle's return value, and false stops the request before the
     * controller runs.
     */
    public abstract boolean preHandleByHandlerMethod(HttpServletRequest request, HttpServletResponse response,
                                                     HandlerMethod handler);

    public abstract void postHandleByHandlerMethod(HttpServletRequest request, HttpServletResponse response,
                                                   HandlerMethod handler, ModelAndView modelAndView);

    /**
     * ex is the exception raised while handling, or null. Under HandlerInterceptor's contract this
     * runs only if preHandle returned true.
     */
    public abstract void afterCompletionByHandlerMethod(HttpServletRequest request, HttpServletResponse response,
                                                        HandlerMethod handler, Exception ex);

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        if (handler instanceof HandlerMethod) {
            return preHandleByHandlerMethod(request, response, (HandlerMethod) handler);
        }
        // Handlers that are not controller methods always continue the chain.
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler,
                           ModelAndView modelAndView) {
        if (handler instanceof HandlerMethod) {
            postHandleByHandlerMethod(request, response, (HandlerMethod) handler, modelAndView);
        }
    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler,
                                Exception ex) {
        if (handler instanceof HandlerMethod) {
            afterCompletionByHandlerMethod(request, response, (HandlerMethod) handler, ex);
        }
    }
}
