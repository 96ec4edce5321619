package com.welmevan.james.commons.misc.impl;

import org.apache.log4j.MDC;

/**
 * JAMES specific logging. It contains methods for the common logging categories contained in the Logger class. All methods
 * take the name of the calling method and a message, which are placed into the log4j diagnostic context together with the module
 */
public final class Logger
{
    // ---- PUBLIC STATIC CLASSES ----
    //
    public static class Module {
        /**
         * The name is read only within this package, when it is placed under the module key of the
         * diagnostic context.
         */
        String mName;

        public Module(String name) {
            mName = name;
        }

        String getName() {
            return mName;
        }
    }

    // ---- PRIVATE STATIC FIELDS ----
    //
    private final static String LV_MODULE = "james.log.module";
    private final static String LV_METHOD = "james.log.method";
    private final static String LV_THREAD_ID = "james.log.threadID";

    // ---- PRIVATE FIELDS ----
    //
    private final Module mModule;
    private final org.apache.log4j.Logger mLog4j;
    /**
     * Each Logger instance has its own ThreadLocal. The value is computed once per thread on first
     * use, as the hex form of the thread's hash code: 305419896 gives "12345678".
     */
    private ThreadLocal mThreadID = new ThreadLocal() {

        protected synchronized Object initialValue() {
            return Integer.toHexString(Thread.currentThread().hashCode());
        }
    };

    // ---- CONSTRUCTORS ----
    private Logger(String name) {
        // A null module means no module key is placed in the diagnostic context.
        this(name, null);
    }

    private Logger(String name, Module module) {
        mLog4j = org.apache.log4j.Logger.getLogger(name);
        mModule = module;
    }

    private Logger(Class clazz) {
        this(clazz, null);
    }

    private Logger(Class clazz, Module module) {
        mLog4j = org.apache.log4j.Logger.getLogger(clazz);
        mModule = module;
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

    public void fatal(String method, String message) {
        // The keys must be in the diagnostic context before the log call, because log4j reads them
        // when the event is logged.
        if ( mModule != null ) {
            // Place the Latest Module into Log4J Diagnostic Context
            MDC.put( LV_MODULE, mModule.getName() );
        }
        // The thread id is set on every call and never removed, so it stays in this thread's
        // diagnostic context for later log calls.
        MDC.put( LV_THREAD_ID, mThreadID.get() );
        MDC.put( LV_METHOD, method );
        // POST Message to the Log4J Logger

        mLog4j.fatal( message );
        // Remove (reset) Log4J Diagnostic Context
        MDC.remove( LV_METHOD );
        // Method and module keys are removed after logging so they do not label unrelated messages
        // logged later on this thread. The module key is removed only when it was put.
        if ( mModule != null ) {
            MDC.remove( LV_MODULE );
        }
    }

    /**
     * Same context handling as the two-argument form, with the Throwable passed on to log4j.
     */
    public void fatal(String method, String message, Throwable t)
    {
        if ( mModule != null ) {
            MDC.put( LV_MODULE, mModule.getName() );
        }
        MDC.put( LV_THREAD_ID, mThreadID.get() );
        MDC.put( LV_METHOD, method );
        mLog4j.fatal( message, t );
        MDC.remove( LV_METHOD );
        if ( mModule != null ) {
            MDC.remove( LV_MODULE );
        }
    }

    /**
     * Like fatal, error and warn always set up the diagnostic context, whatever level is enabled.
     */
    public void error(String method, String message) {
        if ( mModule != null ) {
            MDC.put( LV_MODULE, mModule.getName() );
        }
        MDC.put( LV_THREAD_ID, mThreadID.get() );
        MDC.put( LV_METHOD, method );
        mLog4j.error( message );
        MDC.remove( LV_METHOD );
        if ( mModule != null ) {
            MDC.remove( LV_MODULE );
        }
    }

    public void error(String method, String message, Throwable t) {
        if ( mModule != null ) {
            MDC.put( LV_MODULE, mModule.getName() );
        }
        MDC.put( LV_THREAD_ID, mThreadID.get() );
        MDC.put( LV_METHOD, method );
        mLog4j.error( message, t );
        MDC.remove( LV_METHOD );
        if ( mModule != null ) {
            MDC.remove( LV_MODULE );
        }
    }

    public void warn(String method, String message) {
        if ( mModule != null ) {
            MDC.put( LV_MODULE, mModule.getName() );
        }
        MDC.put( LV_THREAD_ID, mThreadID.get() );
        MDC.put( LV_METHOD, method );
        mLog4j.warn( message );
        MDC.remove( LV_METHOD );
        if ( mModule != null ) {
            MDC.remove( LV_MODULE );
        }
    }

    public void warn(String method, String message, Throwable t) {
        if ( mModule != null ) {
            MDC.put( LV_MODULE, mModule.getName() );
        }
        MDC.put( LV_THREAD_ID, mThreadID.get() );
        MDC.put( LV_METHOD, method );
        mLog4j.warn( message, t );
        MDC.remove( LV_METHOD );
        if ( mModule != null ) {
            MDC.remove( LV_MODULE );
        }
    }

    /**
     * The level check comes first so that a disabled info message costs no diagnostic context
     * work.
     */
    public void info(String method, String message) {
        if ( !mLog4j.isInfoEnabled() )
            return;
        if ( mModule != null ) {
            MDC.put( LV_MODULE, mModule.getName() );
        }
        MDC.put( LV_THREAD_ID, mThreadID.get() );
        MDC.put( LV_METHOD, method );
        mLog4j.info( message );
        MDC.remove( LV_METHOD );
        if ( mModule != null ) {
            MDC.remove( LV_MODULE );
        }
    }

    public void info(String method, String message, Throwable t) {
        if ( !mLog4j.isInfoEnabled() )
            return;
        if ( mModule != null ) {
            MDC.put( LV_MODULE, mModule.getName() );
        }
        MDC.put( LV_THREAD_ID, mThreadID.get() );
        MDC.put( LV_METHOD, method );
        mLog4j.info( message, t );
        MDC.remove( LV_METHOD );
        if ( mModule != null ) {
            MDC.remove( LV_MODULE );
        }
    }

    /**
     * As with info, returns before touching the diagnostic context when debug is disabled.
     */
    public void debug(String method, String message) {
        if ( !mLog4j.isDebugEnabled() )
            return;
        if ( mModule != null ) {
            MDC.put( LV_MODULE, mModule.getName() );
        }
        MDC.put( LV_THREAD_ID, mThreadID.get() );
        MDC.put( LV_METHOD, method );
        mLog4j.debug( message );
        MDC.remove( LV_METHOD );
        if ( mModule != null ) {
            MDC.remove( LV_MODULE );
        }
    }

    public void debug(String method, String message, Throwable t) {
        if ( !mLog4j.isDebugEnabled() )
            return;
        if ( mModule != null ) {
            MDC.put( LV_MODULE, mModule.getName() );
        }
        MDC.put( LV_THREAD_ID, mThreadID.get() );
        MDC.put( LV_METHOD, method );
        mLog4j.debug( message, t );
        MDC.remove( LV_METHOD );
        if ( mModule != null ) {
            MDC.remove( LV_MODULE );
        }
    }

    /**
     * Lets callers skip building costly messages when info is off.
     */
    public boolean isInfoEnabled() {
        return mLog4j.isInfoEnabled();
    }

    public boolean isDebugEnabled() {
        return mLog4j.isDebugEnabled();
    }

    // --- PUBLIC STATIC METHODS ----
    //
    public static Logger getLogger(String name) {
        // Every call creates a new instance with its own thread id cache; the log4j logger
        // underneath is shared by name.
        return new Logger(name);
    }

    public static Logger getLogger(String name, Module module) {
        return new Logger(name, module);
    }

    public static Logger getLogger(Class clazz) {
        return new Logger(clazz);
    }

    public static Logger getLogger(Class clazz, Module module) {
        return new Logger(clazz, module);
    }

}
