package com.welmevan.james.commons.config.impl;

import com.welmevan.james.commons.config.intf.IConfiguration;

/**
 * Implementation of {@link IConfiguration} that can encapsulate any other
 * {@link IConfiguration} in order to decorate its basic behaviour.
 * 
 * 
 */
public class ProxyConfiguration implements IConfiguration {

  /**
   * Stays null until setConfiguration is called. Every delegating method dereferences it, so
   * earlier calls throw NullPointerException.
   */
  private IConfiguration mCfg = null;

  /**
   * Default constructor. One needs to call setConfiguration before any other method
   * is used.
   */
  public ProxyConfiguration() {
  }

  /**
   * Constructor.
   * 
   * @param cfg
   *            The starting configuration.
   */
  public ProxyConfiguration(IConfiguration cfg) {
    setConfiguration(cfg);
  }

  /**
   * Sets the delegated {@link IConfiguration} instance.
   * 
   * @param cfg
   *            The {@link IConfiguration} instance.
   */
  public void setConfiguration(IConfiguration cfg) {
    // Later calls go to the new delegate. An IValues obtained earlier from getValues still belongs
    // to the old one.
    mCfg = cfg;
  }

  /**
   * Returns the delegated {@link IConfiguration} instance.
   */
  public IConfiguration getConfiguration() {
    return mCfg;
  }

  /*
   * (non-Javadoc)
   * 
   * @see IConfiguration#getValues()
   */
  public IConfiguration.IValues getValues() {
    return mCfg.getValues();
  }

  /*
   * (non-Javadoc)
   * 
   * @see IConfiguration#getProperties()
   */
  public IConfiguration.IProperties getProperties() {
    return mCfg.getProperties();
  }

  /*
   * (non-Javadoc)
   * 
   * @see IConfiguration#getKeys()
   */
  public String[] getKeys() {
    return mCfg.getKeys();
  }

  /*
   * (non-Javadoc)
   * 
   * @see IConfiguration#containsKey(java.lang.String)
   */
  public boolean containsKey(String key) {
    return mCfg.containsKey(key);
  }

  /*
   * (non-Javadoc)
   * 
   * @see IConfiguration#refresh()
   */
  public boolean refresh() {
    return mCfg.refresh();
  }

}
