package com.soldator.util;

import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.Closeable;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map that forgets entries left idle, for the sessions that the server halves of remote calls
 * keep: an entry not put or got for the time of the setting rpc/session_timeout (seconds) is
 * dropped, and a dropped value that can be closed is closed. Callers that use one map from many
 * threads need not lock it.
 */
public class TimeoutMap extends AbstractMap
{
    private static LogPrinter s_log = Log.getLog("RPC/TimeoutMap");

    private final long m_timeout;
    /**
     * The entries, least recently used first, each held with the time of its last use.
     */
    private final LinkedHashMap m_entries = new LinkedHashMap(16, 0.75f, true);

    public TimeoutMap()
    {
        m_timeout = Config.getConfig().get("rpc/session_timeout", 1800) * 1000L;
    }

    public synchronized Object put(Object key, Object value)
    {
        expire();
        Object[] old = (Object[])m_entries.put(key, new Object[] { value, Long.valueOf(System.currentTimeMillis()) });
        return old == null ? null : old[0];
    }

    public synchronized Object get(Object key)
    {
        expire();
        Object[] entry = (Object[])m_entries.get(key);
        if (entry == null)
            return null;
        entry[1] = Long.valueOf(System.currentTimeMillis());
        return entry[0];
    }

    public synchronized Object remove(Object key)
    {
        expire();
        Object[] old = (Object[])m_entries.remove(key);
        return old == null ? null : old[0];
    }

    public synchronized boolean containsKey(Object key)
    {
        expire();
        return m_entries.containsKey(key);
    }

    public synchronized Set entrySet()
    {
        expire();
        Map values = new LinkedHashMap();
        for(Iterator it = m_entries.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            values.put(e.getKey(), ((Object[])e.getValue())[0]);
        }
        return values.entrySet();
    }

    /**
     * Drops the entries idle past the timeout; they are the first ones, in the order of use.
     */
    private void expire()
    {
        long oldest = System.currentTimeMillis() - m_timeout;
        for(Iterator it = m_entries.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry)it.next();
            Object[] entry = (Object[])e.getValue();
            if (((Long)entry[1]).longValue() > oldest)
                break;
            it.remove();
            s_log.debug(this, "dropped idle session " + e.getKey());
            if (entry[0] instanceof Closeable)
            {
                try
                {
                    ((Closeable)entry[0]).close();
                }
                catch(IOException ex)
                {
                    s_log.debug(this, "closing idle session " + e.getKey() + " failed", ex);
                }
            }
        }
    }
}
