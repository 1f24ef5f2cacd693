/*
 * Shared constants and the basic login, error and close calls: the group-side pair GrpMemAttri1/2
 * names members and the member-side pair MemGrpAttri1/2 names groups, plus base DNs and object
 * class filters for searches.
 */
package com.privitra.ldap;

public interface LDAPInterface {
    public static final String GrpMemAttri1 = "equivalentToMe";
    public static final String GrpMemAttri2 = "uniqueMember";
    public static final String MemGrpAttri1 = "securityEquals";
    public static final String MemGrpAttri2 = "groupMembership";
    /**
     * LDAPAdmin uses RootBase for member lookups, ScsbBase for departments and login, and
     * GroupBase for groups.
     */
    public static final String RootBase = "c=tw";
    public static final String ScsbBase = "o=scsb,c=tw";
    public static final String GroupBase = "o=apgroup,c=tw";
    public static final String VirtualBase = "o=virtual,c=tw";
    public static final String APBase = "o=aproot";
    public static final String RetiredBase = "o=retired,c=tw";
    public static final String EmpFilter = "(objectclass=Person)";
    public static final String GrpFilter = "(objectclass=organizationalUnit)";
    public boolean login(String loginDN, String loginPwd);
    public String getError();
    public void close();
}
