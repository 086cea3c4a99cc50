package com.soldator.appserver.persistence;

import java.io.Serializable;

/**
 * Value object for one type of relationship between devices.
 */
public class RelationshipTypeVO extends BaseVO implements Serializable
{
   /**
    * The relationship types the system itself makes; the ordinal of each is its stored type ID.
    */
   public enum SystemRelationshipType { PARENT_CHILD }

   /** The type of the relationships that inventory makes: parent device to child device. */
   public static final SystemRelationshipType DEFAULT_RELATIONSHIP = SystemRelationshipType.PARENT_CHILD;

   protected Integer m_relationshipTypeID;

   public RelationshipTypeVO() { }

   public RelationshipTypeVO(RelationshipTypeVO that)
   {
      super(that);
      this.m_relationshipTypeID = that.m_relationshipTypeID;
   }

   public Integer getRelationshipTypeID() { return m_relationshipTypeID; }
   public void setRelationshipTypeID(Integer pRelationshipTypeID) { m_relationshipTypeID = pRelationshipTypeID; }
}
