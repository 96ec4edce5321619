package com.welmevan.james.commons.config.impl;

import com.welmevan.james.commons.config.intf.IConfiguration;
import com.welmevan.james.commons.config.intf.IConfigurationFilter;
import com.welmevan.james.commons.misc.impl.Logger;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Implementation of {@link IConfiguration} that wraps another {@link IConfiguration} and 
 * ensures that only the configuration parameters matching the {@link IConfigurationFilter} are returned.
 * 
 */
public class FilteredConfiguration implements IConfiguration {
  private static final Logger.Module MOD = new Logger.Module( "CFG");
  private static final Logger LOG = Logger.getLogger( FilteredConfiguration.class, MOD);
  private IConfiguration mCfg;
  private IConfigurationFilter mFilter;
  /**
   * A single Values instance is shared. Each call fetches mCfg.getValues() afresh, so it always
   * reads the delegate's current values.
   */
  private final IConfiguration.IValues mValues = new Values();

  /**
   * Constructor.
   * 
   * @param cfg An IConfiguration instance (delegate) that we will use as source of data (without any filtering).
   * @param filter The filter object that will be used to make the "filtering hole" on the wrapped IConfiguration.
   */
  public FilteredConfiguration( IConfiguration cfg, IConfigurationFilter filter) {
    mCfg = cfg;
    mFilter = filter;
  }
  
  /*
   * (non-Javadoc)
   * @see IConfiguration#getValues()
   */
  public IConfiguration.IValues getValues() {
    return mValues;
  }

  /*
   * (non-Javadoc)
   * @see IConfiguration#getProperties()
   */
  public IConfiguration.IProperties getProperties() {
    // IProperties declares no members, so the wrapped configuration's object is handed on as it is.
    return mCfg.getProperties();
  }
  
  /*
   * (non-Javadoc)
   * @see IConfiguration#getKeys()
   */
  public String[] getKeys() {
    // returns the keys of the wrapped configuration that the filter accepts
    String[] keys = mCfg.getKeys();
    Collection accepted = new LinkedList();
    for( int i = 0; i < keys.length; i++) {
      if( mFilter.acceptKey( keys[i])) {
        accepted.add( keys[i]);
      }
    }
    return (String[]) accepted.toArray( new String[accepted.size()]);
  }

  /*
   * (non-Javadoc)
   * @see IConfiguration#containsKey(String)
   */
  public boolean containsKey( String key) {
    // A key that the filter rejects is not contained, as for the Values getters.
    return mFilter.acceptKey( key) && mCfg.containsKey( key);
  }

  /*
   * (non-Javadoc)
   * @see IConfiguration#refresh()
   */
  public boolean refresh() {
    // Only the wrapped data is reloaded; the filter stays the same.
    return mCfg.refresh();
  }

  /**
   * The throwing getters report a filtered-out key with the same "Key not found" exception a
   * missing key would give, so callers cannot tell the two apart. The defaulting getters return
   * the caller's default instead.
   */
  private class Values implements IConfiguration.IValues {
    private void testKey( String key) throws IConfiguration.Exception {
      // The filter is tested before the delegate is touched, so a rejected key never reaches the
      // wrapped configuration.
      if( !mFilter.acceptKey( key)) {
        String msg = "Key not found [" + key + "]";
        LOG.error( "testKey", msg);
        throw new IConfiguration.Exception( msg); 
      }
    }
    
    public String getStringValue( String key) throws IConfiguration.Exception {
      testKey( key);
      return mCfg.getValues().getStringValue( key); 
    }

    /**
     * Getter for sensitive string values.
     * 
     * @param key The key of the value that should be returned.
     * @return The matching string.
     * @throws IConfiguration.Exception In case the key is not in the filter or in case the value can't be found in 
     *         the underlying ({@link IConfiguration}) instance. 
     * 
     * @see IConfiguration.IValues#getSensitiveStringValue(String)
     */
    public String getSensitiveStringValue( String key) throws IConfiguration.Exception {
      testKey( key);
      // testKey logs the key on rejection; the value itself is never logged here.
      return mCfg.getValues().getSensitiveStringValue( key);
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getDecryptedStringValue(String, String)
     */
    public String getDecryptedStringValue( String key, String keyOfCryptoKeyFile) throws IConfiguration.Exception {
      testKey( key);
      // Only key is checked against the filter; keyOfCryptoKeyFile is passed to the delegate
      // unchecked.
      return mCfg.getValues().getDecryptedStringValue( key, keyOfCryptoKeyFile);
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getIntValue(String)
     */
    public int getIntValue( String key) throws IConfiguration.Exception {
      testKey( key);
      return mCfg.getValues().getIntValue( key); 
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getLongValue(String)
     */
    public long getLongValue( String key) throws IConfiguration.Exception {
      testKey( key);
      return mCfg.getValues().getLongValue( key); 
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getDoubleValue(String)
     */
    public double getDoubleValue( String key) throws IConfiguration.Exception {
      testKey( key);
      return mCfg.getValues().getDoubleValue( key); 
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getBooleanValue(String)
     */
    public boolean getBooleanValue( String key) throws IConfiguration.Exception {
      testKey( key);
      return mCfg.getValues().getBooleanValue( key); 
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getStringArrayValue(String)
     */
    public String[] getStringArrayValue( String key) throws IConfiguration.Exception {
      testKey( key);
      return mCfg.getValues().getStringArrayValue( key); 
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getStringCollectionValue(String)
     */
    public Collection getStringCollectionValue( String key) throws IConfiguration.Exception {
      testKey( key);
      return mCfg.getValues().getStringCollectionValue( key); 
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getClassValue(String)
     */
    public Class getClassValue( String key) throws IConfiguration.Exception {
      testKey( key);
      return mCfg.getValues().getClassValue( key); 
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getClassValueWithClassLoader(String, ClassLoader)
     */
    public Class getClassValueWithClassLoader( String key, ClassLoader cloader) throws IConfiguration.Exception {
      testKey( key);
      // The class loader is passed through as given; what a null loader means is left to the
      // delegate.
      return mCfg.getValues().getClassValueWithClassLoader( key, cloader); 
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getStringValue(String, String)
     */
    public String getStringValue( String key, String def) {
      // Unlike the throwing variant, a filtered key is no error here: it is logged at debug level
      // and def is returned.
      if( mFilter.acceptKey( key)) {
        return mCfg.getValues().getStringValue( key, def);
      }
      else {
        LOG.debug( "getStringValue", "Key filtered out [" + key + "]");
        // def is returned as given, null included.
        return def;
      }
    }

    /**
     * Getter for sensitive string values.
     * 
     * @param key The key of the value that should be returned.
     * @param def The value returned in case the key is filtered out or not found.
     * @return The matching string, or <code>def</code>.
     * 
     * @see IConfiguration.IValues#getSensitiveStringValue(String, String)
     */
    public String getSensitiveStringValue( String key, String def){
      if( mFilter.acceptKey( key)) {
        return mCfg.getValues().getSensitiveStringValue( key, def);
      }
      else {
        LOG.debug( "getSensitiveStringValue", "Key filtered out [" + key + "]");
        return def;
      }
    }
    
    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getIntValue(String, int)
     */
    public int getIntValue( String key, int def) {
      if( mFilter.acceptKey( key)) {
        return mCfg.getValues().getIntValue( key, def); 
      }
      else {
        LOG.debug( "getIntValue", "Key filtered out [" + key + "]");
        return def;
      }
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getLongValue(String, long)
     */
    public long getLongValue( String key, long def) {
      if( mFilter.acceptKey( key)) {
        return mCfg.getValues().getLongValue( key, def); 
      }
      else {
        LOG.debug( "getLongValue", "Key filtered out [" + key + "]");
        return def;
      }
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getDoubleValue(String, double)
     */
    public double getDoubleValue( String key, double def) {
      if( mFilter.acceptKey( key)) {
        return mCfg.getValues().getDoubleValue( key, def); 
      }
      else {
        LOG.debug( "getDoubleValue", "Key filtered out [" + key + "]");
        return def;
      }
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getBooleanValue(String, boolean)
     */
    public boolean getBooleanValue( String key, boolean def) {
      if( mFilter.acceptKey( key)) {
        return mCfg.getValues().getBooleanValue( key, def); 
      }
      else {
        LOG.debug( "getBooleanValue", "Key filtered out [" + key + "]");
        return def;
      }
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getStringArrayValue(String, String[])
     */
    public String[] getStringArrayValue( String key, String[] def) {
      if( mFilter.acceptKey( key)) {
        return mCfg.getValues().getStringArrayValue( key, def); 
      }
      else {
        LOG.debug( "getStringArrayValue", "Key filtered out [" + key + "]");
        return def;
      }
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getStringCollectionValue(String, Collection)
     */
    public Collection getStringCollectionValue( String key, Collection def) {
      if( mFilter.acceptKey( key)) {
        return mCfg.getValues().getStringCollectionValue( key, def); 
      }
      else {
        LOG.debug( "getStringCollectionValue", "Key filtered out [" + key + "]");
        return def;
      }
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getClassValue(String, Class)
     */
    public Class getClassValue( String key, Class def) {
      // Goes through the class-loader variant with a null loader, so the filter check happens in
      // one place.
      return getClassValueWithClassLoader( key, null, def);
    }

    /*
     * (non-Javadoc)
     * @see IConfiguration.IValues#getClassValueWithClassLoader(String, ClassLoader, Class)
     */
    public Class getClassValueWithClassLoader( String key, ClassLoader classloader, Class def) {
      if( mFilter.acceptKey( key)) {
        return mCfg.getValues().getClassValueWithClassLoader( key, classloader, def); 
      }
      else {
        LOG.debug( "getClassValueWithClassLoader", "Key filtered out [" + key + "]");
        return def;
      }
    }
  }

}
