package com.welmevan.james.commons.exception.impl;

import com.welmevan.james.commons.exception.intf.IChainableException;

/**
 * Base class of the checked exceptions. The cause passed in is the one getCause() returns.
 */
public class CheckedException extends Exception implements IChainableException {

    public CheckedException(String message) {
        super(message);
    }

    public CheckedException(String message, Throwable cause) {
        super(message, cause);
    }
}
