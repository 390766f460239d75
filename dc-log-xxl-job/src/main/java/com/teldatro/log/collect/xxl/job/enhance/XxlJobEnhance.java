/*
 * Rewrites two xxl-job classes with Javassist and defines them in xxl-job's packages before the
 * originals load. The HTTP handler's executor submissions are wrapped in TtlRunnable. JobThread
 * captures the context when a trigger is queued and restores it after each poll. The static flag
 * is set only after both classes are defined.
 */
package com.teldatro.log.collect.xxl.job.enhance;

import com.alibaba.ttl.TtlRunnable;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.LoaderClassPath;
import javassist.expr.ExprEditor;
import javassist.expr.MethodCall;

/**
 * xxl-job 执行器增强: 改写 EmbedServer$EmbedHttpServerHandler.channelRead0(ChannelHandlerContext, FullHttpRequest),
 * 先调用 {@link XxlJobBytesEnhance#enhance}, 使调度请求带来的追踪信息进入日志上下文.
 * 追踪信息随交给 bizThreadPool 的任务传递, 再随触发参数进入 JobThread, 在执行该触发的 handler 时恢复.
 * 必须在执行器首次加载 handler 与 JobThread 之前调用; 没有 xxl-job 时什么也不做.
 */
public class XxlJobEnhance {

    private static final String EMBED_SERVER = "com.xxl.job.core.server.EmbedServer";

    private static final String HANDLER = EMBED_SERVER + "$EmbedHttpServerHandler";

    private static final String JOB_THREAD = "com.xxl.job.core.thread.JobThread";

    /**
     * 与 JobThread 同包, 用于在该包中定义改写后的 JobThread
     */
    private static final String JOB_THREAD_NEIGHBOR = "com.xxl.job.core.thread.TriggerCallbackThread";

    /**
     * 已改写: starter 从 LogSpringContext 与 XxlJobEnhanceInit 各调用一次, 第二次不再重复改写
     */
    private static boolean enhanced = false;

    public static synchronized void enhance() {
        if (enhanced) {
            return;
        }
        // The context class loader is preferred, falling back to this class's loader. Both loaders
        // are added to the ClassPool so that xxl-job, netty and this library resolve.
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null) {
            classLoader = XxlJobEnhance.class.getClassLoader();
        }
        Class<?> embedServer;
        try {
            // With initialize set to false, this checks presence without running EmbedServer's
            // static init. The Class also serves as the anchor for defining the rewritten handler.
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
            // $2 is the FullHttpRequest argument, so trace data is read from the request before
            // the original body runs.
            channelRead0.insertBefore(XxlJobBytesEnhance.class.getName() + ".enhance($2);");
            // 交给 bizThreadPool 的任务带上当前追踪信息
            replaceCall(channelRead0, "execute", "$proceed(" + TtlRunnable.class.getName() + ".get($1));");
            // 与 EmbedServer 同包定义
            handler.toClass(embedServer);
            handler.detach();

            // 触发参数入队时记下追踪信息, JobThread 取出后恢复
            CtClass jobThread = pool.get(JOB_THREAD);
            jobThread.getDeclaredMethod("pushTriggerQueue").insertBefore(XxlJobBytesEnhance.class.getName() + ".capture($1);");
            // $_ receives poll's return value, so the trigger parameter taken from the queue goes
            // to restore and is then returned unchanged to run.
            replaceCall(jobThread.getDeclaredMethod("run"), "poll",
                    "$_ = $proceed($$); " + XxlJobBytesEnhance.class.getName() + ".restore($_);");
            // The bytes are defined in the neighbour's package and loader. If the handler or
            // JobThread is already loaded, the definition fails and the catch below leaves the
            // flag false.
            jobThread.toClass(Class.forName(JOB_THREAD_NEIGHBOR, false, classLoader));
            jobThread.detach();
            enhanced = true;
        } catch (Exception | LinkageError e) {
            // handler 已加载或改写失败: 不影响执行器
        }
    }

    /**
     * Replaces every call named calledName inside method, whatever its owner or arguments, with
     * statement. Within statement, $proceed invokes the original call.
     */
    private static void replaceCall(CtMethod method, String calledName, String statement) throws CannotCompileException {
        method.instrument(new ExprEditor() {
            @Override
            public void edit(MethodCall call) throws CannotCompileException {
                if (calledName.equals(call.getMethodName())) {
                    call.replace(statement);
                }
            }
        });
    }
}
