package com.soldator.rpc;

import java.io.Serializable;

/**
 * Names a session that the server half of a remote call keeps between calls. Two ids with the
 * same string are the same id, since the server halves use it as the key of their session maps.
 */
public class RpcID implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String m_id;

    public RpcID(String id)
    {
        m_id = id;
    }

    public boolean equals(Object o)
    {
        return (o instanceof RpcID) && m_id.equals(((RpcID)o).m_id);
    }

    public int hashCode()
    {
        return m_id.hashCode();
    }

    public String toString()
    {
        return m_id;
    }
}
