/*
 * Wraps a short access level, from NONE (0) up to SENTINEL_ADMIN (4), with one shared instance for
 * each level above NONE. toString gives the display label, and any level outside 1 to 4, including
 * NONE, shows as "Privilege: None".
 */
package com.soldator.security;

/**
 * Privilege class.
 */
public class Privilege
{
	public static final short NONE = 0;
	public static final short SENTINEL_READ = 1;
	public static final short SENTINEL_WRITE = 2;
	public static final short SENTINEL_POWER = 3;
	public static final short SENTINEL_ADMIN = 4;
    
	public static final Privilege READ = new Privilege(SENTINEL_READ);
	public static final Privilege WRITE = new Privilege(SENTINEL_WRITE);
	public static final Privilege POWER = new Privilege(SENTINEL_POWER);
	public static final Privilege ADMIN = new Privilege(SENTINEL_ADMIN);
    
	/**
	 * Set only by the constructor, which accepts any short, not just 0 to 4.
	 */
	private short level;

	/**
	 * Constructor for Privilege.
	 */
	public Privilege(short level)
	{
		super();
		this.level = level;
	}
    
	/**
	 * Returns the level.
	 * @return short
	 */
	public short getLevel()
	{
		return level;
	}

    public String toString()
    {
        // For example level 3 prints "Power", while 0 or 7 falls to the default label.
        switch (level)
        {
            case SENTINEL_READ: return "Limited Access";
            case SENTINEL_WRITE: return "Full Access";
            case SENTINEL_POWER: return "Power";
            case SENTINEL_ADMIN: return "Admin";
            default: return "Privilege: None";
        }
    }
}
