package com.soldator.appserver.persistence;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable snapshot of a crypto key row. Equality and hashing cover all four fields.
 */
public class CryptoKeyVO implements Serializable
{
    //----------------------------------------------------------------------
	//		PRIVATE VARIABLES
	//----------------------------------------------------------------------
    private Integer			keyID;
    private String			keyValue;
    private Date			createDate;
    private Integer			modeType;
    
    //----------------------------------------------------------------------
    //			MEMBER FUNCTIONS FOLLOW
    //----------------------------------------------------------------------
    
    /**
     * Default constructor
     */
    public CryptoKeyVO ()
    {
    	
	}	
	
    /**
     * Real constructor
     * 
     * @param keyID 
     * @param keyValue 
     * @param createDate 
     * @param modeType 
     */
    public CryptoKeyVO ( Integer keyID, String keyValue, Date createDate, Integer modeType) 
    {
		setKeyID(keyID);
		setKeyValue(keyValue);
		setCreateDate(createDate);
		setModeType(modeType);
	}
    

	/**
	 * Copy constructor
	 * @param otherData
	 */
	public CryptoKeyVO (CryptoKeyVO otherData)
	{
		// Copies field references, so this object shares its Date instance with the source.
		// Changing one date in place changes both.
		setKeyID(otherData.getKeyID());
		setKeyValue(otherData.getKeyValue());
		setCreateDate(otherData.getCreateDate());
		setModeType(otherData.getModeType());
	}

    
    /**
     * 
     * @return return keyID
     */
    public Integer getPrimaryKey() 
    {
		// The key ID doubles as the primary key, so this returns null until an ID has been set.
		return this.getKeyID();
	}
    
    /**
     * Spiffy getters and setters
     */
    public Integer getKeyID() 
    {
    	return keyID;
    }

    public void setKeyID(Integer p_value) 
    {
    	keyID = p_value;
    }

    public String getKeyValue() 
    {
        return keyValue;
    }
    
    public void setKeyValue(String p_value) 
    {
    	keyValue = p_value;
    }

    public Date getCreateDate() 
    {
    	return createDate;
    }
    public void setCreateDate(Date p_value) 
    {
    	createDate = p_value;
    }

    public Integer getModeType() 
    {
        return modeType;
    }

    public void setModeType(Integer p_value) 
    {
		modeType = p_value;
    }

	/**
	 * Dumps the object to a string . Use for debugging only
	 *
	 * @return a String representation of this object
	 */
	public String toString()
	{
		// This string includes keyValue, so it exposes the key material wherever it is printed.
		StringBuffer str = new StringBuffer("{");
		str.append
		(
			"keyID=" + getKeyID() + " "
			+ "keyValue=" + getKeyValue() + " "
			+ "createDate=" + getCreateDate() + " "
			+ "modeType=" + getModeType()
	    );
	    str.append('}');
		
		return str.toString();
		
    }

   public boolean equals(Object pOther)
   {
      // Non-instances and null fail the instanceof test and return false. Fields that are both
      // null count as equal.
      if (pOther instanceof CryptoKeyVO)
      {
         CryptoKeyVO lTest = (CryptoKeyVO) pOther;
         boolean lEquals = true;


         if (this.keyID == null)
         {
            lEquals = lEquals && (lTest.keyID == null);
         }
         else
         {
            lEquals = lEquals && (this.keyID.equals(lTest.keyID));
         }

         if (this.keyValue == null)
         {
            lEquals = lEquals && (lTest.keyValue == null);
         }
         else
         {
            lEquals = lEquals && (this.keyValue.equals(lTest.keyValue));
         }

         if (this.createDate == null)
         {
            lEquals = lEquals && (lTest.createDate == null);
         }
         else
         {
            lEquals = lEquals && (this.createDate.equals(lTest.createDate));
         }

         if (this.modeType == null)
         {
            lEquals = lEquals && (lTest.modeType == null);
         }
         else
         {
            lEquals = lEquals && (this.modeType.equals(lTest.modeType));
         }


         return lEquals;
      }
      else
      {
         return false;
      }
   }



   /**
    * Returns a hash code value for the object.  This method is
    * supported for the benefit of hashtables such as those provided by
    * java.util.Hashtable.
    *
    * @return a hash code value for this object.
    * @see java.lang.Object#hashCode() Object.hashCode()
    * @see java.util.Hashtable
    */
   public int hashCode()
   {
      int result = 17; // 17 is prime

      // Same four fields as equals, so equal objects share a hash. For example, all-null fields
      // give 17*37^4 = 31870577.
      result = 37 * result + ((this.keyID != null) ? this.keyID.hashCode() : 0);
      result = 37 * result + ((this.keyValue != null) ? this.keyValue.hashCode() : 0);
      result = 37 * result + ((this.createDate != null) ? this.createDate.hashCode() : 0);
      result = 37 * result + ((this.modeType != null) ? this.modeType.hashCode() : 0);

      return result;
   }

}
