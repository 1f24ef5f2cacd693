package com.privitra.ldap;

/**
 * These methods act on memDN, which login fills in, so call login first.
 */
public abstract interface LDAPUserInterface extends LDAPInterface {
	public abstract String getAttri(String qItem);

	public abstract String[] getAttri(String[] qItem);

	public abstract String[] getMultiAttri(String qItem);

	public abstract String[] getMemGroups();

	public abstract boolean chkMemInGrp(String gDN);

	public abstract boolean addMemToGrp(String grpDN);

	public abstract boolean removeMemFromGrp(String grpDN);

	public abstract String getMemDN();
}
