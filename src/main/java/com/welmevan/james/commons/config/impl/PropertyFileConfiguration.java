package com.welmevan.james.commons.config.impl;

import com.welmevan.james.commons.config.intf.IConfiguration;
import com.welmevan.james.commons.misc.impl.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Implementation of {@link IConfiguration} that loads its data from a property file.
 * 
 */
public class PropertyFileConfiguration extends Configuration {
  private static final Logger LOG = Logger.getLogger( PropertyFileConfiguration.class);
  private ClassLoader mClassLoader;
  private File mFile;

  // auxiliary method:
  private String stateAsString() {
    if( mClassLoader != null) {
      return "file=" + mFile.getPath() + " classloader=" + mClassLoader.getClass().getName();
    }
    else {
      return "file=" + mFile.getPath() + " fileAbs=" + mFile.getAbsolutePath();
    }
  }

  /*
   * Gets an input stream for the properties file, using either the classloader
   * or the filesystem as required.
   * 
   * @throws IConfiguration.Exception
   */
  private InputStream getInputStream() throws IConfiguration.Exception {
    InputStream is = null;
    // A null class loader selects the file system. Otherwise the path is used as a resource name.
    if( mClassLoader == null) {
      try {
        is = new FileInputStream( mFile);
      }
      catch( FileNotFoundException e) {
        String error = "Could not open the configuration file [" + stateAsString() + "]";
        LOG.error( "getInputStream", error);
        throw new IConfiguration.Exception( error, e);
      }
    }
    else {
      // Resource names are separated by '/' whatever the file system uses.
      is = mClassLoader.getResourceAsStream( mFile.getPath().replace( File.separatorChar, '/'));
      // getResourceAsStream signals a missing resource with null rather than an exception, hence
      // this check.
      if( is == null) {
        String error = "Could not open the configuration file [" + stateAsString() + "]";
        LOG.error( "getInputStream", error);
        throw new IConfiguration.Exception( error);
      }
    }
    return is;
  }
  
  /**
   * Loads the property file.
   * 
   * @throws IConfiguration.Exception in case the property file could not be loaded.
   */
  private void load() throws IConfiguration.Exception {
    InputStream is = null;
    try {
      is = getInputStream();
      // Each load fills a fresh Properties, so keys removed from the file are gone after refresh.
      Properties properties = new Properties();
      properties.load( is);
      setProperties( properties);
    }
    catch( IOException e) {
      String error = "Error when loading configuration [" + stateAsString() + "]";
      LOG.error( "load", error);
      throw new IConfiguration.Exception( error, e);
    }
    finally {
      // The stream is closed on success and failure alike. A close error is only logged, so it
      // does not replace the load result or exception.
      try {
        if( is != null) {
          is.close();
        }
      }
      catch( IOException e) {
        LOG.error( "load", "error (ignored) when closing configuration file [" + stateAsString() + "]");
      }
    }
  }

  /**
   * Constructor.
   * 
   * @param fileName The property file path.
   * 
   * @throws IConfiguration.Exception in case the property file could not be loaded from the file system.
   */
  public PropertyFileConfiguration( String fileName) throws IConfiguration.Exception {
    // A relative fileName is resolved against the working directory, which is why the absolute
    // path is logged.
    mFile = new File( fileName);
    LOG.info( "constructor$str", "fileName=" + fileName + " abs-path=" + mFile.getAbsolutePath());
    load();
  }

  /**
   * Constructor. 
   * 
   * @param fileName The path to the property file.
   * @param classLoader The class loader that will be used.
   * 
   * @throws IConfiguration.Exception in case the property file could not be loaded using the given 
   *         {@link ClassLoader}.
   */
  public PropertyFileConfiguration( final String fileName, final ClassLoader classLoader) throws IConfiguration.Exception {
    mFile = new File( fileName);
    mClassLoader = classLoader;
    // A null classLoader throws NullPointerException here, before anything is loaded.
    LOG.info( "constructor$str_cl", "fileName=" + fileName + " classLoader=" + classLoader.getClass().getName());
    load();
  }

  /**
   * Constructor.
   * 
   * @param basePath The base directory of the property file.
   * @param fileName The property file path.
   * 
   * @throws IConfiguration.Exception In case the property file could not be loaded from the file system.
   */
  public PropertyFileConfiguration( final String basePath, final String fileName) throws IConfiguration.Exception {
    // With a null basePath, the File(String, String) constructor resolves fileName on its own.
    mFile = new File( basePath, fileName);
    LOG.debug( "constructor$str_str", "basePath= " + basePath + " fileName=" + fileName + " abs-path=" + mFile.getAbsolutePath());
    load();
  }

  /**
   * Constructor.
   * 
   * @param basePath The base path, supposed to be part of the classpath.
   * @param fileName The property file path.
   * @param classLoader The class loader that will be used.
   * 
   * @throws IConfiguration.Exception In case the property file could not be loaded using the given 
   *         {@link ClassLoader}.
   */
  public PropertyFileConfiguration( final String basePath, final String fileName, final ClassLoader classLoader) throws IConfiguration.Exception {
    // With a class loader, the combined path becomes the resource name.
    mFile = new File( basePath, fileName);
    mClassLoader = classLoader;
    LOG.info( "constructor$str_str_cl", "basePath= " + basePath + " fileName=" + fileName + " classLoader=" + classLoader.getClass().getName());
    load();
  }

  /* (non-Javadoc)
   * @see IConfiguration#refresh()
   */
  public boolean refresh() {
    // A failed reload returns false instead of throwing.
    try {
      load();
      LOG.info( "refresh", "done [" + stateAsString() + "]");
      return true;
    }
    catch( IConfiguration.Exception e) {
      LOG.error( "refresh", "failed [" + stateAsString() + "]");
      return false;  
    }
  }
  
}
