package com.welmevan.james.commons.crypto.impl;

import com.welmevan.james.commons.crypto.intf.ICryptoService;
import com.welmevan.james.commons.crypto.intf.ICryptoServiceManager;
import com.welmevan.james.commons.misc.impl.Logger;

import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Manager for crypto services. It is the main entry point for case
 * of multiple cryptographic service usage. This manager offers
 * support for named cryptography services.
 */
public class CryptoServiceManager implements ICryptoServiceManager {

    /** Module reference */
    private static final Logger.Module MOD = new Logger.Module("CRYPTO");
    /** Logger for this class */
    private static final Logger LOG = Logger.getLogger(CryptoServiceManager.class, MOD);
    private static final String SUN_JCE = "com.sun.crypto.provider.SunJCE";
    private static final String IBM_JCE = "com.ibm.crypto.provider.IBMJCE";
    private ICryptoService defaultService;
    private Set providers = new HashSet();
    private Map services = new HashMap();

    /**
     * Loads the currently (at time of call) loaded providers into
     * the internal provider store
     */
    private void loadProviders() {
        Provider[] providerA = Security.getProviders();
        LOG.debug("loadProviders", "registered security providers: " + providerA.length);
        for (int i = 0; i < providerA.length; i++) {
            providers.add(providerA[i].getClass().getName());
            LOG.debug("loadProviders", providerA[i].getName() + " class: " + providerA[i].getClass().getName());
        }
    }

    private boolean isProviderDefined(String providerClassName) {
        return providers.contains(providerClassName);
    }

    /**
     * Adds the SunJCE provider, if it is not defined already
     */
    private void addSunJCEProvider() {
        if (isProviderDefined(SUN_JCE)) {
            LOG.info("addSunJCEProvider", "Sun JCE provider is already available - no need to add it [" + SUN_JCE + "]");
            return;
        }
        if (isProviderDefined(IBM_JCE)) {
            LOG.info("addSunJCEProvider", "IBM JCE provider is available - no need to add SUN JCE Provider [" + IBM_JCE + "]");
            return;
        }

        Class providerClass = null;
        try {
            providerClass = Class.forName(SUN_JCE);
            Provider provider = (Provider) providerClass.newInstance();
            Security.addProvider(provider);
            LOG.info("constructor", "added SUN JCE provider [" + SUN_JCE + "]");
        } catch (ClassNotFoundException e) {
            LOG.warn("addSunJCEProvider", "Could not load Sun JCE provider class (ignored)", e);
        } catch (InstantiationException e) {
            LOG.error("constructor", "Could not instantiate JCE provider (ignored)", e);
        } catch (IllegalAccessException e) {
            LOG.error("constructor", "Could not instantiate JCE provider (ignored)", e);
        }
    }

    private CryptoServiceManager() {
        loadProviders();
        addSunJCEProvider();
        defaultService = new DefaultCryptoService();
        addService(defaultService);
    }

    /**
     * Get the default cryptographic service.
     * @return instance of default cryptographic service
     */
    public ICryptoService getService() {
        return defaultService;
    }

    /**
     * Get a named service.
     * @param serviceName name of service being asked for
     * @return the corresponding service, or null if no such service
     * exists.
     */
    public ICryptoService getService(String serviceName) {
        return (ICryptoService) services.get(serviceName);
    }

    /**
     * Add a service. A service named like the default service is
     * rejected unless it is the default service itself.
     * @param service the service to be added
     */
    public void addService(ICryptoService service) {
        String name = service.getName();
        if (!name.equals(defaultService.getName()) || service == defaultService) {
            LOG.info("addService", "added crypto service [" + name + "]");
            services.put(name, service);
        } else {
            LOG.error("addService", "cannot replace default crypto service [" + name + "]");
        }
    }

    /** Singleton instance */
    private static ICryptoServiceManager instance = null;
    /** Get the singleton instance of the default service factory
     * @return the reference to the unique default factory for this
     * crypto service
     */
    public static synchronized ICryptoServiceManager getInstance() {
        if (instance == null) {
            instance = new CryptoServiceManager();
        }
        return instance;
    }
}
