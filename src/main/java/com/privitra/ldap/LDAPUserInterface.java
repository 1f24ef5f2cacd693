/*
 * Declares the per-user LDAP operations that LDAPUser implements: reading single and multi-valued
 * attributes, listing, checking and changing group membership, and giving the user's DN.
 */
package com.privitra.ldap;

public interface LDAPUserInterface extends LDAPInterface {
	public String getAttri(String qItem);

	public String[] getAttri(String[] qItem);

	public String[] getMultiAttri(String qItem);

	public String[] getMemGroups();

	public boolean chkMemInGrp(String gDN);

	public boolean addMemToGrp(String grpDN);

	public boolean removeMemFromGrp(String grpDN);

	public String getMemDN();
}
