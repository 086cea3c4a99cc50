package com.soldator.appserver;

import com.soldator.appserver.persistence.SecurIDTokenVO;
import com.soldator.appserver.persistence.UserVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.util.profile.UserProfile;

import java.util.Collection;

import javax.ejb.EJBLocalObject;

/**
 * Local interface of the UserManagement bean: the users (UserVO) and their profiles.
 */
public interface UserManagementLocal extends EJBLocalObject {

    public UserVO lookupUserByUserName(String userName)
      throws ValueObjectError;

    /**
     * Stores the SecurID token of a user; a token of the user with the same serial number is
     * replaced.
     */
    public void putSecurIDToken(SecurIDTokenVO token)
      throws ValueObjectError;

    public UserVO lookupUserByID(Integer userID)
      throws ValueObjectError;

    public UserProfile lookupUserProfileByUserID(Integer userID);

    /**
     * @return the users (UserVO) the signed-in user may see
     */
    public Collection listUsers();

}
