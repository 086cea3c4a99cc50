package com.soldator.util;

/**
 * Class representing a time unit (e.g. seconds, minutes, days). Contains static methods for parsing and validation.
 */
public class TimeUnit 
{
    /**
     * The entries of m_units and m_secs correspond by index. For example, "hours" at index 2 maps
     * to 3600 seconds.
     */
    private static String[] m_units = {"seconds", "minutes", "hours", "days"};
    private static int[] m_secs = {1, 60, 3600, 86400};
    
    private String m_name;

    /**
     * Returns parsed unit name.  If argument 'name" is NULL, returns the first value in the getValues() list.
     * @param name Name of the time unit.
     * @return  Parsed unit name.
     */
    public static String parse(String name)
    {
        if (name==null)
            return m_units[0];
        
        for (int n=0;n<m_units.length;n++)
        {
            if (m_units[n].equalsIgnoreCase(name))
                return m_units[n];
        }

        // An unknown name falls back to "seconds", the same as null, so parse never returns null.
        return m_units[0];   
    }

    /**
     * Returns the number of seconds represented by the unit name.
     * @param name Name of the time unit.
     * @return Number of seconds represented by the unit name. 
     */
    public static int numSecondsFor(String name)
    {
        if (name==null)
            return 0;
        
        for (int n=0;n<m_units.length;n++)
        {
            if (m_units[n].equalsIgnoreCase(name))
                return m_secs[n];
        }

        // An unknown or null name gives 0 seconds, unlike parse, which falls back to "seconds".
        return 0;   
    }

    /**
     * Returns available time units.
     * @return array containing time unit names. 
     */
    public static String[] getValues()
    {
        // Returns the internal array itself, so a caller that changes it also changes what parse
        // and numSecondsFor see.
        return m_units;
    }

}
