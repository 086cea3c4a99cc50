package com.soldator.appserver.persistence;

import java.io.Serializable;

/**
 * Value object for the network node manager this server links to: its host, port and whether
 * it is reached over SSL.
 */
public class NNMiIntegrationVO extends BaseVO implements Serializable
{
   protected String m_NNMiHostName;
   protected int m_NNMiPort;
   protected boolean m_isUsingSsl;

   public NNMiIntegrationVO() { }

   public String getNNMiHostName() { return m_NNMiHostName; }
   public void setNNMiHostName(String pNNMiHostName) { m_NNMiHostName = pNNMiHostName; }

   public int getNNMiPort() { return m_NNMiPort; }
   public void setNNMiPort(int pNNMiPort) { m_NNMiPort = pNNMiPort; }

   public boolean getIsUsingSsl() { return m_isUsingSsl; }
   public void setIsUsingSsl(boolean pIsUsingSsl) { m_isUsingSsl = pIsUsingSsl; }
}
