package com.soldator.securid;

import com.soldator.appserver.EJBHomeFactory;
import com.soldator.appserver.UserManagementLocal;
import com.soldator.appserver.UserManagementLocalHome;
import com.soldator.appserver.persistence.UserVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.crypto.CryptoException;
import com.soldator.util.Encrypter;
import com.soldator.util.FileUtils;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.config.Config;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;

public class TokenParser {
    private static LogPrinter sLog = Log.getLog("Device/Access/Authentication/SecurID");

    private final static byte[] sKey = "TOKEN_FILE_KEY_PLACEHOLDER".getBytes();

    private final static String keyValue = new String(sKey);

    /**
     *  Attempts to create a new TokenParser.
     *
     * @exception  CryptoException  if the software tokens library cannot be loaded
     */
    public TokenParser() throws CryptoException {
        // The native token library must be loaded before any SoftwareTokens or SecurIDUtils call
        // in this class.
        SecurIDUtils.loadSoftwareTokensLibrary();
    }
    
    /**
     * prompt user for software token information and write it to the token file
     * 
     * @throws CryptoException
     * @throws IOException
     * @throws SecurIDException
     */
    public void prompt() throws CryptoException, IOException, SecurIDException {
        Map tokenMap = new HashMap();
        SoftwareTokens passcodeGen = new SoftwareTokens();
        long serviceHandle = -1;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
            serviceHandle = passcodeGen.openTokenService();
            // enum tokens
            int maxTokens = SecurIDUtils.getMaxTokens();
            TokenBasicInfo[] tokens = passcodeGen.enumToken(serviceHandle, maxTokens);
            // for each token, get token detailed info
            for (int i = 0; i < tokens.length; i++) {
                TokenBasicInfo token = tokens[i];
                System.out.println("token[" + i + "]:\n" + token );
                System.out.print("tclogin: ");
                String login = br.readLine();
                System.out.print("securID user: ");
                String securIDUser = br.readLine();
                System.out.print("pin: ");
                String pin = br.readLine();
                System.out.print("password: ");
                String password = br.readLine();
                TokenEntry entry = new TokenEntry( securIDUser, token.getSerialNumber(), pin, password, true );
                Map licenseMap = (Map)tokenMap.get( login );
                if ( licenseMap == null ) {
                    licenseMap = new HashMap();
                }
                // Entries are keyed by serial number, so two tokens with the same serial under one
                // login keep only the last.
                licenseMap.put( token.getSerialNumber(), entry );
                tokenMap.put( login, licenseMap );
            }
        }
        catch (SecurIDException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // The service is closed only if opening returned a handle; errors above are printed
            // and whatever was collected is still written.
            if (serviceHandle != -1 && passcodeGen != null) {
                try {
                    passcodeGen.closeTokenService(serviceHandle);
                }
                catch (SecurIDException e) {
                    e.printStackTrace();
                }
            }
        }

        putEntries( tokenMap );
    }
    
    /**
     * Prompt for information to add a token file entry for a single token
     * @throws CryptoException
     * @throws IOException
     * @throws SecurIDException
     */
    public void promptSingle() throws CryptoException, IOException, SecurIDException {
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        System.out.print("tclogin: ");
        String login = br.readLine();
        System.out.print("securID user: ");
        String securIDUser = br.readLine();
        System.out.print("token sn: ");
        String tokenSN = br.readLine();
        System.out.print("pin: ");
        String pin = br.readLine();
        System.out.print("password: ");
        String password = br.readLine();
        
        putEntry( login, securIDUser, tokenSN, pin, password );
    }


    /**
     * Add the given entries to the token file -- this will replace the existing entries of the
     * given logins
     *
     * @param   tokens Map of Maps containing TokenEntries
     * @exception  CryptoException  thrown if there is an error encrypting the file
     * @exception  IOException  thrown if there is an error writing the file
     * @exception  SecurIDException  any exceptions fetching token information from the SecurID module
     */
    public void putEntries(Map tokens) throws CryptoException, IOException, SecurIDException {
        Map existing = parse();
        // Whole-login replacement: a login in the given map loses all its previous serial numbers,
        // not just matching ones.
        existing.putAll(tokens);
        write(existing);
    }
    
    /**
     * Add or update the given token file entry
     *
     * @param tclogin name of the user who owns this SecurID token
     * @param securIDUser name of the SecurID user object
     * @param tokenSN serial number on the card
     * @param pin token pin
     * @param password token fixed password
     * @return A Map of username to (SecurID username to TokenEntry Map)s
     * @exception  CryptoException  thrown if there is an error encrypting the file
     * @exception  IOException  thrown if there is an error writing the file
     * @exception  SecurIDException  any exceptions fetching token information from the SecurID module
     */
    public Map putEntry(String tclogin, String securIDUser, String tokenSN, String pin, String password) throws CryptoException, IOException, SecurIDException  {
        // parse current map
        Map tokenMap = parse();
        // check whether the token is loaded
        Set loadedTokens = SecurIDUtils.getLoadedTokens();
        // The loaded flag is read from the token library now; parse recomputes it on every read
        // rather than storing it.
        TokenEntry entry = new TokenEntry( securIDUser, tokenSN, pin, password, loadedTokens.contains( tokenSN ) );
        Map licenseMap = (Map)tokenMap.get( tclogin );
        if ( licenseMap == null ) {
            licenseMap = new HashMap();
        }
        // One entry per login and serial number; an existing entry with the same serial is
        // overwritten.
        licenseMap.put( tokenSN, entry );
        tokenMap.put( tclogin, licenseMap );
        write(tokenMap);
        return tokenMap;
    }
    
    /**
     * prompt for token file entry information to be removed
     * @throws CryptoException
     * @throws IOException
     * @throws SecurIDException
     */
    public void promptRemoveEntry() throws CryptoException, IOException, SecurIDException  {
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        System.out.print("login: ");
        String login = br.readLine();
        System.out.print("token sn: ");
        String tokenSN = br.readLine();
        
        removeEntry( login, tokenSN );
    }

    /**
     * Removes the given entry from the token file, and returns the resulting Map.
     *
     * @param   login user name of the user who owns this SecurID token
     * @param   serialNumber  serial number on the card
     * @return  The Map from a parsed SecurID token file with the given entry removed
     * @exception  CryptoException  thrown if there is an error encrypting the file
     * @exception  IOException  thrown if there is an error writing the file
     * @exception  SecurIDException  any exceptions fetching token information from the SecurID module
     */
    public Map removeEntry(String login, String serialNumber) throws CryptoException,
                                                                     IOException, SecurIDException 
    {
        Map tokenMap = parse();

        Map licenseMap = (Map)tokenMap.get( login );
        if ( licenseMap != null ) {
            // Removing an unknown login or serial still rewrites the file; an emptied login map
            // stays and simply dumps no lines.
            licenseMap.remove( serialNumber );
        }
        
        write(tokenMap);
        return tokenMap;
    }


    public void migrate() 
    {
        try {
            //check if token file exists, and if so, migrate it
            String filename = Config.getConfig().get("securid/tokenFile", null);
            if (filename == null) {
                return;
            }
            File tokenFile = new File(filename);
            if (tokenFile.exists() && tokenFile.isFile()) {
                Map tokenMap = parse();
                migrate(tokenMap);
                // rename token file to signal migration happened
                File archiveTokenFile = new File(filename + ".bkp");
                int i=0;
                // Picks the first free name, e.g. file.bkp, then file.0.bkp, file.1.bkp.
                while (archiveTokenFile.exists()) {
                    archiveTokenFile = new File(filename + "." + i + ".bkp");
                    i++;
                }
                // The result of renameTo is not checked; if it fails the file stays and the next
                // call migrates it again.
                tokenFile.renameTo(archiveTokenFile);
            }
        }
        catch (CryptoException e) {
            sLog.fatal(this, "Token migration failed, CryptoException", e);
        }
        catch (IOException e) {
            sLog.fatal(this, "Token migration failed, IOException", e);
        }
        catch (SecurIDException e) {
            sLog.fatal(this, "Token migration failed, SecurIDException", e);
        }

    }
    
    /**
     * Copies each parsed entry into the token cache under the user's numeric id instead of the
     * login name.
     */
    public void migrate(Map tokenMap) throws SecurIDException 
    {
        Iterator it = tokenMap.keySet().iterator();
        while (it.hasNext()) {
            String user = (String)it.next();
            Integer userID = null;
            try {
                UserManagementLocal uml = 
                    ((UserManagementLocalHome)EJBHomeFactory.getInstance().getEJBLocalHome("UserManagementLocal")).create();
                UserVO userVO = uml.lookupUserByUserName( user );
                userID = userVO.getUserID();
            }
            catch (CreateException ex) {
                // the user management bean could not be created, which is not recoverable here
                throw new RenditionUncheckedException(Message.get("ejb/create_ex", new Object[] {"UserManagementLocal", ex } ));
            }
            catch (ValueObjectError e) {
                if (sLog.atError()) {
                    sLog.error(this, "Unable to create UserVO from username: " + user, e);
                }
                // Users that cannot be looked up are logged and skipped; their tokens stay only in
                // the archived file.
                continue;
            }
            SecurIDTokenCache cache = SecurIDTokenCache.getInstance();
            Map tokens = (Map)tokenMap.get( user );
            Iterator tokenIt = tokens.keySet().iterator();
            while (tokenIt.hasNext()) {
                String sn = (String)tokenIt.next();
                TokenEntry entry = (TokenEntry)tokens.get( sn );
                try {
                    cache.putSecurIDToken( userID, entry.getSecurIDUsername(), entry.getSerialNumber(), entry.getPin(), entry.getPassword() );
                }
                catch (SecurIDException e) {
                    // A failing token is printed and the rest of that user's tokens are still
                    // tried.
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Parses the encrypted token file and returns the map of token entries.
     *
     * @return A Map of usernames to single-level maps of entries for those usernames
     * @exception  CryptoException  thrown if there is an error decrypting the file
     * @exception  IOException  thrown if there is an error reading the file
     * @exception  SecurIDException  any exceptions fetching token information from the SecurID module
     */
    public Map parse() throws CryptoException, IOException, SecurIDException {
        String filename = Config.getConfig().get("securid/tokenFile", null);
        // With no configured file every read is empty and every write is skipped, so edits succeed
        // without storing anything.
        if (filename == null) {
            if (sLog.atError()) sLog.error(this, "securid/tokenFile param not set in config file, token file treated as empty.");
            return new HashMap();
        }

        String encrypted = null;
        String plainText = null;
        try {
            encrypted = FileUtils.readFile(filename);
            try {
                plainText = new Encrypter(keyValue).decrypt(encrypted);
            }
            catch (CryptoException e) {
                if (sLog.atError()) sLog.error(this, "tokenFile: " + filename + " corrupted. Discarding the file and creating a new one.", e);
                // A single space parses to an empty map, so the next write replaces the unreadable
                // file with only the new entries.
                plainText = " ";
            }
        }
        catch (FileNotFoundException e) {
            if (sLog.atError()) sLog.error(this, "tokenFile: " + filename + " not found, creating empty file.");
            // Same as the corrupted case: a missing file behaves as empty and is created by the
            // next write.
            encrypted = " ";
            plainText = " ";
        }

        return parse(plainText);
    }



    public Map parse(String plainText) throws CryptoException, IOException, SecurIDException {
        Map tokenMap = new HashMap();

        // get the tokens
        Set loadedTokens = SecurIDUtils.getLoadedTokens();
        
        // Records are one per line: five double-quoted values, with unquoted words, numbers and
        // '=' ignored, so tcuser="a" x="b" y="c" z="d" w="e" yields the five quoted strings in
        // order.
        StreamTokenizer st = new StreamTokenizer(new StringReader(plainText));
        st.resetSyntax();
        // Everything from control characters through space is whitespace; the remaining bytes up
        // to 255 form words.
        st.whitespaceChars(0, ' ');
        st.wordChars('!', 255);
        st.eolIsSignificant(true);
        st.ordinaryChar('=');
        st.quoteChar('\"');

        String[] values = new String[5];
        int index = 0;
        // A last record without a trailing newline never reaches the EOL case and is silently not
        // added.
        while (st.nextToken() != StreamTokenizer.TT_EOF) {
            switch (st.ttype) {
            case StreamTokenizer.TT_NUMBER:
               break;
            case StreamTokenizer.TT_EOL:
                // A line with fewer or more than five quoted values is dropped whole; a blank line
                // also lands here and is logged as a format error.
                if (index != 5) {
                    if (sLog.atError()) {
                        sLog.error(this, "format error in token file at line: " + (st.lineno() - 1) + ", skipping this record");
                    }
                }
                else {
                    // Field order is login, SecurID user, serial number, pin, password; this must
                    // match what TokenEntry.dump writes after the tcuser field.
                    TokenEntry entry = new TokenEntry( values[1], values[2], values[3], values[4], loadedTokens.contains( values[2] ) );
                    Map licenseMap = (Map)tokenMap.get( values[0] );
                    if ( licenseMap == null ) {
                        licenseMap = new HashMap();
                    }
                    licenseMap.put( entry.getSerialNumber(), entry );
                    tokenMap.put( values[0], licenseMap );
                }
                // Fresh array per record so a skipped or short line cannot leak values into the
                // next one.
                values = new String[5];
                index = 0;
                break;
            case StreamTokenizer.TT_WORD:
                break;
            case '"':
                // extra fields still count, so the record is skipped as malformed
                if (index < values.length) {
                    values[index] = st.sval;
                }
                index++;
                break;
            case '=':
                break;
            // Unreachable, since the loop stops on end of file before the switch sees it.
            case StreamTokenizer.TT_EOF:
                if (sLog.atError()) {
                    sLog.error(this, "error parsing token file at line: " + st.lineno() + ", unexpected end of file");
                }
                break;
            default:
                break;
            }
        }
        return tokenMap;
    }


    /**
     * Generates a String of the Map passed in, one line per token, each line starting with
     * tcuser="login" followed by the token entry's own dump.
     * @param tokens a mapping of <tclogin, <token sn, TokenEntry>>
     *
     * @return a String representation of the contents of the Map
     */
    private String dump(Map tokens) {
        StringBuffer buffer = new StringBuffer(1024);
        Iterator keys = tokens.keySet().iterator();
        while (keys.hasNext()) {
            String key = (String)keys.next();
            Map licenseMap = (Map)tokens.get( key );
            // A login mapped to null writes no lines and vanishes from the file.
            if ( licenseMap == null ) {
                continue;
            }
            Iterator licenses = licenseMap.keySet().iterator();
            while ( licenses.hasNext() ) {
                // Each line opens with the login as the first quoted field, which parse reads back
                // as values[0].
                buffer.append("tcuser=\"");
                buffer.append(key);
                buffer.append("\" ");
                TokenEntry entry = (TokenEntry)licenseMap.get( licenses.next() );
                buffer.append( entry.dump() );
                buffer.append('\n');
            }
        }
        return buffer.toString();
    }


    /**
     * Takes the Map contents, converts them to a String, and then writes them to the file as
     * an encrypted string.
     *
     * @param   tokenMap  the Map containing token entry Maps
     * @exception  CryptoException  thrown if there is an error encrypting the file
     * @exception  IOException  thrown if there is an error writing the file
     */
    private void write(Map tokenMap) throws CryptoException, IOException {
        String tokens = dump(tokenMap);
        // Every write encrypts the whole map with the same fixed key used by parse.
        String encrypted = new Encrypter(keyValue).encrypt(tokens);
        write(encrypted);
    }


    /**
     * Writes the encrypted string to the token file.
     *
     * @param   encrypted  the encrypted string contents of the file
     * @exception  IOException  thrown if there is an error writing the file
     */
    private synchronized void write(String encrypted) throws IOException {
        String filename = Config.getConfig().get("securid/tokenFile", null);
        if (filename == null) {
            if (sLog.atError()) sLog.error(this, "securid/tokenFile param not set in config file, token file not updated.");
            return;
        }
        FileUtils.writeFile(filename, encrypted);
    }


    /**
     * Explains the usage of the command-line invocation of this class.
     */
    private static void usage() {
        System.out.println(
                                "usage: java TokenParser [ -f inputfile | -s | -d ]\n" +
                                " \twhere:\n" +
                                "\t-f imports a token file and overwrites existing file\n" +
                                "\t-s adds or updates a single license entry\n" +
                                "\t-d deletes an entry\n"
                            );
    }


    /**
     * Provides interactivity for adding new entries to the file.
     *
     * @param   args  Arguments passed in on the command line during invocation
     */
    public static void main(String[] args) {
         // Zero arguments enumerate tokens interactively, -s or -d edit one entry, and -f with a
         // path imports a file.
         try {
              TokenParser tp = new TokenParser();
             if (args.length == 0) {
                 tp.prompt();
             }
             else if (args.length == 1) {
                 if (args[0].equals("-s")) {
                     tp.promptSingle();
                 }
                 else if (args[0].equals("-d")) {
                     tp.promptRemoveEntry();
                 }
                 else {
                     usage();
                 }
             }
             else if(args.length == 2) {
                 if(args[0].equals("-f")) {
                     // The imported file is expected in the plain line format and replaces the
                     // stored file whole, without parsing or merging.
                     String plainText = FileUtils.readFile(args[1]);
                     String encrypted = new Encrypter(keyValue).encrypt(plainText);
                     tp.write(encrypted);
                 }
                 else {
                     usage();
                 }
             }
             else {
                 usage();
             }
         }
         catch (IOException e) {
             e.printStackTrace();
             usage();
         }
         catch (CryptoException e) {
              e.printStackTrace();
         }
         catch (SecurIDException e) {
              e.printStackTrace();
         }
    }
}
