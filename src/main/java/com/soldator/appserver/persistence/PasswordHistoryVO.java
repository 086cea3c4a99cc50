/*
 * Holds one former-password entry in memory: its own id, the user it belongs to, the stored
 * password text, and when and by whom it was changed. All ids are primitive int, so an unset one
 * reads as 0 rather than null.
 */
package com.soldator.appserver.persistence;

import java.io.Serializable;
import java.util.Date;

/**
 * Value object for one former password of a user (a row of RN_PASSWORD_HISTORY), kept hashed.
 */
public class PasswordHistoryVO extends BaseVO implements Serializable
{
   protected int m_passwordHistoryID;
   protected int m_userID;
   protected String m_password;
   protected Date m_modifiedDate;
   protected int m_modifiedUserID;

   public PasswordHistoryVO() { }

   public int getPasswordHistoryID() { return m_passwordHistoryID; }
   public void setPasswordHistoryID(int pPasswordHistoryID) { m_passwordHistoryID = pPasswordHistoryID; }

   public int getUserID() { return m_userID; }
   public void setUserID(int pUserID) { m_userID = pUserID; }

   public String getPassword() { return m_password; }
   public void setPassword(String pPassword) { m_password = pPassword; }

   /**
    * The Date is stored and returned as given, so a caller changing it in place also changes this
    * entry.
    */
   public Date getModifiedDate() { return m_modifiedDate; }
   public void setModifiedDate(Date pModifiedDate) { m_modifiedDate = pModifiedDate; }

   public int getModifiedUserID() { return m_modifiedUserID; }
   public void setModifiedUserID(int pModifiedUserID) { m_modifiedUserID = pModifiedUserID; }
}
