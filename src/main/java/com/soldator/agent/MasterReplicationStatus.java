package com.soldator.agent;

import java.io.Serializable;

/**
 * A data structure to hold master replication status info
 */
public class MasterReplicationStatus implements Serializable {

   /**
    * Public fields carried as serialized data, with no validation.
    */
   public String m_file;
   public int m_pos;
   
   /**
    * No-argument constructor leaves m_file null and m_pos 0.
    */
   public MasterReplicationStatus() {
      super();
   }

   public MasterReplicationStatus(String file, int pos) {
      super();
      m_file = file;
      m_pos = pos;
   }
}
