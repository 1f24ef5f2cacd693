package com.privitra.ldap;

import java.util.ArrayList;

import javax.naming.directory.SearchControls;

/**
 * <p>LDAPUser類別繼承自 LDAPOperator 抽象類，提供一般 LDAP Server 使用者登入、取得特定的屬性值等方法。 <br>
 * 本類別可以讓使用者自行設定 LDAP 資料庫的環境。
 */
public class LDAPUser extends LDAPOperator implements LDAPUserInterface {
	/**
	 * Built from the same propFile, so it reads the same config source as this user object.
	 */
	private LDAPAdmin ldapAdmin; // 提供存取管理者Query、Modify權限等。
	private boolean adminResult; // Administrator 登入結果。

	/**
	 * <p>LDAPUser類別建構子，無任何參數設定，使用 ldapParams 環境設定。 <br>
	 * 執行本類別提供了內建的 ldapParams 環境設定。
	 *
	 *
	 * 使用範例
	 * 
	 * <pre>
	 *        LDAPUser ldapUser = new LDAPUser();
	 *        ldapUser.login("user001", "password");
	 *        String employeeId = ldapUser.getAttri("employeeId");
	 *        String[] userData = ldapUser.getAttri(new String[] {"employeeId", "cn"});
	 * </pre>
	 */
	public LDAPUser() {
		super("");
		init();
	}

	/**
	 * <p>LDAPUser類別建構子，LDAPParams類別參數設定。 <br>
	 * propFile 傳入 LDAPParams 環境設定，請參照LDAPParams類別。
	 *
	 * @param pFile
	 *            為 ldapParams 設定檔的完整路徑，格式為屬性 = 值。
	 *
	 * 使用範例
	 *
	 * <pre>
	 *     1.   String configFile = "C:\\user\\ldap.properties";
	 *                    LDAPUser ldapUser = new LDAPUser(configFile);
	 *     2.   ldap.properties範例:
	 *               LDAPIP = 192.168.30.20
	 *               LDAPPort = 389
	 *               AdminDN = cn=Directory Manager
	 *               AdminPwd = &lt;password&gt;
	 *               Timeout = 1000
	 *               Algorithm =
	 *     3.    LDAPOperator ldapUser = new LDAPUser("/usr/local/ldap.properties");
	 * </pre>
	 */
	public LDAPUser(String pFile) {
		super(pFile);
		init();
	}

	/**
	 * <p>LDAPUser類別建構子，傳入 LDAP IP 與 Port 值。
	 *
	 * @param sIP
	 *            欲連結的 LDAP IP。
	 * @param sPort
	 *            欲連結的 LDAP Port。
	 *
	 * 使用範例
	 *
	 * <pre>
	 *     String ip = "10.10.66.11";
	 *     String port = "389";
	 *         LDAPUser ldapUser = new LDAPUser(ip,port);
	 * </pre>
	 */
	public LDAPUser(String sIP, String sPort) {
		super("");
		init();
		// The user and its LDAPAdmin each hold their own LDAPParams; both connect to this address.
		ldapEnv.setIP(sIP);
		ldapEnv.setPort(sPort);
		ldapAdmin.ldapEnv.setIP(sIP);
		ldapAdmin.ldapEnv.setPort(sPort);
	}

	/**
	 * <p>LDAPUser類別建構子，LDAPParams類別參數設定。
	 * propFile 傳入 LDAPParams 環境設定，IP、Port 可以由本方法指定。
	 *
	 * @param sIP
	 *            欲連結的 LDAP IP。
	 * @param sPort
	 *            欲連結的 LDAP Port。
	 * @param pFile
	 *            為 ldapParams 設定檔的完整路徑，格式為屬性 = 值。
	 *
	 * @see LDAPOperator
	 */
	public LDAPUser(String sIP, String sPort, String pFile) {
		super(pFile);
		init();
		ldapEnv.setIP(sIP);
		ldapEnv.setPort(sPort);
		ldapAdmin.ldapEnv.setIP(sIP);
		ldapAdmin.ldapEnv.setPort(sPort);
	}

	/**
	 * 初始化 (Initial) 物件。
	 */
	private void init() {

		// Until login succeeds, getAttri runs its base-level query against this entry; login then
		// replaces it with the user's DN.
		setSrhBase(ScsbBase);
		ldapAdmin = new LDAPAdmin(propFile);
		// The configured Algorithm is for AdminPwd. The user's password is bound as given unless
		// login(dn, pwd, algorithm) names one, which then stays set for later logins.
		ldapEnv.setAlgorithm("");
	}

	/**
	 * 進行 User 資料登入動作，首先須進行 memAdmin (Administrator)登入，<br>
	 * 第二階段以帳號搜尋該使用者在LDAP裡的 DN (distinguished name)，<br>
	 * 第三階段方以使用者帳號搜尋到的 DN 與以輸入的各項使用者登入資料 (id,password.....)，<br>
	 * 進行 CTX 登入資料庫 (Context Login)，提供後續資料庫的存取。
	 * 
	 * @param dn
	 *            使用者帳號(userName)，亦即LDAP屬性裡的 cn 。
	 * @param pwd
	 *            使用者密碼(password)，亦即LDAP屬性裡的 userPassword 。
	 * @return boolean 值，執行成功回傳 true，否則回傳 false。
	 * 
	 * @see #login(String,String,String)
	 * @see LDAPAdmin
	 */
	@Override
	public boolean login(String dn, String pwd) {
		boolean loginResult = false;
		// An admin session is needed first, because the account ID has to be resolved to a DN
		// before the user can bind.
		adminResult = ldapAdmin.login();
		if (adminResult) {
			chkDN(dn);
			// An empty memDN means the lookup in chkDN produced no DN.
			if (memDN.equals("")) {
				setError("can not found your account!!");
			} else {
				setSrhBase(memDN);
				// Only this user's LDAPParams takes the user's DN and password; ldapAdmin keeps
				// the administrator's.
				ldapEnv.setDN(memDN);
				ldapEnv.setPwd(pwd);
				loginResult = loginLDAP();
				if (!loginResult) {
					setError("login failure, please check your account or password!!");
				}
			}
		} else {
			setError("administrator login failure!!");
		}
		return loginResult;
	}

	/**
	 * 進行 User 資料登入動作，首先須進行 memAdmin (Administrator)登入，<br>
	 * 第二階段以帳號搜尋該使用者在LDAP裡的 DN (distinguished name)，<br>
	 * 第三階段方以使用者帳號搜尋到的 DN 與以輸入的各項使用者登入資料 (id,password.....)，<br>
	 * 進行 CTX 登入資料庫 (Context Login)，提供後續資料庫的存取。
	 * 
	 * @param dn
	 *            使用者帳號(userName)，亦即 LDAP 屬性裡的 cn 。
	 * @param pwd
	 *            使用者密碼(password)，亦即 LDAP 屬性裡的 userPassword 。
	 * @param algorithm
	 *            密碼加密演算法。
	 * @return boolean 值，執行成功回傳 true，否則回傳 false。
	 * 
	 * @see #login(String,String)
	 * @see LDAPAdmin
	 */
	public boolean login(String dn, String pwd, String algorithm) {
		ldapEnv.setAlgorithm(algorithm);
		return login(dn, pwd);
	}

	/**
	 * 取得指定屬性的 value。
	 * 
	 * @param qItem
	 *            欲查詢的屬性名稱。
	 * @return String 型別值，回傳指定屬性的內容，若查詢結果有誤，則回傳空字串""。
	 */
	@Override
	public String getAttri(String qItem) {
		String qValue = "";
		String[] qItemAry = { qItem };
		String[] qValueAry = getAttri(qItemAry);
		// When the query returns no entry, arrayListToAry gives an array of nulls, so the result
		// here is null. "" comes back only when the query result itself is null.
		if ((qValueAry != null) && (qValueAry.length > 0)) {
			qValue = qValueAry[0];
		}
		return qValue;
	}

	/**
	 * 取得指定屬性的 value。
	 * 
	 * @param qItem
	 *            欲查詢的屬性名稱。
	 * @return String[] 型別值，回傳指定屬性的內容，若查詢失敗，則回傳 null。
	 */
	@Override
	public String[] getAttri(String[] qItem) {
		// Base-level query on the current search base, with values in qItem order. An attribute
		// absent from the entry comes back as "", because query fills it in.
		ArrayList data = query(SearchControls.OBJECT_SCOPE, qItem, "(objectClass=*)", "");
		return arrayListToAry(data, qItem);
	}

	/**
	 * 取得單一 User 的多值屬性內容清單。
	 * 
	 * @param qItem
	 *            多值屬性名稱
	 * @return 型別為 String [] 的字串陣列。
	 */
	@Override
	public String[] getMultiAttri(String qItem) {
		return getMultiAttriAry(memDN, qItem);
	}

	/**
	 * 取得 User 歸屬群組清單。
	 * 
	 * @return 型別為 String [] 的字串陣列，會回傳使用者歸屬群組的 DN。
	 */
	@Override
	public String[] getMemGroups() {
		// Returns null when the attribute is missing or holds a single empty value.
		return getMultiAttri(MemGrpAttri1);
	}

	/**
	 * 判斷 User 是否歸屬指定的群組。
	 * 
	 * @param gDN
	 *            欲判斷歸屬的群組 DN。
	 * @return boolean 值，歸屬此群組回傳 true，否則回傳 false。
	 */
	@Override
	public boolean chkMemInGrp(String gDN) {
		boolean chkResult = false;
		chkResult = ldapAdmin.chkMemInGrp(memDN, gDN);
		if (!chkResult)
			setError(ldapAdmin.getError());
		return chkResult;
	}

	/**
	 * User 請求歸屬指定的群組。
	 * 
	 * @param grpDN
	 *            指定群組的 DN。
	 * @return boolean 值，執行成功回傳 true，否則回傳 false。
	 */
	@Override
	public boolean addMemToGrp(String grpDN) {
		boolean result = false;
		result = ldapAdmin.addMemToGrp(memDN, grpDN);
		if (!result)
			setError(ldapAdmin.getError());
		return result;
	}

	/**
	 * User 請求退出指定的群組。
	 * 
	 * @param grpDN
	 *            指定群組的 DN。
	 * @return boolean 值，執行成功回傳 true，否則回傳 false。
	 */
	@Override
	public boolean removeMemFromGrp(String grpDN) {
		boolean result = false;
		result = ldapAdmin.removeMemFromGrp(memDN, grpDN);
		if (!result)
			setError(ldapAdmin.getError());
		return result;
	}

	/**
	 * 執行身份判斷，當傳入參數為 ID 時，呼叫 Administrator 取得該員的 DN 值，<br>
	 * 傳入參數已為 DN 時則直接使用。
	 * 
	 * @param id
	 *            使用者 ID。
	 * @return 使用者 DN 值。
	 * 
	 * @see LDAPAdmin
	 */
	protected String chkDN(String id) {
		String dn = "";
		// An ID holding "cn=" with a comma after it is taken as a DN. For "cn=abc,o=scsb,c=tw",
		// memCN becomes "abc".
		if ((id.indexOf("cn=") == -1) || (id.indexOf(",", id.indexOf("cn=")) == -1)) {
			dn = ldapAdmin.getMemDN(id);
			memCN = id;
		} else {
			dn = id;
			memCN = id.substring(id.indexOf("cn=") + 3, id.indexOf(",", id.indexOf("cn=")));
		}
		memDN = dn;
		return dn;
	}

	/**
	 * 取得該登入使用者的 DN 值。
	 * 
	 * @return 使用者 DN 值。
	 */
	@Override
	public String getMemDN() { 
		return memDN;
	}

	@Override
	public void close() {
		// Closes the admin session before super.close nulls ldapEnv.
		ldapAdmin.close();
		super.close();
	}
}
