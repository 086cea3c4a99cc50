package com.soldator.appserver;

import com.soldator.appserver.persistence.UserVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.util.profile.UserProfile;

import javax.ejb.EJBLocalObject;

/**
 * Local interface of the UserManagement bean: the users (UserVO) and their profiles.
 */
public interface UserManagementLocal extends EJBLocalObject {

    public UserVO lookupUserByID(Integer userID)
      throws ValueObjectError;

    public UserProfile lookupUserProfileByUserID(Integer userID);

}
