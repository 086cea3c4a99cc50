/*
 * Fixed set of three database identities, compared by reference, whose toString gives the name;
 * the private constructor prevents further instances.
 */
package com.hp.nas.query.dialect;

public class DatabaseType
{
    public static final DatabaseType Oracle = new DatabaseType("Oracle");
    public static final DatabaseType MySql = new DatabaseType("MySql");
    public static final DatabaseType SqlServer = new DatabaseType("SqlServer");

    private final String myName;

    private DatabaseType(String name)
    {
        myName = name;
    }

    public String toString()
    {
        return myName;
    }
}
