package com.privitra.security;

import com.privitra.util.Log;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implements encryption and decryption methods by using DES algorithm.<br>
 * The algorithm name used for the secret key can be assigned<br>
 * by using the "Crypto(String algorithmName)" constructor method.<br>
 */
public class Crypto {

	private static Log logger = new Log();
	private static String algorithm = "DES";

	/**
	 * Constructor, default to use the DES algorithm
	 * @post % none
	 * @pre $ none
	 */
	public Crypto() {
		algorithm = "DES";
		logger = new Log();
	}

	/**
	 * Constructor, assign the name of algorithm
	 * @param algorithmName		the name of algorithm
	 * @post % none
	 * @pre $ "algorithmName != null"
	 */
	public Crypto(String algorithmName) {
		algorithm = algorithmName;
		logger = new Log();

	}

	/**
	 * Decodes passed string
	 * @param inputStr	passed string
	 * @param sharedKey	user's DN (distinguished name)
	 * @return		the decoded string
	 * @post % none
	 * @pre $ "(inputStr != null && sharedKey != null)"
	 */
	public static String decode(String inputStr, String sharedKey) {

		String result = "";
		try {
			// pad or cut the key to 8 bytes
			int len = sharedKey.length();
			if (len < 8) {
				for (int i = 0; i < (8 - len); i++) {
					sharedKey = sharedKey + "=";
				}
			} else if (len > 8) {
				sharedKey = sharedKey.substring(0, 8);
			}
			SecretKeySpec key = new SecretKeySpec(sharedKey.getBytes(), algorithm);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);

			Base64.Decoder base64d = Base64.getMimeDecoder();
			byte[] decodeText = base64d.decode(inputStr);

			// 取得完成解密運算的資料
			byte[] plainText = cipher.doFinal(decodeText);

			result = new String(plainText);

		} catch (Exception ex) {
			logger.error("decode failure:" + ex.toString());
		}
		return result;
	}

	/**
	 * Encodes passed string
	 * @param inputStr	passed string
	 * @param sharedKey	user's DN (distinguished name)
	 * @return		the encoded string
	 * @post % none
	 * @pre $ "(inputStr != null && sharedKey != null)"
	 */
	public static String encode(String inputStr, String sharedKey) {
		String result = "";
		try {
			// pad or cut the key to 8 bytes
			int len = sharedKey.length();
			if (len < 8) {
				for (int i = 0; i < (8 - len); i++) {
					sharedKey = sharedKey + "=";
				}
			} else if (len > 8) {
				sharedKey = sharedKey.substring(0, 8);
			}
			SecretKeySpec key = new SecretKeySpec(sharedKey.getBytes(), algorithm);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);

			Base64.Encoder base64e = Base64.getMimeEncoder();

			// 加解密並取得完成加密運算的資料
			byte[] encodeText = cipher.doFinal(inputStr.getBytes());

			result = base64e.encodeToString(encodeText);
			
		} catch (Exception ex) {
			logger.error("encode failure:" + ex.toString());
		}
		return result;
	}
	
	/**
	 * Release 所有 memory
	 */
	public void close() {
		if (logger != null) {
			logger.close();
			logger = null;
		}
	}

	public static void main(String[] arg) {

		Crypto crypto = new Crypto();

		String epwd = Crypto.decode("UK0VeWYiJtSlc/aZxf+f9w==",
				"<shared-key>");

		epwd = Crypto.encode("<password>", "cn=user,ou=unit,o=example,c=example");
		System.out.println(epwd);
	}
}
