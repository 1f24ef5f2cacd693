package com.privitra.ldap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * 執行其它 LDAPAdmin、LDAPUser 需要有 LDAPParams
 * 物件連結環境設定，一般而言，此類別會使用 ldapParams 鍵值對映檔案作為預設的環境設定。
 * LDAPParams 類別也提供方法，讓使用者自行設定 LDAP 連結環境。
 * 
 */
public class LDAPParams extends Utils {
	private ResourceBundle bundle;
	private Properties props;
	private String propFile = "";
	private String ldapIP = "";
	private String ldapPort = "";
	private String algorithm = "";
	private String userDN = "";
	private String userPwd = "";
	/**
	 * "0" holds unless the config source supplies a Timeout.
	 */
	private String timeout = "0";

	/**
	 * 從 ldapParams 鍵值對映取得 LDAP DataSource 資訊，這些資訊包含 LDAP Server Framework 位置、 Port
	 * 值、連線使用管理者帳號及密碼等。
	 * 
	 */
	public LDAPParams() {
		propFile = "";
		init();
	}

	/**
	 * 從外部檔案取得 LDAP DataSource 資訊，這些資訊包含 LDAP Server Framework 位置、 Port 值、
	 * 連線使用管理者帳號及密碼等。
	 * 
	 * @param pFile
	 *            外部設定檔案的完整路徑名稱。
	 */
	public LDAPParams(String pFile) {
		propFile = pFile;
		init();
	}

	/**
	 * 根據建構子傳入的參數，決定是採用外部 Properties 檔案做 LDAP 環境資訊的設定，或是採用預設的 ldapParams
	 * 鍵值對映檔案 (ResourceBundle)，初始化 (Initial) 物件。
	 * 
	 * @see Properties
	 * @see ResourceBundle
	 */
	private void init() {
		initUtils(LDAPParams.class);

		// An empty path is the only case that loads bundle. The no-arg setters below read from
		// bundle, so they work only on an instance built this way.
		if (propFile.equals("")) { // 使用ResourceBundle取得 LDAP Params 設定
			try {
				// getString throws on a missing key, which ends the block. Keys read before it
				// keep their new values; the rest keep their initial values.
				bundle = ResourceBundle.getBundle("ldapParams");
				ldapIP = bundle.getString("LDAPIP");
				ldapPort = bundle.getString("LDAPPort");
				userDN = bundle.getString("AdminDN");
				userPwd = bundle.getString("AdminPwd");
				timeout = bundle.getString("Timeout");
				algorithm = bundle.getString("Algorithm");
			} catch (Exception e) {
				setError("bundle failure:" + e.toString());
			}
		} else { // 使用Properties物件讀取外部 LDAP Params 設定檔，使用者可以自行指定設定檔案
			props = new Properties();
			File prop = new File(propFile);
			try (FileInputStream propis = new FileInputStream(prop)) {
				props.load(propis);
				// getProperty returns null for a key absent from the file, so that field becomes
				// null rather than keeping an earlier value.
				ldapIP = props.getProperty("LDAPIP");
				ldapPort = props.getProperty("LDAPPort");
				userDN = props.getProperty("AdminDN");
				userPwd = props.getProperty("AdminPwd");
				timeout = props.getProperty("Timeout");
				algorithm = props.getProperty("Algorithm");
			} catch (FileNotFoundException e) {
				setError("init properties failure:" + e.toString());
			} catch (IOException e) {
				setError("init properties failure:" + e.toString());
			}
		}
	}

	/**
	 * 從 ldapParams 鍵值對映檔案中取出 LDAP IP 的設定。
	 * 
	 * @see ResourceBundle
	 */
	public void setIP() {
		ldapIP = bundle.getString("LDAPIP");
	}

	/**
	 * 設定 LDAP IP。
	 * 
	 * @param sIP
	 *            LDAP IP 位址。
	 * @see #setIP
	 */
	public void setIP(String sIP) {
		if ((sIP != null) && (!sIP.equals(""))) {
			ldapIP = sIP;
		} else {
			setIP();
		}
	}

	/**
	 * 取得 LDAP IP 位址。
	 */
	public String getIP() {
		return ldapIP;
	}

	/**
	 * 從 ldapParams 鍵值對映檔案中取出 LDAP Port 的設定。
	 * 
	 * @see ResourceBundle
	 */
	public void setPort() {
		ldapPort = bundle.getString("LDAPPort");
	}

	/**
	 * 設定 LDAP Port。
	 * 
	 * @param sPort
	 *            LDAP Port 位址。
	 * @see #setPort
	 */
	public void setPort(String sPort) {
		if ((sPort != null) && (!sPort.equals(""))) {
			ldapPort = sPort;
		} else {
			setPort();
		}
	}

	/**
	 * 取得 LDAP Port 位址。
	 */
	public String getPort() {
		return ldapPort;
	}

	/**
	 * 從 ldapParams 鍵值對映檔案中取出 LDAP UserDN 的設定。
	 * 
	 * @see ResourceBundle
	 */
	public void setDN() {
		userDN = bundle.getString("AdminDN");
	}

	/**
	 * 設定 LDAP UserDN。
	 * 
	 * @see #setDN
	 */
	public void setDN(String dn) {
		if ((dn != null) && (!dn.equals(""))) {
			userDN = dn;
		} else {
			setDN();
		}
	}

	/**
	 * 取得 LDAP UserDN。
	 */
	public String getDN() {
		return userDN;
	}

	/**
	 * 從 ldapParams 鍵值對映檔案中取出 LDAP UserPwd 的設定。
	 * 
	 * @see ResourceBundle
	 */
	public void setPwd() {
		userPwd = bundle.getString("AdminPwd");
	}

	/**
	 * 設定 LDAP UserPwd。
	 * 
	 * @param pwd
	 *            新的 LDAP UserPwd。
	 * @see #setPwd
	 */
	public void setPwd(String pwd) {
		if ((pwd != null) && (!pwd.equals(""))) {
			userPwd = pwd;
		} else {
			setPwd();
		}
	}

	/**
	 * 取得 LDAP UserPwd。
	 */
	public String getPwd() {
		return userPwd;
	}

	/**
	 * 從 ldapParams 鍵值對映檔案中取出 LDAP Timeout 的設定。
	 * 
	 * @see ResourceBundle
	 */
	public void setTimeout() {
		timeout = bundle.getString("Timeout");
	}

	/**
	 * 設定 LDAP Timeout。
	 * 
	 * @param t
	 *            Timeout 值。
	 * @see #setTimeout
	 */
	public void setTimeout(int t) {
		// Zero or a negative value falls back to the bundle's Timeout.
		if (t > 0) {
			timeout = Integer.toString(t);
		} else {
			setTimeout();
		}
	}

	/**
	 * 取得 LDAP Timeout。
	 */
	public String getTimeout() {
		return timeout;
	}

	/**
	 * 從 ldapParams 鍵值對映檔案中取出 LDAP Algorithm 的設定。
	 * 
	 * @see ResourceBundle
	 */
	public void setAlgorithm() {
		algorithm = bundle.getString("Algorithm");
	}

	/**
	 * 設定 LDAP Algorithm。
	 * 
	 * @param agm
	 *            新的 LDAP Algorithm。
	 * @see #setAlgorithm
	 */
	public void setAlgorithm(String agm) {
		// Only null falls back to the bundle; an empty string is stored as is.
		// LDAPOperator.loginLDAP treats empty as "password not encoded".
		if (agm != null) {
			algorithm = agm;
		} else {
			setAlgorithm();
		}
	}

	/**
	 * 取得 LDAP Algorithm。
	 */
	public String getAlgorithm() {
		return algorithm;
	}

	/**
	 * 釋放所有資源。
	 */
	public void close() {
		bundle = null;
		closeUtils();
	}
}
