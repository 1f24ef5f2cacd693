package com.privitra.example;

import java.util.Arrays;

import com.privitra.ldap.LDAPAdmin;
import com.privitra.ldap.LDAPUser;

/**
 * Example caller: logs a user in, reads the entry, then has the administrator add the user to a
 * group and take it out again. Arguments: account, password, group cn. Uses the ldapParams bundle.
 */
public class GroupExample {
    public static void main(String[] args) {
        LDAPUser user = new LDAPUser();
        if (!user.login(args[0], args[1])) {
            System.out.println("user login failed: " + user.getError());
            return;
        }
        String memDN = user.getMemDN();
        System.out.println("DN: " + memDN);
        System.out.println("employeeId: " + user.getAttri("employeeId"));
        System.out.println("groups: " + Arrays.toString(user.getMemGroups()));
        user.close();

        LDAPAdmin admin = new LDAPAdmin();
        if (!admin.login()) {
            System.out.println("admin login failed: " + admin.getError());
            return;
        }
        String grpDN = admin.getGrpDN(args[2]);
        System.out.println("group DN: " + grpDN);
        if (!admin.addMemToGrp(memDN, grpDN))
            System.out.println("addMemToGrp failed: " + admin.getError());
        System.out.println("chkMemInGrp: " + admin.chkMemInGrp(memDN, grpDN));
        System.out.println("members: " + Arrays.toString(admin.getGrpMembers(grpDN)));
        if (!admin.removeMemFromGrp(memDN, grpDN))
            System.out.println("removeMemFromGrp failed: " + admin.getError());
        System.out.println("after removal, chkMemInGrp: " + admin.chkMemInGrp(memDN, grpDN));
        admin.close();
    }
}
