/*
 * Runs an in-memory LDAP directory for each test class that extends this one. Before the class's
 * tests, it builds a server over the two base DNs from LDAPInterface, loads the LDIF entries and
 * listens on loopback. After them, it shuts the server down. Subclasses read the shared static
 * fields for the address, the chosen port and the fixed DNs of the admin, the users and the group.
 */
package com.privitra.ldap;

import java.net.InetAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Starts the stand-in directory (stubs/directory.ldif in UnboundID's in-memory server, schema
 * checking off) on a free loopback port for each test class.
 */
public abstract class DirectoryTestBase {
    static final String IP = "127.0.0.1";
    static final String ADMIN_DN = "cn=admin,o=scsb,c=tw";
    static final String AMY_DN = "cn=amy,ou=it,o=scsb,c=tw";
    static final String BOB_DN = "cn=bob,ou=it,o=scsb,c=tw";
    static final String STAFF_DN = "cn=staff,o=apgroup,c=tw";
    /**
     * Shared by every test in a class, so a change one test makes to the directory is still there
     * for later tests in that class.
     */
    static InMemoryDirectoryServer server;
    static String port;

    @BeforeClass
    public static void startDirectory() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(LDAPInterface.RootBase,
                LDAPInterface.APBase);
        // A null schema makes the server accept entries without checking them against any schema.
        config.setSchema(null);
        // Port 0 lets the system pick any free port, so runs never collide on a fixed number; the
        // actual port is read back once listening starts.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
                InetAddress.getByName(IP), 0, null));
        server = new InMemoryDirectoryServer(config);
        // The true flag clears existing entries before the import.
        server.importFromLDIF(true, "stubs/directory.ldif");
        server.startListening();
        // Kept as a String because the LDAPAdmin and LDAPUser constructors take the port in that
        // form.
        port = String.valueOf(server.getListenPort());
    }

    @AfterClass
    public static void stopDirectory() {
        server.shutDown(true);
    }
}
