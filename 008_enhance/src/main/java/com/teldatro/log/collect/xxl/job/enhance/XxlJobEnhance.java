package com.teldatro.log.collect.xxl.job.enhance;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.LoaderClassPath;

/**
 * xxl-job 执行器增强: 改写 EmbedServer$EmbedHttpServerHandler.channelRead0(ChannelHandlerContext, FullHttpRequest),
 * 先调用 {@link XxlJobBytesEnhance#enhance}, 使调度请求带来的追踪信息进入日志上下文.
 * 必须在执行器的 EmbedServer 首次加载该 handler 之前调用; 没有 xxl-job 时什么也不做.
 */
public class XxlJobEnhance {

    private static final String EMBED_SERVER = "com.xxl.job.core.server.EmbedServer";

    private static final String HANDLER = EMBED_SERVER + "$EmbedHttpServerHandler";

    public static synchronized void enhance() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null) {
            classLoader = XxlJobEnhance.class.getClassLoader();
        }
        Class<?> embedServer;
        try {
            embedServer = Class.forName(EMBED_SERVER, false, classLoader);
        } catch (ClassNotFoundException | LinkageError e) {
            // 没有 xxl-job
            return;
        }
        try {
            ClassPool pool = new ClassPool(true);
            pool.appendClassPath(new LoaderClassPath(classLoader));
            pool.appendClassPath(new LoaderClassPath(XxlJobEnhance.class.getClassLoader()));
            CtClass handler = pool.get(HANDLER);
            CtMethod channelRead0 = handler.getDeclaredMethod("channelRead0", new CtClass[]{
                    pool.get("io.netty.channel.ChannelHandlerContext"),
                    pool.get("io.netty.handler.codec.http.FullHttpRequest")});
            channelRead0.insertBefore(XxlJobBytesEnhance.class.getName() + ".enhance($2);");
            // 与 EmbedServer 同包定义
            handler.toClass(embedServer);
            handler.detach();
        } catch (Exception | LinkageError e) {
            // handler 已加载或改写失败: 不影响执行器
        }
    }
}
