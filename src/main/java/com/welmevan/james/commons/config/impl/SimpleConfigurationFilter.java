package com.welmevan.james.commons.config.impl;

import com.welmevan.james.commons.config.intf.IConfigurationFilter;
import com.welmevan.james.commons.misc.impl.Assertion;
import com.welmevan.james.commons.misc.impl.Logger;

/**
 * An implementation of {@link IConfigurationFilter} interface, that analyzes the key structure. This implementation
 * will accept the keys matching the criteria ({@link Condition}) given in constructor.
 * 
 */
public class SimpleConfigurationFilter implements IConfigurationFilter {
  private static final Logger.Module MOD = new Logger.Module( "CFG");
  private static final Logger LOG = Logger.getLogger( FilteredConfiguration.class, MOD);
  private String mFilterString;
  private Condition mFilterCondition;
  
  /**
   * This class defines the possible conditions that will be tested to accept a key.
   * 
   */
  public static final class Condition {
    /**
     * With the constructor private, STARTS_WITH and CONTAINS are the only instances.
     */
    private String mTag; // it is private to make impossible to define a new one based on tag value
    private Condition( String tag) {
      mTag = tag;
    } // private constructor
    /**
     * Defines the condition '<code>key</code> starts with <code>filter String</code>'.
     */
    public final static Condition STARTS_WITH = new Condition( "STARTS_WITH");
    /**
     * Defines the condition '<code>filter String</code> is contained in <code>key</code>'.
     */
    public final static Condition CONTAINS = new Condition( "CONTAINS");
    
    /**
     * Overrides default equality assurance.
     * 
     * @param o The object to compare.
     * @return true in case the object is an instance of this class and its tag (mTag) equals
     *              this <code>mTag</code>.
     *         false otherwise.
     */
    public boolean equals(Object o) {
     // Compares by tag, not identity.
     return (o instanceof Condition && ((Condition) o).mTag.equals( mTag));
    }
  }
  
  /**
   * Constructor.
   * 
   * @param filterString The string that will be used to test if the key could be part of a returned value.
   * @param filterCondition The condition that will be tested to accept a key. 
   */
  public SimpleConfigurationFilter( final String filterString, final Condition filterCondition) {
    mFilterString = filterString;
    mFilterCondition = filterCondition;
  }
  
  /*
   * (non-Javadoc)
   * @see IConfigurationFilter#acceptKey(java.lang.String)
   */
  public boolean acceptKey(final String key) {
    // Matching is case-sensitive. Example: with filter "db." STARTS_WITH accepts "db.url" but not
    // "my.db.url"; CONTAINS accepts both. An empty filter string accepts every key, and a null key
    // or null condition throws NullPointerException.
    if( mFilterCondition.equals( Condition.STARTS_WITH)) {
      return key.startsWith( mFilterString);
    }
    else if( mFilterCondition.equals( Condition.CONTAINS)) {
      return (key.indexOf( mFilterString) != -1);
    }
    else {
      String msg = "Invalid filter condition";
      LOG.error( "acceptKey:", msg);
      // Only reachable with a condition other than the two constants, which the private
      // constructor rules out. The return below satisfies the method signature.
      Assertion.throwException( msg);
      return false;
    }
  }
  
}
