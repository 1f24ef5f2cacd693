/*
 * Holds a logger and the most recent error and info messages, shared by the LDAP classes that
 * extend it. One of the initUtils overloads must run before setError or setInfo, since both call
 * log without a null check; closeUtils then closes the logger.
 */
package com.privitra.ldap;

import com.privitra.util.Log;

/**
 * 本類別提供共通方法使用 Log4j 機制進行關鍵資料的記錄
 * 
 */
public class Utils {
    /**
     * 使用 log4j properties，<br>
     * 將顯示欲傳入的指定物件相關的除錯訊息。
     */
    protected Log log;

    /**
     * 記錄錯誤資訊，傳遞給外界程式呼叫本物件者。
     */
    protected String errMsg = "";

    /**
     * 記錄訊息資訊，傳遞給外界程式呼叫本物件者。
     */
    protected String infoMsg = "";

    protected Utils() {}

    protected void initUtils() {
        this.log = new Log();
    }

    protected void initUtils(boolean log4j) {
        this.log = new Log(log4j);
    }

    protected void initUtils(Class initClass) {
        this.log = new Log(initClass);
    }

    protected void initUtils(Class initClass, boolean log4j) {
        this.log = new Log(initClass, log4j);
    }

    /**
     * 設定錯誤訊息內容
     */
    protected void setError(String e) {
        // Each call overwrites the previous message, so getError returns only the latest failure;
        // LDAPUser passes this on from its LDAPAdmin.
        this.errMsg = e;
        this.log.error(this.errMsg);
    }

    /**
     * 設定一般訊息內容
     */
    protected void setInfo(String i) {
        this.infoMsg = i;
        this.log.info(this.infoMsg);
    }

    /**
     * 取得一般訊息內容
     *
     * @return 最近一次設定的一般訊息內容。
     */
    protected String getInfo() {
        return this.infoMsg;
    }

    /**
     * 取得錯誤訊息內容
     *
     * @return 最近一次設定的錯誤訊息內容。
     */
    public String getError() {
        return this.errMsg;
    }

    protected void closeUtils() {
        // The null check lets close run on an object where initUtils never ran.
        if (this.log != null)
            this.log.close();
    }
}
