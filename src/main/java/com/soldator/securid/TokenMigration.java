package com.soldator.securid;

import com.soldator.crypto.CryptoException;

/**
 * A service of the server (META-INF/securid-service.xml): at its start the users' tokens of the
 * token file (setting securid/tokenFile) move into the token table, once, as the file is then
 * renamed .bkp (TokenParser.migrate). Nothing is done where the software token library can't be
 * used. It depends on the user bean, so the application server starts it after the beans.
 */
public class TokenMigration implements TokenMigrationMBean {

    public void start() throws CryptoException {
        if (SecurIDUtils.hasSoftwareTokenSupport()) {
            new TokenParser().migrate();
        }
    }
}
