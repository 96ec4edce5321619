package com.welmevan.james.commons.exception.impl;

import com.welmevan.james.commons.exception.intf.IChainableException;

/**
 * Base class of the unchecked exceptions. The cause passed in is the one getCause() returns.
 */
public class UncheckedException extends RuntimeException implements IChainableException {

    public UncheckedException(String message) {
        super(message);
    }

    public UncheckedException(String message, Throwable cause) {
        super(message, cause);
    }
}
