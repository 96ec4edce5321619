package com.welmevan.james.commons.config.impl;

/**
 * Implementation of {@link IConfiguration} that loads its data from the system properties.
 * 
 */
public class SystemPropertyConfiguration extends Configuration
{

  /**
   * Constructor.
   */
  public SystemPropertyConfiguration() {
    setProperties( System.getProperties());
  }
  
  /*
   * (non-Javadoc)
   * @see IConfiguration#refresh()
   */
  public boolean refresh() {
    // Nothing is reloaded; this always reports success.
    return true;
  }
  
}
