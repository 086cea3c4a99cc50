/*
 * Reads and writes rows of the password history table through JDBC on a connection the caller
 * supplies. The caller owns that connection and its transaction; each method prepares its own
 * statement and closes it in a finally block. add stores a row under a freshly generated key.
 * isUsed hashes a candidate password and compares it with the user's newest stored values. The two
 * remove overloads delete rows by key, and lookup maps one row back into a value object.
 */
package com.soldator.appserver.common;

import com.soldator.appserver.KeyIncrementorFactory;
import com.soldator.appserver.persistence.PasswordHistoryVO;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.crypto.CryptoException;
import com.soldator.util.PasswordHash;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * This class manages the <code>RN_PASSWORD_HISTORY</code> table.
 */
public class PasswordHistoryMgr {

  private static final String sqlAdd =
    "INSERT INTO RN_PASSWORD_HISTORY " +
    "(PasswordHistoryID, UserID, Password, ModifiedDate, ModifiedUserID) " +
    "VALUES (?, ?, ?, ?, ?)";
  
  private static final String sqlIsUsedPassword =
      "SELECT Password from RN_PASSWORD_HISTORY WHERE UserID = ? ORDER BY ModifiedDate DESC";

  private static final String sqlRemove = 
    "DELETE FROM RN_PASSWORD_HISTORY WHERE PasswordHistoryID = ?";

  private static final String sqlLookup =
    "SELECT PasswordHistoryID, UserID, Password, ModifiedDate, ModifiedUserID " +
    "FROM RN_PASSWORD_HISTORY" +
    " WHERE PasswordHistoryID = ?";

  public PasswordHistoryMgr() {}
  
  /**
   * Takes a new key from the incrementor under the name "PasswordHistory", binds the parameters in
   * the same column order as the INSERT, and returns that key. The password is stored exactly as
   * the value object holds it. isUsed compares stored values against PasswordHash.hashPassword
   * output, so rows only match there if they were stored in that hashed form.
   */
  public int add(Connection conn, PasswordHistoryVO vo)
    throws SQLException
  {
    PreparedStatement statement = null;
    try {
      statement = conn.prepareStatement(sqlAdd);
      Integer id = KeyIncrementorFactory.getNextInteger("PasswordHistory");
      int index = 1;
      statement.setInt(index++, id.intValue());
      statement.setInt(index++, vo.getUserID());
      statement.setString(index++, vo.getPassword());
      ValueObjectSQLUtil.setTimestamp(index++, statement, vo.getModifiedDate());
      statement.setInt(index++, vo.getModifiedUserID());
      statement.executeUpdate();
      return id.intValue();
    }
    finally {
      if (statement != null) statement.close();
    }
  }
  
  /**
   * Check if a user's password has been used
   *
   * @param conn
   * @param userId
   * @return <code>true</code> if the password has been used by the user
   * @throws SQLException
   * @throws CryptoException
   * @throws IOException
   */
  public boolean isUsed(Connection conn, int userId, String password, int passwordsToCheck)
    throws SQLException, CryptoException, IOException
  {
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      statement = conn.prepareStatement(sqlIsUsedPassword);
      statement.setInt(1, userId);
      rs = statement.executeQuery();
      // A null candidate is treated as the empty string before hashing. Rows arrive newest first,
      // so only the passwordsToCheck most recent ones are compared. For example, with
      // passwordsToCheck 3 and rows A, B, C, D, the loop compares A, B and C. On the fourth row
      // count is already 3, the test fails and the loop ends. A value of 0 compares nothing and
      // returns false.
      int count = 0;
      if (password == null) password = "";
      password = PasswordHash.hashPassword(password);
      while (rs.next() && count++ < passwordsToCheck) {
        if (password.equals(rs.getString(1))) return true;
      }
      return false;
    }
    finally {
      // Close failures are swallowed here so they cannot replace the boolean result or an
      // exception already in flight.
      if (rs != null) try {
        rs.close();
      }
      catch (SQLException ex) {
      }
      if (statement != null) try {
        statement.close();
      }
      catch (SQLException ex) {
      }
    }
  }
  
  /**
   * An empty list returns 0 before any statement is prepared. Otherwise deletes run in batches of
   * 256, and the per-statement update counts are summed. For example, 600 ids run as batches of
   * 256, 256 and 88, and the counts of all three are added together.
   */
  public int remove(Connection conn, List<Integer> ids)
    throws SQLException
  {
    if (ids.size() < 1) return 0;
    PreparedStatement statement = null;
    int returnValue = 0;
    try {
      statement = conn.prepareStatement(sqlRemove);
      int maxRecords = 0;
      for (int id : ids) {
        statement.setInt(1, id);
        statement.addBatch();
        if (++maxRecords == 256) {
          int[] returns = statement.executeBatch();
          for (int n : returns)
            returnValue += n;
          maxRecords = 0;
        }
      }
      // Sends whatever the loop left after the last full batch of 256.
      int[] returns = statement.executeBatch();
      for (int n : returns)
        returnValue += n;
    }
    finally {
      if (statement != null) statement.close();
    }
    return returnValue;
  }
  
  public void remove(Connection conn, int pwdHistoryId)
    throws SQLException
  {
    PreparedStatement statement = null;
    int returnValue = 0;
    try {
      statement = conn.prepareStatement(sqlRemove);
      statement.setInt(1, pwdHistoryId);
      statement.executeUpdate();
    }
    finally {
      if (statement != null) statement.close();
    }
  }

  /**
   * Returns null when no row has the key. Otherwise the columns are read in the same order the
   * SELECT lists them.
   */
  public PasswordHistoryVO lookup(Connection conn, int pwdHistoryId)
    throws SQLException
  {
    PasswordHistoryVO ph = null;
    PreparedStatement statement = null;
    try {
      statement = conn.prepareStatement(sqlLookup);
      statement.setInt(1, pwdHistoryId);
      ResultSet rs = statement.executeQuery();
      if (rs.next()) {
        ph = new PasswordHistoryVO();
        int index = 1;
        ph.setPasswordHistoryID(rs.getInt(index++));
        ph.setUserID(rs.getInt(index++));
        ph.setPassword(rs.getString(index++));
        ph.setModifiedDate(rs.getTimestamp(index++));
        ph.setModifiedUserID(rs.getInt(index++));
      }
      return ph;
    }
    finally {
      if (statement != null) statement.close();
    }
  }
  
}
