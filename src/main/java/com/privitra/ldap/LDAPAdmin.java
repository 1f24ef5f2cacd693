/*
 * Turns the inherited LDAP operations into directory administration calls: finding an entry's DN
 * by name, reading attribute values, running one-level and subtree searches, and editing
 * attributes. Each constructor passes a settings file argument to the superclass, optionally
 * stores a server IP and port in the inherited ldapEnv, then calls init. The login overloads store
 * any algorithm or credentials in ldapEnv, set the search base and call loginLDAP. Group
 * membership is kept as two attribute pairs, two on the group naming the member and two on the
 * member naming the group, and the check, add and remove methods work through all four.
 */
package com.privitra.ldap;

import java.util.ArrayList;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;

/**
 * FileName: LDAPAdmin.java
 * 應用程式管理帳號類別
 * 繼承LDAPOperator，提供查詢、登入及異動功能
 */
public class LDAPAdmin extends LDAPOperator implements LDAPAdminInterface {
    public LDAPAdmin() {
        super("");
        init();
    }

    public LDAPAdmin(String pFile) {
        super(pFile);
        init();
    }

    /**
     * The IP and port go into the inherited ldapEnv after the superclass constructor has run and
     * before init; this variant passes "" to super in place of a file.
     */
    public LDAPAdmin (String sIP, String sPort) {
        super("");
        ldapEnv.setIP(sIP);
        ldapEnv.setPort(sPort);
        init();
    }

    public LDAPAdmin (String sIP, String sPort, String pFile) {
        super(pFile);
        ldapEnv.setIP(sIP);
        ldapEnv.setPort(sPort);
        init();
    }


    private void init() {
    }

    /**
     * Sets the search base to ScsbBase and then logs in with whatever DN, password and algorithm
     * ldapEnv already holds.
     */
    public boolean login() {
        boolean loginResult = false;
        setSrhBase(ScsbBase);
        loginResult = loginLDAP();
        return loginResult;
    }

    /**
     * The algorithm is stored in ldapEnv first so that the no-argument login picks it up.
     */
    public boolean login (String algorithm) {
        ldapEnv.setAlgorithm(algorithm);
        return login();
    }

    /**
     * The DN and password are written to ldapEnv before loginLDAP is called, so this login binds
     * with them.
     */
    public boolean login (String loginDN, String loginPwd) {
        boolean loginResult = false;
        setSrhBase(ScsbBase);
        ldapEnv.setDN(loginDN);
        ldapEnv.setPwd(loginPwd);
        loginResult = loginLDAP();
        return loginResult;
    }

    public boolean login (String loginDN, String loginPwd, String algorithm) {
        ldapEnv.setAlgorithm(algorithm);
        return login(loginDN, loginPwd);
    }

    /**
     * Builds an equality filter from filterItem and the escaped value, searches the whole subtree
     * under srhBase for the dn attribute and returns the first match, or "" when nothing is found.
     * For filterItem "ou" an objectClass clause is added, so an escaped value v gives
     * (&(ou=v)(objectClass=organizationalUnit)); for "cn" it gives just (cn=v).
     */
    public String getDN (String srhBase, String cn, String filterItem) {
        String dn = "";
        String filter = "";
        String safeCn = escapeFilterValue(cn);
        if (filterItem.equals("ou"))
            filter = "(&(" + filterItem + "=" + safeCn + ")(objectClass=organizationalUnit))";
        else
            filter = "(" + filterItem + "=" + safeCn + ")";
        String[] dataAry = query(srhBase, SearchControls.SUBTREE_SCOPE, "dn", filter);
        if ((dataAry != null) && (dataAry.length > 0))
            dn = dataAry[0];
        else
            dn = "";
        return dn;
    }

    /**
     * Members are looked up by cn under RootBase, departments by ou under ScsbBase and groups by
     * cn under GroupBase; each returns "" when no entry matches.
     */
    public String getMemDN (String cn) {
        return getDN(RootBase, cn, "cn");
    }

    public String getDeptDN (String ou) {
        return getDN(ScsbBase, ou, "ou");
    }

    public String getGrpDN (String cn) {
        return getDN(GroupBase, cn, "cn");
    }

    public String[] getAttri (String dn, String[] qItem) {
        // Only the entry named by dn is read, never its children.
        ArrayList data = query(dn, SearchControls.OBJECT_SCOPE, qItem, "(objectClass=*)", "");
        return arrayListToAry(data, qItem);
    }

    /**
     * Wraps qItem in a one-element array, reuses the array form and returns its first value, or ""
     * when that comes back null or empty.
     */
    public String getAttri (String dn, String qItem) {
        String qValue = "";
        String[] qItemAry = new String[1];
        String[] qValueAry;
        qItemAry[0] = qItem;
        qValueAry = getAttri(dn, qItemAry);
        if ((qValueAry != null) && (qValueAry.length > 0))
            qValue = qValueAry[0];
        return qValue;
    }

    public String[] getMultiAttri (String dn, String qItem) {
        return getMultiAttriAry(dn, qItem);
    }

    /**
     * The search overloads differ only in scope: ONELEVEL_SCOPE searches the direct children of
     * srhBase, SUBTREE_SCOPE the base and everything below it; overloads without a filter pass "".
     */
    public ArrayList queryOnelevel (String srhBase, String[] qItem, String filterStr) {
        return query(srhBase, SearchControls.ONELEVEL_SCOPE, qItem, filterStr);
    }

    public ArrayList queryOnelevel (String srhBase, String[] qItem) {
        return query(srhBase, SearchControls.ONELEVEL_SCOPE, qItem, "");
    }

    public ArrayList querySubtree (String srhBase, String[] qItem, String filterStr) {
        return query(srhBase, SearchControls.SUBTREE_SCOPE, qItem, filterStr);
    }

    public ArrayList querySubtree (String srhBase, String[] qItem) {
        return query(srhBase, SearchControls.SUBTREE_SCOPE, qItem, "");
    }

    /**
     * Passes "" as the base, so the search is relative to the initial context itself.
     */
    public ArrayList querySubtree (String[] qItem, String filterStr) {
        return query("", SearchControls.SUBTREE_SCOPE, qItem, filterStr);
    }


    /**
     * Returns the values of attri1 that are also present in attri2. If no entry is found, or there
     * is no connection, it returns null. If a NamingException occurs, the error is recorded and a
     * partial result is returned.
     */
    public String[] getMemInGrp (String dn, String attri1, String attri2) {
        // Both attributes are fetched from the single entry dn in one object-scope search.
        String[] qItem = new String[2];
        qItem[0] = attri1;
        qItem[1] = attri2;
        ArrayList dataAryList = query(dn, SearchControls.OBJECT_SCOPE, qItem, "");
        Attribute tmpAttri = null;
        if (dataAryList == null)
            return null;

        // For each returned entry, keeps its attri1 values in place and drops each one that attri2
        // does not contain.
        for (int i=0; i< dataAryList.size(); i++) {
            Attributes dataAttris = (Attributes)dataAryList.get(i);
            Attribute data2 = dataAttris.get(attri2);
            tmpAttri = dataAttris.get(attri1);
            // After remove(j) the next value shifts into slot j, so j-- keeps the loop from
            // skipping it; values [a,b,c] with only c in attri2 remove a at 0, then b at 0,
            // leaving [c].
            try {
                // query fills an absent attribute with "", which is no value to return.
                for (int j=0; j<tmpAttri.size(); j++)
                    if (!data2.contains(tmpAttri.get(j)) || tmpAttri.get(j).equals(""))
                        tmpAttri.remove(j--);
            } catch (NamingException e){
                setError("getGrpMembers failure:" + e.toString());
            }
        }

        // The values kept for the last entry the loop saw are copied out as strings; with no
        // entries tmpAttri stays null and so does result.
        String[] result = null;
        if (tmpAttri != null) {
            result = new String[tmpAttri.size()];
            try {
                for (int j=0; j<tmpAttri.size(); j++)
                    result[j]=tmpAttri.get(j).toString();
            } catch (NamingException e) {
                setError("getGrpMembers failure:" + e.toString());
            }
        }
        return result;
    }

    /**
     * getGrpMembers reads the group's two member attributes; getMemGroups reads the member's two
     * group attributes.
     */
    public String[] getGrpMembers (String grpDN) {
        return getMemInGrp(grpDN, GrpMemAttri1, GrpMemAttri2);
    }

    public String[] getMemGroups (String memDN) {
        return getMemInGrp(memDN, MemGrpAttri1, MemGrpAttri2);
    }

    /**
     * The pair counts as linked only when all four attributes hold the other DN; && stops at the
     * first check that fails.
     */
    public boolean chkMemInGrp(String memDN, String gDN) {
        boolean chkResult = false;
        if ((chkAttri(memDN, MemGrpAttri1, gDN)) && (chkAttri(memDN, MemGrpAttri2, gDN))
                && (chkAttri(gDN, GrpMemAttri1, memDN)) && (chkAttri(gDN, GrpMemAttri2, memDN)))
            chkResult = true;
        return chkResult;
    }

    /**
     * Works only on a pair not already fully linked. Group side first, then member side; at each
     * step a true from chkAttri skips addAttri, and a false result ends the chain.
     */
    public boolean addMemToGrp (String memDN, String grpDN) {
        boolean result = false;
        if (!chkMemInGrp(memDN, grpDN)) {
            // --- check group ---
            if (!(result = chkAttri(grpDN, GrpMemAttri1, memDN)))
                result = addAttri(grpDN, GrpMemAttri1, memDN);
            if (result) {
                if (!(result = chkAttri(grpDN, GrpMemAttri2, memDN)))
                    result = addAttri(grpDN, GrpMemAttri2, memDN);
                if (result) {
                    // --- check member ---
                    if (!(result = chkAttri(memDN, MemGrpAttri1, grpDN)))
                        result = addAttri(memDN, MemGrpAttri1, grpDN);
                    if ((result) && (!(result = chkAttri(memDN, MemGrpAttri2, grpDN))))
                        result = addAttri(memDN, MemGrpAttri2, grpDN);
                }
            } else {
                // Runs only when the first group attribute could not be confirmed or added; it
                // clears whatever the other attributes hold for this pair, and result stays false.
                removeMemFromGrp(memDN, grpDN);
            }
        } else {
            // Returns false, with the new message placed in front of whatever getError already
            // holds.
            setError(memDN + " already in group " + grpDN + getError());
        }
        return result;
    }

    /**
     * Starts from true, so a pair with no links returns true; each value is removed only where
     * chkAttri reports it, in the same group-then-member order as addMemToGrp, and the first
     * failed removal stops the rest.
     */
    public boolean removeMemFromGrp (String memDN, String grpDN) {
        boolean result = true;
        if (chkAttri(grpDN, GrpMemAttri1, memDN))
            result = removeAttri(grpDN, GrpMemAttri1, memDN);
        if (result) {
            if (chkAttri(grpDN, GrpMemAttri2, memDN))
                result = removeAttri(grpDN, GrpMemAttri2, memDN);
            if (result) {
                if (chkAttri(memDN, MemGrpAttri1, grpDN))
                    result = removeAttri(memDN, MemGrpAttri1, grpDN);
                if ((result) && (chkAttri(memDN, MemGrpAttri2, grpDN)))
                    result = removeAttri(memDN, MemGrpAttri2, grpDN);
            }
        }
        return result;
    }

    /**
     * Passes one attribute name with all of its values to modifyAttri.
     */
    public boolean modAttri (String memDN, String param, String[] values) {
        return modifyAttri(memDN, param, values);
    }

    /**
     * Splits value on commas, drops empty pieces without trimming, then sets the whole list on
     * params; "a,,b," gives {"a","b"}, and "" gives an empty array.
     */
    public boolean modMultiAttri (String memDN, String params, String value) {
        Vector v1 = new Vector();
        String tmp = "";
        while (value.indexOf(",") != -1) {
            tmp = value.substring(0,value.indexOf(","));
            value = value.substring(value.indexOf(",")+1);
            if (!tmp.equals("")) {
                v1.add(tmp);
            }
        }
        // The text after the last comma is kept only if it is not empty.
        if (!value.equals("")) {
            v1.add(value);
        }
        String[] values = new String[v1.size()];
        for (int i=0; i<v1.size(); i++) {
            values[i] = v1.get(i).toString();
        }
        return modifyAttri(memDN, params, values);
    }

    public boolean modAttri (String memDN, String[] params, String[] values) {
        return modifyAttri(memDN, params, values);
    }

    /**
     * Wraps the single name and value into one-element arrays for the array form of modifyAttri.
     */
    public boolean modAttri (String memDN, String params, String values) {
        String[] paramsAry  = new String[1];
        String[] valuesAry = new String[1];
        paramsAry[0] = params;
        valuesAry[0] = values;
        return modifyAttri(memDN, paramsAry, valuesAry);
    }

    public void close() {
        super.close();
    }
}
