package com.welmevan.james.commons.config.impl;

import java.util.Properties;

/**
 * Implementation of {@link IConfiguration} that keeps its data in memory.
 * 
 * 
 */
public class InMemoryConfiguration extends Configuration {

  /**
   * Constructor.
   * 
   * @param properties A {@link Properties} instance from which the data will be retrieved.
   */
  public InMemoryConfiguration(Properties properties) {
    // copies the properties so later changes to the argument are not seen:
    Properties props = (Properties) properties.clone();
    setProperties(props);
  }

  /**
   * Constructor.
   * 
   * @param properties A {@link String} array instance from which the data will be filled in.
   */
  public InMemoryConfiguration(String[] properties) {
    Properties props = new Properties();

    int i;
    int n;
    String s;

    // Each entry is trimmed and split at its first '='. Entries with no '=' or starting with '='
    // are skipped, and so are "k=" and "=" because the length must exceed 2. Examples: " x=1 "
    // gives x -> "1", "a=b=c" gives a -> "b=c", "ab=" gives ab -> "". A later duplicate key
    // replaces the earlier one.
    for (n = 0; n < properties.length; n++) {
      s = properties[n].trim();
      i = s.indexOf('=');
      if (i > 0 && s.length() > 2) {
        props.put(s.substring(0, i), s.substring(i + 1));
      }
    }
    setProperties(props);
  }

  /*
   * (non-Javadoc)
   * @see IConfiguration#refresh()
   */
  public boolean refresh() {
    // The data is fixed at construction, so there is nothing to reload.
    return true;
  }
  
  /* (non-Javadoc)
   * @see Configuration#export(java.util.Properties)
   */
  public void export( Properties properties) {
    super.export( properties);
  }

}
