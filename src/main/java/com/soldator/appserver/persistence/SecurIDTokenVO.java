/*
 * Holds one token record as a serializable value object: token ID, user ID, username, serial
 * number, PIN, password and last-modified date. The all-values constructor and the copy
 * constructor both fill the object through the public setters. getPrimaryKey exposes the token ID
 * as the record's key. equals and hashCode read the same seven fields in the same order with
 * null-tolerant checks, so two objects that compare equal also hash equally.
 */
package com.soldator.appserver.persistence;

import java.io.Serializable;

public class SecurIDTokenVO extends BaseVO implements Serializable
{
    /**
     * Key of the record. getPrimaryKey returns this value, so it stays null until a constructor or
     * setter supplies it.
     */
    private Integer securIDTokenID;

    private Integer userID;

    private String securIDUsername;

    private String serialNumber;

    private String PIN;

    private String password;

    private java.util.Date lastModifiedDate;

    /** Default constructor for use with setter methods. */
    public SecurIDTokenVO() {}


    /** Return a SecurIDTokenVO from the specified values. */
    public SecurIDTokenVO(Integer securIDTokenID, 
                                                             Integer userID, 
                                                             String securIDUsername, 
                                                             String serialNumber, 
                                                             String PIN, 
                                                             String password, 
                                                             java.util.Date lastModifiedDate) {

        // Values go through the setters rather than straight to the fields, so a subclass that
        // overrides a setter also sees the values passed here.
        setSecurIDTokenID(securIDTokenID);
        setUserID(userID);
        setSecurIDUsername(securIDUsername);
        setSerialNumber(serialNumber);
        setPIN(PIN);
        setPassword(password);
        setLastModifiedDate(lastModifiedDate);
    }
    
    /**
     * Copies value by value through the getters. The Date object is shared with otherData, not
     * duplicated, so calling setTime on either date changes both. A null otherData throws
     * NullPointerException at the first getter call.
     */
    public SecurIDTokenVO(SecurIDTokenVO otherData) {
        setSecurIDTokenID(otherData.getSecurIDTokenID());
        setUserID(otherData.getUserID());
        setSecurIDUsername(otherData.getSecurIDUsername());
        setSerialNumber(otherData.getSerialNumber());
        setPIN(otherData.getPIN());
        setPassword(otherData.getPassword());
        setLastModifiedDate(otherData.getLastModifiedDate());
    }

    /**
     * An object whose token ID was never set returns null here.
     */
    public Integer getPrimaryKey() {
        return getSecurIDTokenID();
    }

	//@optional
	//@resultCanBeNull
    public Integer getSecurIDTokenID() {
        return this.securIDTokenID;
    }



    //@postcondition: getSecurIDTokenID() == securIDTokenID
	public void setSecurIDTokenID(Integer securIDTokenID) {
		this.securIDTokenID = securIDTokenID;
	}

	//@optional
	//@resultCanBeNull
    public Integer getUserID() {
        return this.userID;
    }



    //@postcondition: getUserID() == userID
	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	//@optional
	//@resultCanBeNull
    public String getSecurIDUsername() {
        return this.securIDUsername;
    }



    //@postcondition: getSecurIDUsername() == securIDUsername
	public void setSecurIDUsername(String securIDUsername) {
		this.securIDUsername = securIDUsername;
	}

	//@optional
	//@resultCanBeNull
    public String getSerialNumber() {
        return this.serialNumber;
    }



    //@postcondition: getSerialNumber() == serialNumber
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	//@optional
	//@resultCanBeNull
    public String getPIN() {
        return this.PIN;
    }



    //@postcondition: getPIN() == PIN
	public void setPIN(String PIN) {
		this.PIN = PIN;
	}

	//@optional
	//@resultCanBeNull
    public String getPassword() {
        return this.password;
    }



    //@postcondition: getPassword() == password
	public void setPassword(String password) {
		this.password = password;
	}

	//@optional
	//@resultCanBeNull
    public java.util.Date getLastModifiedDate() {
        return this.lastModifiedDate;
    }



    //@postcondition: getLastModifiedDate() == lastModifiedDate
	public void setLastModifiedDate(java.util.Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

    /**
     * Returns a formatted, space-separated list of all property values and their names.
     */
    //@postcondition: return.startsWith("{")
    //@postcondition: return.endsWith("}")
	public String toString() {
		// Null values are appended as the text "null", and the last pair has no space after it,
		// giving output such as "{securIDTokenID=5 userID=null ... lastModifiedDate=null}".
		StringBuffer str = new StringBuffer("{");
		str.append("securIDTokenID=").append(getSecurIDTokenID()).append(" ");
		str.append("userID=").append(getUserID()).append(" ");
		str.append("securIDUsername=").append(getSecurIDUsername()).append(" ");
		str.append("serialNumber=").append(getSerialNumber()).append(" ");
		str.append("PIN=").append(getPIN()).append(" ");
		str.append("password=").append(getPassword()).append(" ");
		str.append("lastModifiedDate=").append(getLastModifiedDate());
		str.append('}');
		return str.toString();
	}

    /**
     * Compares this SecurIDTokenVO with another and returns true if all values are the same.
     */
    //@resultIsPure
	public boolean equals(Object pOther)
	{
		// A null argument or any other type fails instanceof and yields false. Subclasses pass the
		// test and are compared on these seven fields only.
		if (pOther instanceof SecurIDTokenVO) {
	        SecurIDTokenVO lTest = (SecurIDTokenVO) pOther;
			// lEquals starts true and is ANDed with each field's result. Once it is false, &&
			// skips the remaining equals calls, but the null checks still run.
			boolean lEquals = true;

			// For every field, a null here matches only a null on the other side. Otherwise the
			// field's own equals decides, so the Date compares by millisecond time.
			if (this.securIDTokenID == null) {
				lEquals = lEquals && (lTest.securIDTokenID == null);
			}
			else {
				lEquals = lEquals && this.securIDTokenID.equals(lTest.securIDTokenID);
			}
			if (this.userID == null) {
				lEquals = lEquals && (lTest.userID == null);
			}
			else {
				lEquals = lEquals && this.userID.equals(lTest.userID);
			}
			if (this.securIDUsername == null) {
				lEquals = lEquals && (lTest.securIDUsername == null);
			}
			else {
				lEquals = lEquals && this.securIDUsername.equals(lTest.securIDUsername);
			}
			if (this.serialNumber == null) {
				lEquals = lEquals && (lTest.serialNumber == null);
			}
			else {
				lEquals = lEquals && this.serialNumber.equals(lTest.serialNumber);
			}
			if (this.PIN == null) {
				lEquals = lEquals && (lTest.PIN == null);
			}
			else {
				lEquals = lEquals && this.PIN.equals(lTest.PIN);
			}
			if (this.password == null) {
				lEquals = lEquals && (lTest.password == null);
			}
			else {
				lEquals = lEquals && this.password.equals(lTest.password);
			}
			if (this.lastModifiedDate == null) {
				lEquals = lEquals && (lTest.lastModifiedDate == null);
			}
			else {
				lEquals = lEquals && this.lastModifiedDate.equals(lTest.lastModifiedDate);
			}

			return lEquals;
		}
		else {
			return false;
		}
	}

    //@resultIsPure
	public int hashCode() {

		// Starts at 17 and, for each field in equals' order, multiplies by 37 and adds the field's
		// hash, or 0 for null. With securIDTokenID 5, the first step gives 37*17+5 = 634. Later
		// steps may overflow, and int arithmetic simply wraps.
		int result = 17;
		result = 37 * result + (securIDTokenID != null ? securIDTokenID.hashCode() : 0);
		result = 37 * result + (userID != null ? userID.hashCode() : 0);
		result = 37 * result + (securIDUsername != null ? securIDUsername.hashCode() : 0);
		result = 37 * result + (serialNumber != null ? serialNumber.hashCode() : 0);
		result = 37 * result + (PIN != null ? PIN.hashCode() : 0);
		result = 37 * result + (password != null ? password.hashCode() : 0);
		result = 37 * result + (lastModifiedDate != null ? lastModifiedDate.hashCode() : 0);
		return result;
	}
}
