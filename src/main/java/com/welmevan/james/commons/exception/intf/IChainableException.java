package com.welmevan.james.commons.exception.intf;

/**
 * The IChainableException interface is implemented by Exception classes that chain a cause.
 */
public interface IChainableException{

    /**
     * Returns the chained cause of the Exception.
     *
     * @return    The original Throwable.
     */
    public Throwable getCause();

}
