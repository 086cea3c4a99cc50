package com.soldator.securid;

import com.soldator.appserver.EJBHomeFactory;
import com.soldator.appserver.UserManagementLocal;
import com.soldator.appserver.UserManagementLocalHome;
import com.soldator.appserver.persistence.SecurIDTokenVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.util.Message;

import java.util.Date;

import javax.ejb.CreateException;

/**
 * The SecurID tokens of the users, kept in the token table through the user management bean.
 */
public class SecurIDTokenCache {
    private static SecurIDTokenCache sInstance = null;

    private SecurIDTokenCache() {
    }

    public static synchronized SecurIDTokenCache getInstance() {
        if (sInstance == null) {
            sInstance = new SecurIDTokenCache();
        }
        return sInstance;
    }

    /**
     * Stores a token of the user; the user's token with the same serial number is replaced.
     *
     * @throws SecurIDException when the token can't be stored
     */
    public void putSecurIDToken(Integer userID, String securIDUsername, String serialNumber,
                                String pin, String password) throws SecurIDException {
        SecurIDTokenVO token = new SecurIDTokenVO(null, userID, securIDUsername, serialNumber, pin, password, new Date());
        try {
            UserManagementLocal uml =
                ((UserManagementLocalHome)EJBHomeFactory.getInstance().getEJBLocalHome("UserManagementLocal")).create();
            uml.putSecurIDToken(token);
        }
        catch (CreateException ex) {
            throw new SecurIDException(Message.get("ejb/create_ex", new Object[] {"UserManagementLocal", ex }));
        }
        catch (ValueObjectError e) {
            throw new SecurIDException("Unable to store SecurID token " + serialNumber + " of user ID " + userID + ": " + e.getMessage());
        }
    }
}
