package com.welmevan.james.commons.config.impl;

import com.welmevan.james.commons.config.intf.IConfiguration;
import com.welmevan.james.commons.misc.impl.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

/**
 * Implementation of {@link IConfiguration} that loads its data from a DB table.
 * 
 */
public class DBConfiguration extends Configuration
{
  private static final Logger LOG = Logger.getLogger( DBConfiguration.class);
  private DataSource mDs;
  private TableInfo mTableInfo;
  
  /**
   * Where to get the configuration from. 
   */
  public static class TableInfo {
    private static final String PROPERTY_KEY_FIELD_DEFAULT = "KEY";
    private static final String PROPERTY_VALUE_FIELD_DEFAULT = "VALUE";
    private String mTableName;
    private String mPropertyKeyField;
    private String mPropertyValueField;

    /**
     * Constructor.
     * 
     * @param tableName The table name that the properties will loaded from.
     * 
     * The property key and value fields are set to their defaults:<br>
     * propertyName field default is "KEY"<br>
     * propertyValue field default is "VALUE"
     */
    public TableInfo( String tableName) {
      mTableName = tableName;
      mPropertyKeyField = PROPERTY_KEY_FIELD_DEFAULT;
      mPropertyValueField = PROPERTY_VALUE_FIELD_DEFAULT;
    }
    
    /**
     * Constructor.
     * 
     * @param tableName The table name that the properties will loaded from.
     * @param propertyKeyField The table's key field that will get loaded with the keys (property names). 
     * @param propertyValueField The table's value field that will get loaded with the values (property values). 
     */
    public TableInfo( String tableName, String propertyKeyField, String propertyValueField) {
      mTableName = tableName;
      mPropertyKeyField = propertyKeyField;
      mPropertyValueField = propertyValueField;
    }
  }
  
  /**
   * Loads the table info from the DB.
   * 
   * @throws IConfiguration.Exception in case the table info could not be loaded.
   */
  private void load() throws IConfiguration.Exception {
    checkDataSource();
    try {  
      Connection conn = mDs.getConnection();
      try {
        // The statement text is built from the TableInfo names as given. getString below reads the
        // columns back by those same names, so they must match the result column labels.
        PreparedStatement stmt = conn.prepareStatement("SELECT " + mTableInfo.mPropertyKeyField + "," + mTableInfo.mPropertyValueField + " FROM " + mTableInfo.mTableName);
        try {
          // Each load fills a fresh Properties. setProperties is reached only after every row was
          // read, so a failed query keeps the last loaded set.
          Properties props = new Properties();
          ResultSet rs = stmt.executeQuery();
          while( rs.next()) {
            // For duplicate keys the last row read wins, and row order is not fixed without ORDER
            // BY. A NULL in either column fails the load like any other SQL error.
            String key = rs.getString( mTableInfo.mPropertyKeyField);
            String value = rs.getString( mTableInfo.mPropertyValueField);
            if( key == null || value == null) {
              throw new SQLException( "NULL key or value in " + getPropertySourceString());
            }
            props.put( key, value);  
          }
          setProperties( props);
          LOG.debug( "load", "Properties loaded: " + props); 
        }
        finally {
          // The nested finally blocks close the statement before the connection, also when the
          // query throws.
          stmt.close();  
        }
      }
      finally {
        conn.close();
      } 
    }
    catch( SQLException e) {
      String msg = "Can't load DB configuration for " + getPropertySourceString();
      LOG.error( "load", msg, e);
      throw new IConfiguration.Exception( msg, e);
    }
  }
  
  /**
   * Checks that the dataSource member is not null. 
   * 
   * @throws IConfiguration.Exception in case the dataSource member is null.
   */
  private void checkDataSource() throws IConfiguration.Exception{
    // This check runs before getConnection, so a missing DataSource is reported as a configuration
    // exception with the table description.
    if( mDs == null) {
      String msg = "No DataSource provided! " + getPropertySourceString();
      LOG.error( "checkDataSource", msg);
      throw new IConfiguration.Exception( msg);
    }    
  }
  
  /**
   * Tells where we are: which table, which fields.
   * 
   * @return A string describing which table, which key field, which value field is used.
   */
  private String getPropertySourceString() {
    return "[tableName=" + mTableInfo.mTableName + ", protertyNameField=" + mTableInfo.mPropertyKeyField + ", propertyValueField=" + mTableInfo.mPropertyValueField + "]";
  }
  
  /**
   * Constructor.
   * 
   * @param ds The DataSource to load the properties from.
   * @param tableInfo The table that the properties will loaded from.
   * 
   * @throws IConfiguration.Exception in case the properties could not be loaded.
   */
  public DBConfiguration( DataSource ds, TableInfo tableInfo) throws IConfiguration.Exception {
      // A null tableInfo fails here with a NullPointerException from the log call below, before
      // any data source check.
      mDs = ds;
      mTableInfo = tableInfo;
      LOG.info( "constructor", getPropertySourceString());
      // Loading happens eagerly, so an unreadable table makes construction itself throw.
      load();
  }
  
  /* (non-Javadoc)
   * @see IConfiguration#refresh()
   */
  public boolean refresh() {
    // Failure is reported as false, not thrown, and the previously loaded properties stay in
    // effect.
    try {
      load();
      LOG.info( "refresh", "done " + getPropertySourceString());
      return true;
    }
    catch( IConfiguration.Exception e) {
      LOG.error( "refresh", "failed " + getPropertySourceString());
      return false;  
    }
  }

    
}
