/*
 * Keeps a pool of PerlConnection objects, tracked in two maps from connection to a Long timestamp:
 * one for checked-out connections and one for idle ones. checkOut loops over the synchronized
 * checkOutTry, which reuses a valid idle connection or creates a new one while under the limit;
 * otherwise it waits on the checked-out map. checkIn moves a connection back to the idle map and
 * notifies that same monitor, waking any waiters.
 */
package com.soldator.util;

import com.hp.nas.schedule.ThreadUtil;
import com.soldator.util.config.Config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class PerlConnectionPool
{
	/**
	 * Idle time in milliseconds after which an unlocked connection may be destroyed; the
	 * configured value is in seconds, so the default of 3600 gives 3600000.
	 */
	private int _expirationTime = Config.getConfig().get(
		"driver/perl_process_timeout",
		60*60) * 1000;
	/**
	 * Floor on idle connections: expiry in checkOutTry stops once the idle map has this many
	 * entries.
	 */
	private int _minProcesses = Config.getConfig().get(
		"driver/perl_process_min",
		0);
	private int _maxProcesses = Config.getConfig().get(
		"driver/perl_process_max",
		16);
	/**
	 * Converted to milliseconds; 0 or less disables the timeout, so checkOut can wait forever.
	 */
	private int _maxWaitTime = Config.getConfig().get(
		"driver/perl_wait_timeout",
		0) * 1000;
	/**
	 * Values are the checkout time for this map and the check-in time for the idle one; checkIn
	 * notifies this object as a monitor.
	 */
	private HashMap _locked = new HashMap(32);
	private HashMap _unlocked = new HashMap(32);
	
	PerlConnectionPool()
	{
	}
	
	public PerlConnection checkOut()
	throws IOException
	{
		long startedWaiting = System.currentTimeMillis();
		while( true )
		{
			PerlConnection conn = checkOutTry();
			if( conn != null )
				return conn;
			// Retries at most every 5 seconds even if no checkIn notification arrives.
			ThreadUtil.waitFor( _locked, 5000L );
			if( _maxWaitTime > 0 )
			{
				long now = System.currentTimeMillis();
				if( now - startedWaiting > _maxWaitTime )
					throw new IOException(
						"PerlServer: Timeout waiting for perl connection");
			}
		}
	}
	
	private synchronized PerlConnection checkOutTry()
	throws IOException
	{
		long now = System.currentTimeMillis();
		if( _unlocked.size() > 0 )
		{
			Iterator i = _unlocked.keySet().iterator();
			while( i.hasNext() )
			{
				PerlConnection o = (PerlConnection) i.next();
				// The size test runs before each removal, so with a minimum of 2 and three expired
				// idle connections, one is destroyed and the next is validated and reused.
				if( ((now - ((Long)_unlocked.get(o)).longValue()) >
					  _expirationTime) &&
					_unlocked.size() > _minProcesses )
				{
					i.remove();
					expire(o);
					o = null;
				}
				else
				{
					if (validate(o))
					{
						_unlocked.remove(o);
						_locked.put(o, new Long(now));
						return (o);
					}
					else
					{
						i.remove();
						expire(o);
						o = null;
					}
				}
			}
		}
		// Only checked-out connections count against the maximum, because idle ones would have
		// been reused above.
		if( _locked.size() >= _maxProcesses )
			return null;
		PerlConnection o = create();
		_locked.put( o, new Long( now ) );
		return o;
	}
	
	public void checkIn( PerlConnection o )
	{
		long ct = System.currentTimeMillis();
		synchronized( this )
		{
			_locked.remove( o );
			_unlocked.put( o, new Long( ct ) );			
		}
		synchronized( _locked )
		{
			_locked.notifyAll();
		}
	}

	protected PerlConnection create()
	throws IOException
	{
		return new PerlConnection();
	}

	protected boolean validate( PerlConnection o )
	{
		return o.isValid();
	}

	protected void expire(PerlConnection o)
	{
		o.destroy();
	}
}
