package com.welmevan.james.commons.crypto.intf;

/**
 * Manages the registered crypto services
 */
public interface ICryptoServiceManager
{
    /**
     * Returns the default crypto service instance.
     * @return    Instance of the default crypto service
     */
    public ICryptoService getService();

    /**
     * Returns the crypto service instance from the list of registered services.
     * @param  name    The name of the crypto algorithm
     * @return    Instance of the named crypto service
     */
	public ICryptoService getService(String name);

    /**
     * Adds a new crypto service to the registered crypto services.
     * @param    service    Registered crypto service.
     */
    public void addService(ICryptoService service);
}
