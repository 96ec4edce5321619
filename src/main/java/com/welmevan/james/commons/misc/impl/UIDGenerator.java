/*
 * Builds identifiers of the form prefix, elapsed milliseconds since the cutoff time, four digits
 * of a random number, a class-wide counter and a per-instance counter, separated by dots. Both
 * counters are six digits and wrap from 999999 back to 1.
 */
package com.welmevan.james.commons.misc.impl;

public class UIDGenerator
{
    // global counter
    private static int gCount = 0;
    // local counter for every instance
    private int count = 0;
    // cutoff time counting from 1/1/2000 0:00 GMT
    private long cutoffTime = 946684800000l;
    private String prefix = "";

    public UIDGenerator ()
    {
    }

    public UIDGenerator ( String prefix )
    {
        this ();
        // A null prefix keeps the empty default, since getUID(String) hands the prefix to
        // StringBuffer.
        if ( prefix != null )
        {
            this.prefix = prefix;
        }
    }

    /**
     * Static synchronization shares one lock across all instances; getCount locks only its own
     * instance.
     */
    private static synchronized String getGlobalCount ()
    {
        gCount++;
        if ( gCount > 999999 )
        {
            gCount = 1;
        }
        // Adding 1000000 and dropping the leading digit zero-pads: 41 becomes "1000041", then
        // "000041".
        return ("" + (gCount + 1000000)).substring (1);
    }

    private synchronized String getCount ()
    {
        count++;
        if ( count > 999999 )
        {
            count = 1;
        }
        return ("" + (count + 1000000)).substring (1);
    }

    public String getUID ( String prefix )
    {
        long now = System.currentTimeMillis ();
        String rndNumber = Double.toString (Math.random ());
        StringBuffer resSID = new StringBuffer (prefix);
        resSID.append (Long.toString (now - cutoffTime));
        resSID.append (".");
        // Characters 5 to 8 of the random number's text: "0.123456789" gives "4567".
        resSID.append (rndNumber.substring (5, 9));
        resSID.append (".");
        resSID.append (getGlobalCount ());
        resSID.append (".");
        resSID.append (getCount ());
        return resSID.toString ();
    }

    public String getUID ()
    {
        return getUID (prefix);
    }

    public String toString ()
    {
        // Each call generates a new identifier and advances both counters.
        return getUID ();
    }

}
