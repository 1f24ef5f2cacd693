/*
 * Declares the administration calls LDAPAdmin provides on top of the login, getError and close it
 * inherits from LDAPInterface: login with stored settings, DN lookups, attribute reads, searches,
 * membership checks and edits, and attribute changes.
 */
package com.privitra.ldap;

import java.util.ArrayList;

public interface LDAPAdminInterface extends LDAPInterface {
    public boolean login ();
    public String getDeptDN (String ou);
    public String getMemDN (String cn);
    public String getGrpDN (String cn);
    public String getAttri (String dn, String qItem);
    public String[] getAttri (String dn, String[] qItem);
    public String[] getMultiAttri (String dn, String qItem);
    public ArrayList queryOnelevel(String srhBase, String[] qItem, String filterStr);
    public ArrayList queryOnelevel (String srhBase, String[] qItem);
    public ArrayList querySubtree(String srhBase, String[] qItem, String filterStr);
    public ArrayList querySubtree (String srhBase, String[] qItem);
    public ArrayList querySubtree (String[] qItem, String filterStr);
    /**
     * Membership calls take full DNs for both the member and the group, not bare names.
     */
    public boolean chkMemInGrp(String memDN, String grpDN);
    public String[] getGrpMembers(String grpDN);
    public String[] getMemGroups(String memDN);
    public boolean addMemToGrp (String memDN, String grpDN);
    public boolean removeMemFromGrp (String memDN, String grpDN);
    /**
     * The single-value, value-array, name-array and comma-list forms all end in a modifyAttri call
     * in LDAPAdmin.
     */
    public boolean modAttri (String memDN, String param, String value);
    public boolean modAttri (String memDN, String param, String[] values);
    public boolean modAttri (String memDN, String[] params, String[] values);
    public boolean modMultiAttri (String memDN, String params, String value);
}
