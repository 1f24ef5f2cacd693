/*
 * Opens one JNDI LDAP directory context as soon as it is built, from server IP, port, bind DN,
 * password and connect timeout. Success is read through getResult and the context through getCTX;
 * failures are recorded with setError. close releases the context and then the Utils resources.
 */
package com.privitra.ldap;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

class LDAPConn extends Utils {
    private InitialDirContext ctx;
    private String userDN, userPwd, serverIP, serverPort, timeout;
    private boolean result;

    LDAPConn(String sIP, String sPort, String uDN, String uPwd, String tOut) {
        userDN = uDN;
        userPwd = uPwd;
        serverIP = sIP;
        serverPort = sPort;
        timeout = tOut;
        init();
    }

    private void init() {
        ctx = null;
        initUtils(LDAPConn.class);
        Hashtable envHTable = new Hashtable();
        envHTable.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        envHTable.put(Context.PROVIDER_URL, "ldap://" + serverIP + ":" + serverPort);
        // An empty DN selects anonymous ("none") binding; any other DN binds with simple DN and
        // password authentication.
        envHTable.put(Context.SECURITY_AUTHENTICATION, userDN.equals("") ? "none" : "simple");
        envHTable.put(Context.SECURITY_PRINCIPAL, userDN);
        envHTable.put(Context.SECURITY_CREDENTIALS, userPwd);
        // The JNDI LDAP provider reads this connect timeout as milliseconds.
        envHTable.put("com.sun.jndi.ldap.connect.timeout", timeout);
        try {
            ctx = new InitialDirContext(envHTable);
            if (ctx != null)
                result = true;
            else
                setError("login LDAP failure");
        } catch (NamingException e) {
            setError("login LDAP failure:" + e);
        }
    }

    boolean getResult() { return result; }

    InitialDirContext getCTX() { return ctx; }

    public void close() {
        if (ctx != null)
            try {
                ctx.close();
            } catch (NamingException e) {
                setError(e.toString());
            } finally {
                // Clearing ctx in finally means a second close skips the context even if the first
                // close failed.
                ctx = null;
            }
        closeUtils();
    }

}
