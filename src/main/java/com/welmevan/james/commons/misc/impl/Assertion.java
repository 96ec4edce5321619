package com.welmevan.james.commons.misc.impl;

import com.welmevan.james.commons.exception.impl.UncheckedException;

/**
 * Static helper for runtime assertions; it cannot be instantiated, and every failed test is both
 * logged and thrown.
 */
public final class Assertion
{
    // ---- PRIVATE STATIC FIELDS ----
    //
    private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger(Assertion.class);


    /**
     * Disable Instance Creation
     */
    private Assertion() {
    }

    /**
     * Exception thrown when an assertion fails
     */
    public static final class Exception extends UncheckedException {

        /**
         * Private, so only this class creates it; the message joins the reason and the captured
         * stack trace with a newline.
         */
        private Exception(String reason, String trace) {
            super("Assertion Failed:" + reason + "\n" + trace);
        }
    }

    /**
     * THIS METHOD NEVER RETURNS
     * Usually used inside a if else block that assumes some conditions (like null object)
     *
     * @param reason - Variable reason for the assertion. The reason is included in a runtime
     * exception object that is thrown to the calling program
     *
     * @exception Assertion.Exception - the assertion
     */
    public static void throwException(String reason)
    {
        // Testing false always throws, so this call never completes normally.
        test( false, reason );
    }

    /**
     * Test throws an Assertion.Exception if the passed boolean is false. The boolean argument may
     * itself be a function call. The reason parameter should be provided as a meaningful message
     * if the test fails.
     *
     * @param assertionEvaluatesToTrueFlag
     *        - Where this boolean is false it will throw the Assertion.Exception; otherwise it will allow the program flow to proceed
     * @param reason - Variable reason for failure of the assertion. The reason is included
     * in a runtime exception object that is thrown to the calling program
     */
    public static void test(boolean assertionEvaluatesToTrueFlag, String reason)
    {
        if(!assertionEvaluatesToTrueFlag){
            final java.io.ByteArrayOutputStream os = new java.io.ByteArrayOutputStream();
            // The caller's stack is written into the message text, so it shows wherever only the
            // message is logged.
            new Throwable().printStackTrace( new java.io.PrintStream( os ) );
            final Exception exception = new Exception( reason, os.toString() );
            // Logged at fatal before throwing, so the failure is recorded even if a caller catches
            // the exception.
            LOG.fatal("test: " + exception.getMessage());
            throw exception;
        }
    }

}
