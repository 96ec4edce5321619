/*
 * Collects log4j events in memory for tests. It is attached to a named logger at a chosen level.
 * For each event it stores the event and a snapshot of the MDC values under MDC_KEYS, taken when
 * the event is appended. messages() joins the rendered texts, one per line.
 */
package com.welmevan.james.commons.misc.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Test appender: keeps each event's level, message and the MDC values seen while it was logged.
 */
public class LogCapture extends AppenderSkeleton {

    /**
     * The MDC keys copied for each event. Any other MDC entry is not recorded.
     */
    public static final String[] MDC_KEYS = { "james.log.module", "james.log.method", "james.log.threadID", "james.plog.event" };

    /**
     * events and mdc grow together, so index i in both lists refers to the same log call.
     */
    public final List<LoggingEvent> events = new ArrayList<>();
    public final List<Map<String, Object>> mdc = new ArrayList<>();

    /** Attaches a new capture to the named log4j logger at the given level. */
    public static LogCapture on(String loggerName, Level level) {
        LogCapture capture = new LogCapture();
        org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(loggerName);
        // Setting the level changes the shared logger for the rest of the JVM run, not just for
        // this capture.
        logger.setLevel(level);
        logger.addAppender(capture);
        return capture;
    }

    /**
     * The MDC is read while the event is being appended, so it holds the values the logger set for
     * that call.
     */
    protected void append(LoggingEvent event) {
        Map<String, Object> values = new HashMap<>();
        for (String key : MDC_KEYS) {
            values.put(key, event.getMDC(key));
        }
        events.add(event);
        mdc.add(values);
    }

    /**
     * Each message is followed by '\n', so five events give five lines ending in a newline.
     */
    public String messages() {
        StringBuilder s = new StringBuilder();
        events.forEach(e -> s.append(e.getRenderedMessage()).append('\n'));
        return s.toString();
    }

    public void close() {
    }

    /**
     * Only rendered messages are used, so no layout is needed.
     */
    public boolean requiresLayout() {
        return false;
    }
}
