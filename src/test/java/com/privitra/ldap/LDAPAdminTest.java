/*
 * Tests LDAPAdmin against the directory from DirectoryTestBase. It covers login through
 * constructor arguments, a properties file and a DES-encoded password, DN lookups by name, and
 * attribute reads with subtree and one-level searches. It also covers group membership changes and
 * attribute edits. Each test gets its own logged-in admin from admin(), but all tests share the
 * directory, so the membership test removes what it adds.
 */
package com.privitra.ldap;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.privitra.security.Crypto;

public class LDAPAdminTest extends DirectoryTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a temporary properties file pointing at the running server's port, with an empty
     * Algorithm, and returns its path for the single-argument constructor.
     */
    private String propsFile(String adminPwd) throws Exception {
        File f = tmp.newFile();
        try (FileWriter w = new FileWriter(f)) {
            w.write("LDAPIP=" + IP + "\nLDAPPort=" + port + "\nAdminDN=" + ADMIN_DN + "\nAdminPwd=" + adminPwd
                    + "\nTimeout=3000\nAlgorithm=\n");
        }
        return f.getPath();
    }

    /**
     * A failed login fails the test with the admin's own error text as the message.
     */
    private LDAPAdmin admin() {
        LDAPAdmin admin = new LDAPAdmin(IP, port);
        assertTrue(admin.getError(), admin.login());
        return admin;
    }

    @Test
    public void loginThroughBundlePropertiesFileAndDES() throws Exception {
        admin().close();
        assertTrue(new LDAPAdmin(propsFile("adminpwd")).login());

        // The password is encoded with the admin DN as key, and login("DES") must decode it with
        // that same DN to bind.
        LDAPAdmin des = new LDAPAdmin(propsFile(Crypto.encode("adminpwd", ADMIN_DN)));
        assertTrue(des.getError(), des.login("DES"));

        LDAPAdmin wrong = new LDAPAdmin(IP, port);
        // A bad password returns false and leaves an error prefixed "login LDAP failure".
        assertFalse(wrong.login(ADMIN_DN, "wrong"));
        assertTrue(wrong.getError().startsWith("login LDAP failure"));
    }

    @Test
    public void lookUpDNs() {
        LDAPAdmin admin = admin();
        assertEquals(AMY_DN, admin.getMemDN("amy"));
        assertEquals("ou=it,o=scsb,c=tw", admin.getDeptDN("it"));
        assertEquals(STAFF_DN, admin.getGrpDN("staff"));
        assertEquals("", admin.getMemDN("nobody"));
    }

    @Test
    public void readAndSearch() {
        LDAPAdmin admin = admin();
        assertEquals("E001", admin.getAttri(AMY_DN, "employeeId"));
        assertArrayEquals(new String[] {"Lin", "E001"}, admin.getAttri(AMY_DN, new String[] {"sn", "employeeId"}));
        assertTrue(Arrays.asList(admin.getMultiAttri(AMY_DN, "objectClass")).containsAll(Arrays.asList("top", "person")));

        // These counts depend on the LDIF entries: three match the filter anywhere under the base,
        // while only two sit directly beneath it.
        ArrayList people = admin.querySubtree(LDAPInterface.ScsbBase, new String[] {"cn"}, LDAPInterface.EmpFilter);
        assertEquals(3, people.size());
        ArrayList children = admin.queryOnelevel(LDAPInterface.ScsbBase, new String[] {"cn"});
        assertEquals(2, children.size());
    }

    @Test
    public void membership() {
        LDAPAdmin admin = admin();
        // With no groups, this call gives an empty array, not null.
        assertEquals(0, admin.getMemGroups(BOB_DN).length);
        // Adding to a group DN that does not exist must fail.
        assertFalse(admin.addMemToGrp(AMY_DN, "cn=nosuch,o=apgroup,c=tw"));
        assertTrue(admin.getError(), admin.addMemToGrp(AMY_DN, STAFF_DN));
        assertTrue(admin.chkMemInGrp(AMY_DN, STAFF_DN));
        assertArrayEquals(new String[] {AMY_DN}, admin.getGrpMembers(STAFF_DN));
        assertArrayEquals(new String[] {STAFF_DN}, admin.getMemGroups(AMY_DN));

        // A second add of the same member is refused, with the reason in the error text.
        assertFalse(admin.addMemToGrp(AMY_DN, STAFF_DN));
        assertTrue(admin.getError().contains("already in group"));

        // Removal puts the directory back as it was for the other tests in this class.
        assertTrue(admin.removeMemFromGrp(AMY_DN, STAFF_DN));
        assertFalse(admin.chkMemInGrp(AMY_DN, STAFF_DN));
    }

    @Test
    public void changeAttributes() {
        LDAPAdmin admin = admin();
        assertTrue(admin.modAttri(AMY_DN, "title", "Clerk"));
        assertEquals("Clerk", admin.getAttri(AMY_DN, "title"));
        // Empty items between commas are dropped, so "a,,b," yields just a and b.
        assertTrue(admin.modMultiAttri(AMY_DN, "mail", "a,,b,"));
        assertArrayEquals(new String[] {"a", "b"}, admin.getMultiAttri(AMY_DN, "mail"));
    }
}
