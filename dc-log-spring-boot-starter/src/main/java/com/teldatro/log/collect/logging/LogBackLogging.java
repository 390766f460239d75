/*
 * Points the running Logback context at the collector's own dc-logback.xml from the classpath. It
 * takes the logger context from the SLF4J binding, resolves the resource to a URL and has a
 * ContextInitializer apply it. Any failure along the way is rethrown as a LogException naming the
 * location.
 */
package com.teldatro.log.collect.logging;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.util.ContextInitializer;

import com.teldatro.log.collect.exception.LogException;
import com.teldatro.log.collect.util.ResourceUtil;

import java.net.URL;

import org.slf4j.impl.StaticLoggerBinder;

public class LogBackLogging implements ILogging {

    private static final String DC_LOGBACK_LOCATION = "classpath:dc-logback.xml";

    @Override
    public void loadConfiguration() {
        try {
            // The cast only holds when the SLF4J binding is Logback; otherwise the
            // ClassCastException is caught below and wrapped.
            LoggerContext loggerContext = (LoggerContext) StaticLoggerBinder.getSingleton().getLoggerFactory();
            ContextInitializer contextInitializer = new ContextInitializer(loggerContext);
            URL url = ResourceUtil.getResourceUrl(DC_LOGBACK_LOCATION);
            contextInitializer.configureByResource(url);
        }
        catch (Exception e) {
            throw new LogException("Could not initialize Logback DC logging from " + DC_LOGBACK_LOCATION, e);
        }
    }
}
