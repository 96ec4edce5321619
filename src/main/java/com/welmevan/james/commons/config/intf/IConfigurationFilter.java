package com.welmevan.james.commons.config.intf;

/**
 * Filter deciding which configuration keys are accepted.
 */
public interface IConfigurationFilter {
    /**
     * @param propertyName the name of the property
     * @return true if the propertyName is accepted by this filter
     */
    public boolean acceptKey(String propertyName);

}
