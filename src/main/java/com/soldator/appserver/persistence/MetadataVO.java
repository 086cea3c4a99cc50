package com.soldator.appserver.persistence;

import java.io.Serializable;

/**
 * Value object for one piece of extra data attached to a row of another table (a row of
 * RN_METADATA).
 */
public class MetadataVO extends BaseVO implements Serializable
{
   protected Integer m_metadataID;

   public MetadataVO() { }

   public Integer getMetadataID() { return m_metadataID; }
   public void setMetadataID(Integer pMetadataID) { m_metadataID = pMetadataID; }
}
