/*
 * Tests LDAPUser against the in-memory directory: login by account name or full DN, with a plain
 * or DES-encoded password. It also checks the error text for a wrong password and an unknown
 * account, reading the user's own entry, and joining and leaving a group. Each case uses a fresh
 * user from user().
 */
package com.privitra.ldap;

import static org.junit.Assert.*;

import org.junit.Test;

import com.privitra.security.Crypto;

public class LDAPUserTest extends DirectoryTestBase {

    // The bundle names port 10389; the IP/port constructor must win over it.
    private LDAPUser user() {
        return new LDAPUser(IP, port);
    }

    @Test
    public void loginByAccountReadsOwnEntry() {
        LDAPUser user = user();
        assertTrue(user.getError(), user.login("bob", "bobpwd"));
        assertEquals(BOB_DN, user.getMemDN());
        assertEquals("E002", user.getAttri("employeeId"));
        // Unlike LDAPAdmin.getMemGroups, which gives an empty array, this returns null when the
        // user has no groups.
        assertNull(user.getMemGroups());
    }

    @Test
    public void loginByDN() {
        LDAPUser user = user();
        assertTrue(user.getError(), user.login(BOB_DN, "bobpwd"));
        assertArrayEquals(new String[] {"Wang", "E002"}, user.getAttri(new String[] {"sn", "employeeId"}));
        user = user();
        // Even when logging in by account name, the DES key is the user's full DN.
        assertTrue(user.getError(), user.login("bob", Crypto.encode("bobpwd", BOB_DN), "DES"));
    }

    @Test
    public void loginFailures() {
        LDAPUser user = user();
        assertFalse(user.login("bob", "wrong"));
        assertEquals("login failure, please check your account or password!!", user.getError());
        // After a failed attempt, the same object can still log in with the right password.
        assertTrue(user.login("bob", "bobpwd"));
        user = user();
        assertFalse(user.login("nobody", "bobpwd"));
        assertEquals("can not found your account!!", user.getError());
        assertFalse(user.login("cnlee", "bobpwd"));
        assertEquals("can not found your account!!", user.getError());
    }

    @Test
    public void joinAndLeaveGroup() {
        LDAPUser user = user();
        assertTrue(user.login("bob", "bobpwd"));
        assertTrue(user.getError(), user.addMemToGrp(STAFF_DN));
        assertTrue(user.chkMemInGrp(STAFF_DN));
        assertArrayEquals(new String[] {STAFF_DN}, user.getMemGroups());
        // Leaving the group restores the shared directory for later tests.
        assertTrue(user.removeMemFromGrp(STAFF_DN));
        assertFalse(user.chkMemInGrp(STAFF_DN));
    }
}
