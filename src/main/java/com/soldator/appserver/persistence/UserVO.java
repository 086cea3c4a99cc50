/*
 * Holds one user's account record as mutable fields with paired getters and setters, on top of the
 * partition fields of PartitionableVO. The copy constructor duplicates a record, and
 * getDisplayString and toString render it for display and logging, with toString masking the
 * stored passwords. diff walks a reflected list of accessor methods on two records and reports
 * each value that differs, masking the password values. equals compares field by field and
 * hashCode hashes a subset of those same fields, so the two stay consistent as long as every field
 * added to hashCode is also checked in equals.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.ReflectionSupport;
import com.soldator.util.RenditionUtil;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class UserVO extends PartitionableVO
{
  /**
   * Each flag below is a distinct single bit, so flags can be OR-ed together and tested with a
   * mask; for example 0x0001 | 0x0004 gives 5, which has both the must-change and never-expires
   * bits set.
   */
  public static final int USER_MUST_CHANGE_PASSWORD_AT_NEXT_LOGON = 0x0001;
  public static final int USER_CANNOT_CHANGE_PASSWORD = 0x0002;
  public static final int PASSWORD_NEVER_EXPIRES = 0x0004;
  public static final int ACCOUNT_IS_LOCKED_OUT = 0x0008;

  /**
   * Java serialization checks this value when it reads an object back, so it has to change
   * whenever the serialized field layout changes incompatibly.
   */
  private static final long serialVersionUID = 2L;

  protected Integer  userID;
  protected String   userName;
  protected String   firstName;
  protected String   lastName;
  protected String   userPassword;
  protected String   userPasswordUnhashed;
  protected String   emailAddress;
  protected Date     createDate;
  protected String   timeZone ;
  protected Short    requiredUser;
  protected Short    privilegeLevel;
  protected String   aaaUserName;
  protected String   aaaPassword;
  protected Short    useAaaLoginForProxy;
  protected String   userCustom1;
  protected String   userCustom2;
  protected String   userCustom3;
  protected String   userCustom4;
  protected String   userCustom5;
  protected String   userCustom6;
  protected String   comments;
  protected Date     lastLoginDate;
  protected String   distinguishedName;
  protected Short    status;
  protected String   ticketNumber;
  protected Short    allowFailover;
  protected Date     lastModifiedDate;
  protected Date     passwordLastModifiedDate;
  /**
   * Starts at zero rather than null, so a freshly built record already holds a usable option value
   * and compares equal to another fresh record on this field.
   */
  protected Integer  passwordOption = new Integer(0);

  public UserVO()
  {
    super();
  }

  /**
   * The four Date fields are copied into new Date objects because Date is mutable; otherwise a
   * change to a date on the copy would also change the source record. String, Integer and Short
   * are immutable, so sharing those references is enough.
   */
  public UserVO(UserVO that)
  {
    // The parent constructor runs first and handles whatever state PartitionableVO holds, which
    // includes the device group IDs that equals and toString read.
    super(that);
    this.userID = that.userID;
    this.userName = that.userName;
    this.firstName = that.firstName;
    this.lastName = that.lastName;
    this.userPassword = that.userPassword;
    this.emailAddress = that.emailAddress;
    this.createDate = that.createDate == null ? null : new Date(that.createDate.getTime());
    this.timeZone = that.timeZone;
    this.requiredUser = that.requiredUser;
    this.privilegeLevel = that.privilegeLevel;
    this.aaaUserName = that.aaaUserName;
    this.aaaPassword = that.aaaPassword;
    this.useAaaLoginForProxy = that.useAaaLoginForProxy;
    this.userCustom1 = that.userCustom1;
    this.userCustom2 = that.userCustom2;
    this.userCustom3 = that.userCustom3;
    this.userCustom4 = that.userCustom4;
    this.userCustom5 = that.userCustom5;
    this.userCustom6 = that.userCustom6;
    this.comments = that.comments;
    this.lastLoginDate = that.lastLoginDate == null ? null : new Date(that.lastLoginDate.getTime());
    this.distinguishedName = that.distinguishedName;
    this.status = that.status;
    this.ticketNumber = that.ticketNumber;
    this.allowFailover = that.allowFailover;
    this.lastModifiedDate = that.lastModifiedDate == null ? null : new Date(that.lastModifiedDate.getTime());
    this.passwordLastModifiedDate = that.passwordLastModifiedDate == null ? null : new Date(that.passwordLastModifiedDate.getTime());
    this.passwordOption = that.passwordOption;
  }

  public Integer getUserID() { return userID; }
  public void setUserID(Integer userID) { this.userID = userID; }

  public String getUserName() { return userName; }
  public void setUserName(String userName) { this.userName = userName; }

  public String getFirstName() {return firstName;}

  public void setFirstName(String firstName){this.firstName = firstName;}

  public String getLastName() {return lastName;}

  public void setLastName(String lastName){this.lastName = lastName;}

  public String getUserPassword() { return userPassword; }
  public void setUserPassword(String userPassword)
  {
    this.userPassword = userPassword;
  }

  public String getEmailAddress(){return emailAddress;}

  public void setEmailAddress(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public Date getCreateDate() { return createDate; }

  public void setCreateDate(Date createDate) {
    this.createDate = createDate;
  }

  public String getTimeZone() {   return timeZone; }
  public void setTimeZone(String timeZone) {  this.timeZone = timeZone; }

  public Short getRequiredUser(){return requiredUser;}
  public void setRequiredUser(Short requiredUser)
  {
    this.requiredUser = requiredUser;
  }

  public Short getPrivilegeLevel() { return privilegeLevel; }

  public void setPrivilegeLevel(Short privilegeLevel) {
    this.privilegeLevel = privilegeLevel;
  }

  public String getAaaUserName() { return aaaUserName;}
  public void setAaaUserName(String aaaUserName) {
    this.aaaUserName = aaaUserName;
  }

  public String getAaaPassword() { return aaaPassword;}
  public void setAaaPassword(String aaaPassword) {
    this.aaaPassword = aaaPassword;
  }

  public Short getUseAaaLoginForProxy(){return useAaaLoginForProxy;}
  public void setUseAaaLoginForProxy(Short useAaaLoginForProxy)
  {
    this.useAaaLoginForProxy = useAaaLoginForProxy;
  }

  public String getUserCustom1(){return userCustom1;}
  public void setUserCustom1(String userCustom1)
  {
    this.userCustom1 = userCustom1;
  }

  public String getUserCustom2(){return userCustom2;}
  public void setUserCustom2(String userCustom2){this.userCustom2 = userCustom2;}

  public String getUserCustom3(){return userCustom3;}
  public void setUserCustom3(String userCustom3){this.userCustom3 = userCustom3;}

  public String getUserCustom4(){return userCustom4;}
  public void setUserCustom4(String userCustom4){this.userCustom4 = userCustom4;}

  public String getUserCustom5(){return userCustom5;}
  public void setUserCustom5(String userCustom5){this.userCustom5 = userCustom5;}

  public String getUserCustom6(){return userCustom6;}
  public void setUserCustom6(String userCustom6){this.userCustom6 = userCustom6;}

  public String getComments() {
    return comments;
  }

  public void setComments(String comments) {
    this.comments = comments;
  }

  public Date getLastLoginDate() {
    return lastLoginDate;
  }

  public void setLastLoginDate(Date lastLoginDate) {
    this.lastLoginDate = lastLoginDate;
  }

  public String getDistinguishedName() {
    return this.distinguishedName;
  }

  public void setDistinguishedName(String distinguishedName) {
    this.distinguishedName = distinguishedName;
  }

  public Short getStatus() {
    return status;
  }

  public void setStatus(Short status) {
    this.status = status;
  }

  public String getTicketNumber(){return ticketNumber;}

  public void setTicketNumber(String ticketNumber){
    this.ticketNumber = ticketNumber;}

  public Short getAllowFailover(){return allowFailover;}

  public void setAllowFailover(Short allowFailover)
  {
    this.allowFailover = allowFailover;
  }

  public Date getLastModifiedDate() {
    return lastModifiedDate;
  }

  public void setLastModifiedDate(Date lastModifiedDate) {
    this.lastModifiedDate = lastModifiedDate;
  }

  /**
   * Builds "userName (First Last)". A missing or empty first or last name is skipped, and the
   * space is added only when both are present. For example, jsmith with John and Smith gives
   * "jsmith (John Smith)", with only Smith gives "jsmith (Smith)", and with neither gives "jsmith
   * ()".
   */
  public String getDisplayString() {

    StringBuffer sb = new StringBuffer(64);
    // StringBuffer.append writes the text "null" for a null String, so a record without a user
    // name renders as "null (...)" instead of throwing.
    sb.append(userName);
    sb.append(" (");

    boolean hasFirst = firstName != null && firstName.length() > 0;
    if (hasFirst) {
      sb.append(firstName);
    }
    if (lastName != null && lastName.length() > 0) {
      if (hasFirst) {
        sb.append(" ");
      }
      sb.append(lastName);
    }
    sb.append(")");
    return sb.toString();
  }


  //-----------------------------
  // Begin Reflection support code
  //-----------------------------
  private static List s_getMethods;

  @Override
  public List getMethods() {
      return s_getMethods;
  }

  @Override
  public void setMethods(List l) {
      s_getMethods = l;
  }

  /**
   * Returns a string containing the changes made to this 'new' user VO vs. the
   * old VO, or an empty string if no changes have been made. 
   */
  public String diff(UserVO that) {
      // With no old record there is nothing to compare, so a fixed message is returned instead of
      // an empty string; callers can therefore tell "no old record" apart from "no changes".
      if (that == null) return "Diff: no old user";
      StringBuffer sb = new StringBuffer(256);
      // Each Method in this list is invoked with no arguments on both records below, so the list
      // must hold only no-argument accessors that exist on UserVO.
      Iterator i = this.getMethods(UserVO.class).iterator();
      while (i.hasNext()) {
          Method meth = (Method)i.next();
          // Drops the first three characters of the method name to make the label, so getFirstName
          // is reported as "FirstName".
          String field = meth.getName().substring(3);
          Object oldValue = ReflectionSupport.invoke( that, meth, null );
          Object newValue = ReflectionSupport.invoke( this, meth, null );
          // Null is turned into the empty string on both sides before comparing, so a field that
          // goes from null to "" or back is not reported as a change, and a null value prints as
          // blank rather than "null".
          if (oldValue  == null) oldValue = "";
          if (newValue  == null) newValue = "";
          if (!RenditionUtil.eq(oldValue, newValue)) {
              // Mask both password values.
              if (field.endsWith("Password") || field.endsWith("PasswordUnhashed")) {
                  newValue = "<encrypted password>";
                  oldValue = "<encrypted password>";
              }
              sb.append(field).append(": ");
              // Each change becomes one line of the form "label: old => new", for example
              // "FirstName: Jon => John", in the order the method list gives.
              sb.append(oldValue).append(" => ").append(newValue);
              sb.append("\n");
          }
      }
      return sb.toString();
  }

  //-----------------------------
  // End Reflection support code
  //-----------------------------

  @Override
  public String toString()
  {
    // Prints every field of this class except the unhashed password, followed by the three device
    // group IDs inherited from the parent. UserPassword and AaaPassword show as "********" when
    // set and as "null" when unset, so the text can go to logs without exposing a stored password.
    StringBuffer str = new StringBuffer(250);
    str.append('{');
    str.append("userID=").append(this.userID);
    str.append(" userName=").append(this.userName);
    str.append(" firstName=").append(this.firstName);
    str.append(" lastName=").append(this.lastName);
    str.append(" userPassword=").append(this.userPassword == null ? "null" : "********");
    str.append(" emailAddress=").append(this.emailAddress);
    str.append(" createDate=").append(this.createDate);
    str.append(" timeZone=").append(this.timeZone);
    str.append(" requiredUser=").append(this.requiredUser);
    str.append(" privilegeLevel=").append(this.privilegeLevel);
    str.append(" aaaUserName=").append(this.aaaUserName);
    str.append(" aaaPassword=").append(this.aaaPassword == null ? "null" : "********");
    str.append(" useAaaLoginForProxy=").append(this.useAaaLoginForProxy);
    str.append(" userCustom1=").append(this.userCustom1);
    str.append(" userCustom2=").append(this.userCustom2);
    str.append(" userCustom3=").append(this.userCustom3);
    str.append(" userCustom4=").append(this.userCustom4);
    str.append(" userCustom5=").append(this.userCustom5);
    str.append(" userCustom6=").append(this.userCustom6);
    str.append(" comments=").append(this.comments);
    str.append(" lastLoginDate=").append(this.lastLoginDate);
    str.append(" distinguishedName=").append(this.distinguishedName);
    str.append(" status=").append(this.status);
    str.append(" ticketNumber=").append(this.ticketNumber);
    str.append(" allowFailover=").append(this.allowFailover);
    str.append(" lastModifiedDate=").append(this.lastModifiedDate);
    str.append(" passwordLastModifiedDate=").append(this.passwordLastModifiedDate);
    str.append(" passwordOption=").append(this.passwordOption);
    str.append(" devicegroup1id=").append(this.deviceGroup1ID);
    str.append(" devicegroup2id=").append(this.deviceGroup2ID);
    str.append(" devicegroup3id=").append(this.deviceGroup3ID);
    str.append('}');
    return str.toString();
  }

  /**
   * Two records are equal only when all fields checked below match, including the inherited device
   * group IDs; userPasswordUnhashed is not part of the comparison. Checks run in order and stop at
   * the first mismatch.
   */
  @Override
  public boolean equals(Object pOther)
  {
    // Check for null and type
    if ( !(pOther instanceof UserVO) )
    {
      return false;
    }

    // Now cast the argument to the appropriate type
    UserVO that = (UserVO)pOther;

    // RenditionUtil.eq is used for every field, so the null handling is the same across all
    // fields. The same helper decides whether diff treats two values as changed.
    if ( !RenditionUtil.eq(this.userID, that.userID) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.userName, that.userName) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.firstName, that.firstName) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.lastName, that.lastName) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.userPassword, that.userPassword) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.emailAddress, that.emailAddress) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.createDate, that.createDate) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.timeZone, that.timeZone) )
    {
      return false;
    }


    if ( !RenditionUtil.eq(this.requiredUser, that.requiredUser) )
    {
      return false;
    }
    if ( !RenditionUtil.eq(this.privilegeLevel, that.privilegeLevel) )
    {
      return false;
    }
    if ( !RenditionUtil.eq(this.aaaUserName, that.aaaUserName) )
    {
      return false;
    }
    if ( !RenditionUtil.eq(this.aaaPassword, that.aaaPassword) )
    {
      return false;
    }
    if ( !RenditionUtil.eq(this.useAaaLoginForProxy,
                           that.useAaaLoginForProxy) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.userCustom1, that.userCustom1) )
    {
      return false;
    }
    if ( !RenditionUtil.eq(this.userCustom2, that.userCustom2) )
    {
      return false;
    }
    if ( !RenditionUtil.eq(this.userCustom3, that.userCustom3) )
    {
      return false;
    }
    if ( !RenditionUtil.eq(this.userCustom4, that.userCustom4) )
    {
      return false;
    }
    if ( !RenditionUtil.eq(this.userCustom5, that.userCustom5) )
    {
      return false;
    }
    if ( !RenditionUtil.eq(this.userCustom6, that.userCustom6) )
    {
      return false;
    }
    if ( !RenditionUtil.eq(this.comments, that.comments) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.lastLoginDate, that.lastLoginDate) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.distinguishedName, that.distinguishedName) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.status, that.status) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.ticketNumber,that.ticketNumber ))
    {return false;}

    if ( !RenditionUtil.eq(this.allowFailover,that.allowFailover ))
    {return false;}

    if ( !RenditionUtil.eq(this.lastModifiedDate, that.lastModifiedDate) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.passwordLastModifiedDate, that.passwordLastModifiedDate) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.passwordOption, that.passwordOption) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.deviceGroup1ID, that.deviceGroup1ID) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.deviceGroup2ID, that.deviceGroup2ID) )
    {
      return false;
    }

    if ( !RenditionUtil.eq(this.deviceGroup3ID, that.deviceGroup3ID) )
    {
      return false;
    }

    return true;
  }

  /**
   * Uses the usual fold result = 37 * result + fieldHash, starting from 17, with 0 for a null
   * field and int overflow simply wrapping. For example, a null userID gives 17 * 37 + 0 = 629
   * after the first step. The last-modified date, the password last-modified date and the password
   * option are compared in equals but left out here. That is allowed, because records that are
   * equal still match on every field hashed here.
   */
  @Override
  public int hashCode()
  {
    int result = 17;

    result = 37 * result + (
      this.userID != null ? this.userID.hashCode() : 0);

    result = 37 * result + (
      this.userName != null ? this.userName.hashCode() : 0);

    result = 37 * result + (
      this.firstName != null ? this.firstName.hashCode() : 0);

    result = 37 * result + (
      this.lastName != null ? this.lastName.hashCode() : 0);

    result = 37 * result + (
      this.userPassword != null ? this.userPassword.hashCode() : 0);

    result = 37 * result +
              (this.emailAddress != null ? this.emailAddress.hashCode() : 0);

    result = 37 * result +
              (this.createDate != null ? this.createDate.hashCode() : 0);
              
    result = 37 * result +
              (this.timeZone != null ? this.timeZone.hashCode() : 0);
   

    result = 37 * result +
      (this.requiredUser != null ? this.requiredUser.hashCode() : 0);
    result = 37 * result +
      (this.privilegeLevel != null ? this.privilegeLevel.hashCode() : 0);
    result = 37 * result +
      (this.aaaUserName != null ? this.aaaUserName.hashCode() : 0);

    result = 37 * result + (
      this.aaaPassword != null ? this.aaaPassword.hashCode() : 0);

    result = 37 * result +
      (this.useAaaLoginForProxy != null ? this.useAaaLoginForProxy.hashCode() : 0);

    result = 37 * result +
      (this.userCustom1 != null ? this.userCustom1.hashCode() : 0);
    result = 37 * result +
      (this.userCustom2 != null ? this.userCustom2.hashCode() : 0);
    result = 37 * result +
      (this.userCustom3 != null ? this.userCustom3.hashCode() : 0);
    result = 37 * result +
      (this.userCustom4 != null ? this.userCustom4.hashCode() : 0);
    result = 37 * result +
      (this.userCustom5 != null ? this.userCustom5.hashCode() : 0);
    result = 37 * result +
      (this.userCustom6 != null ? this.userCustom6.hashCode() : 0);
    result = 37 * result +
      (this.comments != null ? this.comments.hashCode() : 0);

    result = 37 * result +
      (this.lastLoginDate != null ? this.lastLoginDate.hashCode() : 0);

    result = 37 * result +
      (this.distinguishedName != null ? this.distinguishedName.hashCode() : 0);

    result = 37 * result +
      (this.status != null ? this.status.hashCode() : 0);

    result = 37 * result +
      (this.ticketNumber != null ? this.ticketNumber.hashCode() : 0);
    result = 37 * result +
      (this.allowFailover != null ? this.allowFailover.hashCode() : 0);

    // The device group IDs are inherited from PartitionableVO, and they are hashed here in the
    // same order that equals checks them.
    result = 37 * result +
              (this.deviceGroup1ID != null ? this.deviceGroup1ID.hashCode() : 0);
    result = 37 * result +
              (this.deviceGroup2ID != null ? this.deviceGroup2ID.hashCode() : 0);
    result = 37 * result +
              (this.deviceGroup3ID != null ? this.deviceGroup3ID.hashCode() : 0);
    return result;
  }

	public Date getPasswordLastModifiedDate() {
		return passwordLastModifiedDate;
	}

	public void setPasswordLastModifiedDate(Date date) {
		passwordLastModifiedDate = date;
	}

	public Integer getPasswordOption() {
		return passwordOption;
	}

	/**
	 * Accepts null and replaces the zero default set at construction, so after this call
	 * getPasswordOption can return null.
	 */
	public void setPasswordOption(Integer integer) {
		passwordOption = integer;
	}


/**
 * Stored separately from userPassword and never read by the copy constructor, toString, equals or
 * hashCode. It does appear in diff when its accessor is in the reflected method list, and diff
 * then shows it masked.
 */
public String getUserPasswordUnhashed() {
	return userPasswordUnhashed;
}

public void setUserPasswordUnhashed(String string) {
	userPasswordUnhashed = string;
}

}
