package com.privitra.ldap;

import com.privitra.security.Crypto;

import java.util.ArrayList;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * 此類別由 LDAPAdmin 及 LDAPUser 繼承。本類別實現 Java JNDI，進行 LDAP 資料庫存取的相關操作。<br>
 * 此類別提供建構子 LDAPOperator(propFile) 從外部檔案取得 LDAP 環境設定，<br>
 * 若無明確指定，則預設從 ldapParams 鍵值對映檔案取得 LDAP 環境設定。
 */
public abstract class LDAPOperator extends Utils {
	LDAPParams ldapEnv;
	String propFile;
	private LDAPConn conn;
	private InitialDirContext ctx;
	private boolean result;
	private String errCode;
	private String srhBase;
	String memDN, memCN;
	String grpDN, grpCN;

	/**
	 * 從 ldapParams 鍵值對映取得 LDAP DataSource 資訊，這些資訊包含 LDAP Server Framework 位置、 Port
	 * 值、連線使用管理者帳號及密碼等。
	 * 
	 */
	public LDAPOperator() {
		propFile = "";
		init();
	}

	/**
	 * 從外部檔案取得 LDAP DataSource 資訊，這些資訊包含 LDAP Server Framework 位置、 Port 值、
	 * 連線使用管理者帳號及密碼等。
	 * 
	 * @param pFile
	 *            外部設定檔案的完整路徑名稱
	 */
	public LDAPOperator(String pFile) {
		propFile = pFile;
		init();
	}

	/**
	 * 初始化 (Initial) 物件。
	 */
	private void init() {
		memDN = "";
		memCN = "";
		grpDN = "";
		grpCN = "";
		srhBase = "";
		conn = null;

		ldapEnv = new LDAPParams(propFile);
		initUtils(LDAPOperator.class);
	}

	/**
	 * 利用 JNDI 技術進行 LDAP 登入，登入動作結果由getError() 方法反應，<br>
	 * 登入成功，則回傳 true 值。
	 * 
	 * @return boolean 值，登入成功回傳 true ，否則回傳 false
	 */
	boolean loginLDAP() {
		boolean loginResult = false;
		String loginPwd = ldapEnv.getPwd();
		String algorithm = ldapEnv.getAlgorithm();
		if (!algorithm.equals("")) {
			Crypto crypto = new Crypto();
			loginPwd = Crypto.decode(loginPwd, ldapEnv.getDN());
			crypto.close();
		}
		conn = new LDAPConn(ldapEnv.getIP(), ldapEnv.getPort(), ldapEnv.getDN(), loginPwd, ldapEnv.getTimeout());
		if (conn != null) {
			if (conn.getResult()) {
				ctx = conn.getCTX();
				if (ctx != null) {
					loginResult = true;
				} else {
					setError("login LDAP failure : ctx null !!");
				}
			} else {
				setError("login LDAP failure : get ctx failure !!");
			}
		} else {
			setError("login LDAP failure : get conn failure !!");
		}
		return loginResult;
	}

	/**
	 * 主動式查詢，將 LDAP 的查詢結果置於 ArrayList 中回傳。
	 * 
	 * @param queryLevel
	 *            查詢搜尋的深度 (level)，0 值代表 Base level 查詢，1 值代表 One Level 查詢，2 值代表
	 *            Sub Level 查詢。
	 * @param queryItem
	 *            執行查詢動作須回傳的屬性項目。
	 * @param filterStr
	 *            執行查詢時的條件。
	 * 
	 */
	protected ArrayList query(String sBase, int queryLevel, String[] queryItem, String filterStr, String sortItem) { 
		String searchBase = srhBase;
		if (!sBase.equals(""))
			searchBase = sBase;
		if (filterStr.equals("")) {
			filterStr = "(objectClass=*)";
		}
		if (ctx == null) {
			setError("connect LDAP failure!!");
			return null;
		}
		ArrayList memDataAry = new ArrayList();
		String dnName = "";
		try {
			SearchControls searchcontrols = new SearchControls();
			if (queryLevel == SearchControls.OBJECT_SCOPE) {
				searchcontrols.setSearchScope(SearchControls.OBJECT_SCOPE); // Base Level
			} else if (queryLevel == SearchControls.ONELEVEL_SCOPE) {
				searchcontrols.setSearchScope(SearchControls.ONELEVEL_SCOPE); //One Level
			} else if (queryLevel == SearchControls.SUBTREE_SCOPE) {
				searchcontrols.setSearchScope(SearchControls.SUBTREE_SCOPE); // Sub Level
			}
			searchcontrols.setReturningAttributes(queryItem);
			NamingEnumeration ne = ctx.search(searchBase, filterStr, searchcontrols);
			SearchResult srhResult = null;
			while (ne != null && ne.hasMore()) {
				srhResult = (SearchResult) ne.next();
				if (!srhResult.getName().equals("")) {
					dnName = srhResult.getName() + "," + searchBase;
				} else {
					dnName = searchBase;
				}
				Attributes attris = srhResult.getAttributes();
				attris.put("dn", dnName);

				for (int l = 0; l < queryItem.length; l++) {
					if (attris.get(queryItem[l]) == null) {
						attris.put(queryItem[l], "");
					}
				}
				memDataAry.add(attris);
			}
			srhResult = null;
			ne.close();
			ne = null;
			searchcontrols = null;
		} catch (NamingException e ) {
			e.printStackTrace();
			setError("query LDAP data failure:" + e.toString());
		}
		return memDataAry;
	}
	
	protected ArrayList query(String sBase, int queryLevel, String[] queryItem, String filterStr) { 
		return query(sBase, queryLevel, queryItem, filterStr, "");
	}

	protected ArrayList query( int queryLevel,
			String[] queryItem, String filterStr, String sortItem) {
		return query("",queryLevel, queryItem, filterStr, sortItem);
	}

	protected String[] query(String sBase, int queryLevel, String queryItem, String filterStr) { 
		String[] qItem = new String[1];
		qItem[0] = queryItem;
		ArrayList data = query(sBase, queryLevel, qItem, filterStr, "");
		if (data == null)
			return null;
		String[] dataAry = new String[data.size()];
		try {
			for (int i = 0; i < data.size(); i++) {
				Attributes attris = (Attributes) data.get(i);
				dataAry[i] = attris.get(queryItem).get().toString();
			}
		} catch (NamingException e) {
			setError("query data failure!!");
		}
		return dataAry;
	}

	protected String[] query(int queryLevel, String queryItem, String filterStr) { 
		return query("",queryLevel, queryItem, filterStr);
	}

	protected String getFilterStr(String[] filterItem, String[] filterValue, String[] relation, String filterType) {
		String filterStr = "";
		if ((filterItem.length == filterValue.length) && (filterItem.length == relation.length)) {
			StringBuffer filter = new StringBuffer();
			if (filterItem.length == 1) {
				if (filterItem[0].equals("")) {
					filter.append("(objectClass=*)");
				} else {
					filter.append("(");
					filter.append(filterItem[0]);
					filter.append(relation[0]);
					filter.append(escapeFilterValue(filterValue[0]));
					filter.append(")");
				}
			} else if (filterItem.length > 1) {
				filter.append("(");
				if (!filterType.equals("&") && !filterType.equals("|")) {
					filter.append("&");
				} else {
					filter.append(filterType);
				}
				for (int i = 0; i < filterItem.length; i++) {
					filter.append("(");
					filter.append(filterItem[i]);
					filter.append(relation[i]);
					filter.append(escapeFilterValue(filterValue[i]));
					filter.append(")");
				}
				filter.append(")");
			}
			filterStr = filter.toString();
		} else {
			setError("filter value not match!!");
		}
		return filterStr;
	}
	
	protected String getFilterStr(String[] filterItem, String[] filterValue, String[] relation) {
		return getFilterStr(filterItem, filterValue, relation, "&");
	}

	// Escapes LDAP filter special characters (RFC 4515) in an assertion value
	protected static String escapeFilterValue(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\5c"); break;
			case '*': sb.append("\\2a"); break;
			case '(': sb.append("\\28"); break;
			case ')': sb.append("\\29"); break;
			case '\u0000': sb.append("\\00"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	protected String getFilterStr(String[] filterItem, String[] filterValue) {
		String[] relation = new String[filterItem.length];
		for (int i=0; i < relation.length; i++){
			relation[i] = "=";
		}
		return getFilterStr(filterItem, filterValue, relation);
	}

	protected String getFilterStr(String filterItem, String filterValue, String relation) {
		String[] fItem = {filterItem};
		String[] fValue = {filterValue};
		String[] rel = {relation}; 
		return getFilterStr(fItem, fValue, rel);
	}

	protected String getFilterStr(String filterItem, String filterValue) {
		return getFilterStr(filterItem, filterValue, "=");
	}
		
	/**
	 * 將 Attributes 資料型別轉換成 String 資料型別陣列 (Array)。
	 * 
	 * @param attris
	 *            屬性資料，型別為 Attributes。
	 * @param qItem
	 *            具有順序性的查詢清單。
	 * @return 型別為 String[] 的字串陣列。
	 */
	protected String[] attriToAry(Attributes attris, String[] qItem) {
		String[] qValue = new String[qItem.length];
		try {
			for (int i = 0; i < qItem.length; i++) {
				qValue[i] = attris.get(qItem[i]).get().toString();
			}
		} catch (NamingException e) {
			setError("assignAttrisValueToAry failure:" + e.toString());
		}
		return qValue;
	}

	/**
	 * 將 ArrayList 資料型別轉換成 String 資料型別陣列 (Array)，本方法的執行依賴
	 * attriToAry 方法。
	 * 
	 * @param aryList
	 *            待轉換的 ArrayList 資料
	 * @param qItem
	 *            資料來源屬性的QueryString 陣列
	 * @return 型別為 String[] 的字串陣列。
	 * 
	 * @see #attriToAry(Attributes, String[])
	 */
	protected String[] arrayListToAry(ArrayList aryList, String[] qItem) {
		if (aryList != null) {
			Attributes attris = null;
			String[] qValue = new String[qItem.length];
			if (aryList.size() > 0) {
				attris = (Attributes) aryList.get(0);
				qValue = attriToAry(attris, qItem);
			}
			return qValue;
		}
		return null;
	}

	/**
	 * 以 Base level 查詢指定 DN 的多值屬性，getMultiAttriAry 方法的執行依賴本方法。
	 * 
	 * @param qDN
	 *            查詢的 DN
	 * @param qItem
	 *            欲查詢的屬性名稱
	 * @return 型別為 Attribute 的屬性內容，查無資料時回傳 null。
	 * 
	 * @see #getMultiAttriAry(String, String)
	 */
	protected Attribute getMultiAttribute(String qDN, String qItem) {
		String[] qItemAry = { qItem };
		ArrayList data = query(qDN, SearchControls.OBJECT_SCOPE, qItemAry, "(objectClass=*)", "");
		Attributes attris = null;
		Attribute attri = null;
		if ((data != null) && (data.size() > 0)) {
			attris = (Attributes) data.get(0);
			attri = attris.get(qItem);
		}
		return attri;
	}

	/**
	 * 根據 qDN 值查詢 qItem 的所有 value，並將這些 value 存成陣列回傳。
	 * 
	 * @param qDN
	 *            查詢的 DN
	 * @param qItem
	 *            執行查詢動作須回傳的屬性項目。
	 * @return 字串陣列，裡面存放的是 qItem 的所有 value。
	 */
	public String[] getMultiAttriAry(String qDN, String qItem) {
		Attribute attri = getMultiAttribute(qDN, qItem);
		if (attri != null) {
			String[] qValueAry = new String[attri.size()];
			try {
				for (int i = 0; i < attri.size(); i++) {
					qValueAry[i] = attri.get(i).toString();
				}
			} catch (NamingException e) {
				setError("query data failure!!");
			}
			if ((qValueAry.length == 1) && (qValueAry[0].equals("")))
				qValueAry = null;
			return qValueAry;
		} else {
			return null;
		}
	}

	/**
	 * 新增、修改或刪除屬性值。
	 * 
	 * @param dn
	 *            欲進行屬性處理的 Distinguished Name。
	 * @param params
	 *            待設定的屬性。
	 * @param values
	 *            待設定的屬性值。
	 * @param operType
	 *            屬性值處理的類別，1 值表示新增屬性值，2 值表示修改屬性值，3 值表示刪除屬性值。
	 * @return boolean 值，執行成功回傳 true，否則回傳 false。
	 * 
	 * @see InitialDirContext
	 */
	private boolean operAttri(String dn, String[] params, String[] values, int operType) {
		boolean result = false;
		try {
			ModificationItem[] mods = new ModificationItem[params.length];
			Attribute modAttri = null;

			for (int i = 0; i < params.length; i++) {
				modAttri = new BasicAttribute(params[i], values[i]);
				mods[i] = new ModificationItem(operType, modAttri);
			}
			ctx.modifyAttributes(dn, mods);
			result = true;
		} catch (NamingException e) {
			setError("modify attributes failure:" + e.toString() + ",type=" + operType);
		}
		return result;
	}

	/**
	 * 異動 LDAP 的屬性值。
	 * 
	 * @param dn
	 *            欲異動屬性的 DN。
	 * @param values
	 *            新的屬性內容，內容型別為 Attribute 陣列。
	 * @param operType
	 *            異動的類別，其值為 1、2、3，1 值表示新增屬性值，2 值表示修改屬性值，3 值表示刪除屬性值。
	 * 
	 * @see javax.naming.directory.ModificationItem
	 */
	private boolean operAttri(String dn, Attribute[] values, int operType) {
		boolean result = false;
		try {
			ModificationItem[] mods = new ModificationItem[values.length];
			for (int i = 0; i < values.length; i++) {
				mods[i] = new ModificationItem(operType, values[i]);
			}
			ctx.modifyAttributes(dn, mods);
			result = true;
		} catch (NamingException e) {
			setError("oper attributes failure:" + e.toString());
		}
		return result;
	}

	/**
	 * 新增、修改、刪除指定屬性的屬性值。
	 * 
	 * @param dn
	 *            欲進行屬性異動的 DN。
	 * @param param
	 *            待設定的屬性。
	 * @param values
	 *            待設定的屬性值清單。
	 * @param operType
	 *            屬性值異動的類別，1 值表示新增屬性值，2 值表示修改屬性值，3 值表示刪除屬性值。
	 * @return boolean 值，執行成功回傳 true，否則回傳 false。
	 * 
	 * @see InitialDirContext
	 */
	private boolean operAttri(String dn, String param, String[] values, int operType) {
		boolean result = false;
		try {
			ModificationItem[] mods = new ModificationItem[1];
			Attribute modAttri = null;

			modAttri = new BasicAttribute(param);
			for (int i = 0; i < values.length; i++) {
				modAttri.add(values[i]);
			}
			mods[0] = new ModificationItem(operType, modAttri);
			ctx.modifyAttributes(dn, mods);
			result = true;
		} catch (NamingException e) {
			setError("operation attributes failure:" + e.toString());
		}
		return result;
	}

	/**
	 * 檢查 LDAP 裡某一物件屬性的屬性值內容。
	 * 
	 * @param dn
	 *            欲檢查的物件 DN。
	 * @param name
	 *            欲檢查的屬性值名稱。
	 * @param value
	 *            欲檢查的屬性值。
	 * @return boolean 值，值為 true 表示某物件屬性裡含有指定的屬性值，否則回傳 false。
	 */
	protected boolean chkAttri(String dn, String name, String value) {
		boolean chkResult = false;
		if ((value == null) || (value.equals(""))) {
			setError("value can not be empty!!");
		} else {
			Attribute attri = null;
			attri = getMultiAttribute(dn, name);
			if ((attri != null) && (attri.contains(value))) {
				chkResult = true;
			} else {
				setInfo(dn + "'s attribute:" + name + " not have " + value + " value!!");
			}
			if (attri != null)
				attri.clear();
		}
		return chkResult;
	}

	/**
	 * Administrator 用來請求新增物件屬性值。
	 * 
	 * @param dn
	 *            欲進行屬性值新增的 DN。
	 * @param params
	 *            待設定的屬性陣列。
	 * @param values
	 *            待設定的屬性值清單。
	 * @return boolean 值，執行成功回傳 true，否則回傳 false。
	 * 
	 * @see javax.naming.directory.ModificationItem
	 */
	protected boolean addAttri(String dn, String[] params, String[] values) {
		return operAttri(dn, params, values, DirContext.ADD_ATTRIBUTE);
	}

	/**
	 * Administrator 用來進行屬性值編修。
	 * 
	 * @param dn
	 *            欲進行屬性編修的 DN。
	 * @param params
	 *            待編修的屬性值陣列。
	 * @param values
	 *            待編修的屬性值清單。
	 * @return boolean 值，執行成功回傳 true，否則回傳 false。
	 * 
	 * @see javax.naming.directory.ModificationItem
	 */
	protected boolean modifyAttri(String dn, String[] params, String[] values) {
		return operAttri(dn, params, values, DirContext.REPLACE_ATTRIBUTE);
	}

	/**
	 * Administrator 用來進行屬性值刪除。
	 * 
	 * @param dn
	 *            欲進行屬性值刪除的 DN。
	 * @param params
	 *            待刪除的屬性陣列。
	 * @param values
	 *            待刪除的屬性值清單。
	 * @return boolean 值，執行成功回傳 true，否則回傳 false。
	 * 
	 * @see javax.naming.directory.ModificationItem
	 */
	protected boolean removeAttri(String dn, String[] params, String[] values) {
		return operAttri(dn, params, values, DirContext.REMOVE_ATTRIBUTE);
	}

	/**
	 * Administrator 用來新增物件的多值屬性值。
	 * 
	 * @param dn
	 *            欲進行多值屬性新增的 DN。
	 * @param params
	 *            待設定的屬性陣列。
	 * @param values
	 *            待設定的屬性值清單。
	 * @return boolean 值，執行成功回傳 true，否則回傳 false。
	 * 
	 * @see javax.naming.directory.ModificationItem
	 */
	protected boolean addAttri(String dn, String params, String[] values) {
		return operAttri(dn, params, values, DirContext.ADD_ATTRIBUTE);
	}

	protected boolean addAttri(String dn, String params, String value) {
		String[] values = { value };
		return addAttri(dn, params, values);
	}

	/**
	 * Administrator 用來編修指定多值屬性的屬性值。
	 * 
	 * @param dn
	 *            欲進行多值屬性編修的 DN。
	 * @param params
	 *            待編修的屬性陣列。
	 * @param values
	 *            待編修的屬性值清單。
	 * @return boolean 值，執行成功回傳 true，否則回傳 false。
	 * 
	 * @see javax.naming.directory.ModificationItem
	 */
	protected boolean modifyAttri(String dn, String params, String[] values) {
		return operAttri(dn, params, values, DirContext.REPLACE_ATTRIBUTE);
	}

	/**
	 * Administrator 用來刪除指定多值屬性的屬性值。
	 * 
	 * @param dn
	 *            欲進行多值屬性刪除的 DN。
	 * @param params
	 *            待刪除的屬性陣列。
	 * @param values
	 *            待刪除的屬性值清單。
	 * @return boolean 值，執行成功回傳 true，否則回傳 false。
	 * 
	 * @see javax.naming.directory.ModificationItem
	 */
	protected boolean removeAttri(String dn, String params, String[] values) {
		return operAttri(dn, params, values, DirContext.REMOVE_ATTRIBUTE);
	}

	protected boolean removeAttri(String dn, String params, String value) {
		String[] values = { value };
		return removeAttri(dn, params, values);
	}

	/**
	 * Administrator 用來新增物件的多值屬性值。
	 * 
	 * @param dn
	 *            欲進行多值屬性值新增的 DN。
	 * @param values
	 *            待設定的屬性值陣列，內容型別為 Attribute 陣列。
	 * @return boolean 值，執行成功回傳 true，否則回傳 false。
	 * 
	 * @see javax.naming.directory.ModificationItem
	 */
	protected boolean addAttri(String dn, Attribute[] values) {
		return operAttri(dn, values, DirContext.ADD_ATTRIBUTE);
	}

	/**
	 * Administrator 用來編修指定物件的多值屬性值。
	 * 
	 * @param dn
	 *            來進行多值屬性值編修的 DN。
	 * @param values
	 *            待編修的屬性值陣列，內容型別為 Attribute 陣列。
	 * @return boolean 值，執行成功回傳 true，否則回傳 false。
	 * 
	 * @see javax.naming.directory.ModificationItem
	 */
	protected boolean modifyAttri(String dn, Attribute[] values) {
		return operAttri(dn, values, DirContext.REPLACE_ATTRIBUTE);
	}

	/**
	 * Administrator 用來刪除指定物件的多值屬性值。
	 * 
	 * @param dn
	 *            來進行多值屬性值刪除的 DN。
	 * @param values
	 *            待刪除的屬性值陣列，內容型別為 Attribute 陣列。
	 * @return boolean 值，執行成功回傳 true，否則回傳 false。
	 * 
	 * @see javax.naming.directory.ModificationItem
	 */
	protected boolean removeAttri(String dn, Attribute[] values) {
		return operAttri(dn, values, DirContext.REMOVE_ATTRIBUTE);
	}

	/**
	 * 設定檢索目錄的起點，查詢時未指定搜尋起點者即使用此值。
	 */
	public void setSrhBase(String sBase) {
		srhBase = sBase;
	}

	/**
	 * 關閉所有資源。
	 */
	public void close() {
		if (conn != null) {
			conn.close();
		}
		ldapEnv.close();
		ldapEnv = null;
		closeUtils();
	}
}
