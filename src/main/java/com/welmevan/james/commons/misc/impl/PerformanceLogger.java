package com.welmevan.james.commons.misc.impl;

import org.apache.log4j.MDC;

/**
 * Auxiliary class for use in performance monitoring inside JAMES. It logs method entry and exit
 * events to a logger whose name is prefixed with "perf.".
 */
public final class PerformanceLogger
{
    // ---- PRIVATE STATIC FIELDS ----
    //
    private final static String LOG_PREF = "perf.";
    /**
     * Diagnostic context key carrying the event name, ENTRY or EXIT.
     */
    private final static String LV_EVENT = "james.plog.event";

    // ---- PRIVATE FIELDS ----
    //
    private Logger logger;


    // ---- CONSTRUCTORS ----
    private PerformanceLogger(String name) {
        this(name, null);
    }

    private PerformanceLogger(String name, Logger.Module module) {
        // The prefix puts all performance output under its own logger hierarchy, e.g. class
        // a.b.Foo logs to "perf.a.b.Foo", so it can be configured apart from normal logging.
        logger = Logger.getLogger(LOG_PREF + name, module);
    }

    private PerformanceLogger(Class clazz) {
        this(clazz, null);
    }

    private PerformanceLogger(Class clazz, Logger.Module module) {
        logger = Logger.getLogger(LOG_PREF + clazz.getName(), module);
    }

    // --- PUBLIC METHODS ----
    //
    // The purpose for using LV is to allow error messages to be output according
    // to the module in which they occur.  This means you can set a higher output
    // for particular modules, e.g. to DEBUG for IO and WARN for others.  If you were not to use
    // the method LV then there would be no way to tell which module a particular log message was
    // coming from ( besides looking at the text, which is not practical ). The cost of using LV
    // is having to wrap an MDC.put/remove around the log method.  This has been done using the Logger
    // class in com.welmevan.james.commons.

    public void info(String method, Event type) {
        // The message is empty; the event and the method travel only in the diagnostic context, so
        // a layout has to print those keys to show anything. The event key is set and removed even
        // when info is disabled, because the level check happens inside logger.info.
        MDC.put( LV_EVENT, type.mName );
        logger.info(method, "");
        MDC.remove( LV_EVENT );
    }

    public void debug(String method, Event type) {
        MDC.put( LV_EVENT, type.mName );
        logger.debug(method, "");
        MDC.remove( LV_EVENT );

    }

    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    // --- PUBLIC STATIC METHODS ----
    //
    public static PerformanceLogger getLogger(String name) {
        return new PerformanceLogger(name);
    }

    public static PerformanceLogger getLogger(String name, Logger.Module module) {
        return new PerformanceLogger(name, module);
    }

    public static PerformanceLogger getLogger(Class clazz) {
       return new PerformanceLogger(clazz);
    }

    public static PerformanceLogger getLogger(Class clazz, Logger.Module module) {
       return new PerformanceLogger(clazz, module);
    }

    // --- SHARED CLASSES ----
    //

    public final static class Event {
        /**
         * The private constructor leaves METHOD_ENTRY and METHOD_EXIT as the only instances.
         */
        private final String mName;

        private Event(String name) {
            mName = name;
        }

        public static final Event METHOD_ENTRY = new Event("ENTRY");
        public static final Event METHOD_EXIT = new Event("EXIT");

        /**
         * Compared by name rather than by reference.
         */
        public boolean equals(Object o) {
            if (o instanceof Event) {
                return mName.equals(((Event)o).mName);
            }
            else {
                return false;
            }
        }
    }
}
