package com.privitra.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class Log {

	private Logger logger;
	private Date nowDate;
	private SimpleDateFormat dateFormat;
	private String nowDateStr;
	private boolean log4j;
	private String className;

	private ResourceBundle bundle;

	private FileOutputStream logFileOS;

	private boolean fileExists;

	private String errMsg;

	public Log() {
		log4j = true;
		init(null, null, true);
	}

	public Log(boolean setLog4j) {
		log4j = setLog4j;
		init(null, null, true);
	}

	public Log(Class cName) {
		log4j = true;
		init(cName, null, true);
	}

	public Log(Class cName, boolean setLog4j) {
		log4j = setLog4j;
		init(cName, null, true);
	}

	public Log(String fName) {
		log4j = true;
		init(null, fName, true);
	}

	public Log(Class cName, String fName) {
		log4j = true;
		init(cName, fName, true);
	}

	public Log(String fName, boolean logFileWithDate) {
		log4j = true;
		init(null, fName, logFileWithDate);
	}

	public Log(Class cName, String fName, boolean logFileWithDate) {
		log4j = true;
		init(cName, fName, logFileWithDate);
	}

	/**
	 * Initiate the variables and the logger of log4j
	 * @param cName		the class
	 */
	private void init(Class cName, String fName, boolean logFileWithDate) {
		errMsg = "";
		String log4jFile = "/log4j";
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (log4j) {
			try {
				bundle = ResourceBundle.getBundle(log4jFile);
			} catch (Exception ex) {
				log4j = false;
			}
		}
		if (log4j) {
			if (cName != null) {
				logger = Logger.getLogger(cName);
			} else {
				logger = Logger.getRootLogger();
			}
		}
		if (cName != null) {
			className = cName.getName();
		} else {
			className = "no class name";
		}
		setDate();

		fileExists = false;
		if (fName != null) {
			// collect the directory part of the file name
			String filePath = "";
			String tmpPath = fName;
			while (tmpPath.indexOf("/") != -1) {
				filePath = filePath	+ tmpPath.substring(0, tmpPath.indexOf("/") + 1);
				tmpPath = tmpPath.substring(tmpPath.indexOf("/") + 1);
			}

			File dirFile = new File(filePath);
			if (!dirFile.exists()) {
				fileExists = dirFile.mkdirs();
			}

			if (logFileWithDate && fName.indexOf(".", filePath.length()) != -1) {
				Date fileDate = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				String dateStr = dateFormat.format(fileDate);
				fName = fName.substring(0, fName.indexOf(".", filePath.length())) + "_" + dateStr + fName.substring(fName.indexOf(".", filePath.length()));
			}

			File logFile = new File(fName);
			try {
				if (!logFile.exists()) {
					info("create file:" + logFile);
					fileExists = logFile.createNewFile();
				} else {
					fileExists = true;
				}

				if (fileExists) {
					logFileOS = new FileOutputStream(fName, true);
				}

			} catch (IOException ioe) {
				error("create log file failure:" + ioe.toString());
			}
		}
	}

	/**
	 * Set the date and time
	 */
	private void setDate() {
		nowDate = new Date();
		nowDateStr = dateFormat.format(nowDate);
	}

	/**
	 * Set the logging message into log file.<br>
	 * The message will be insert "< action > :", then insert the date.<br>
	 * @param act			the action, e.g: search, modify....
	 * @param logStr		the logging message
	 * @post % none
	 * @pre $ "(act != null && logStr != null)"
	 */
	public void setLogFile(String act, String logStr) {
		setLogFile("<" + act + "> :" + logStr);
	}

	/**
	 * Set the logging message into log file.<br>
	 * The message will be insert the date.<br>
	 * If there is no such a file, then set the logging message by using "info".
	 * @param logStr		the logging message
	 * @post % none
	 * @pre $ "(logStr != null)"
	 */
	public void setLogFile(String logStr) {
		try {
			if (fileExists) {
				setDate();
				logStr = nowDateStr + " " + logStr + "\n";

				byte[] logBytes = logStr.getBytes();
				logFileOS.write(logBytes);
			} else {
				info(logStr);
			}
		} catch (IOException ioe) {
			error("set log file failure:" + ioe.toString());
		}
	}



	/**
	 * Calls log4j's debug(), or writes to standard output when log4j is not used.
	 * @param arg	the logging string
	 */
	public void debug(String arg) {
		setDate();
		if (log4j) {
			logger.debug(arg);
		} else {
			setSystemOut("debug", arg);
		}
	}

	/**
	 * Calls log4j's info(), or writes to standard output when log4j is not used.
	 * @param arg	the logging string
	 */
	public void info(String arg) {
		setDate();
		if (log4j) {
			logger.info(arg);
		} else {
			setSystemOut("info", arg);
		}
	}

	/**
	 * Calls log4j's warn(), or writes to standard output when log4j is not used.
	 * @param arg	the logging string
	 */
	public void warn(String arg) {
		setDate();
		if (log4j) {
			logger.warn(arg);
		} else {
			setSystemOut("warn", arg);
		}
	}

	/**
	 * Calls log4j's error(), or writes to standard output when log4j is not used.
	 * @param arg	the logging string
	 */
	public void error(String arg) {
		setDate();
		if (log4j) {
			logger.error(arg);
		} else {
			setSystemOut("error", arg);
		}
		errMsg = nowDateStr + " <error> <" + className + "> :" + arg;
	}

	/**
	 * Calls log4j's fatal(), or writes to standard output when log4j is not used.
	 * @param arg	the logging string
	 */
	public void fatal(String arg) {
		setDate();
		if (log4j) {
			logger.fatal(arg);
		} else {
			setSystemOut("fatal", arg);
		}
		errMsg = nowDateStr + " <fatal> <" + className + "> :" + arg;
	}

	/**
	 * Gets the error object's message<br>
	 * to check whether there is any error message or what error message is.<br>
	 * @return		the error message
	 */
	public String getError() {
		return errMsg;
	}

	/**
	 * Prints the logging message to standard output.<br>
	 * The message will be insert the date, "<level>" and the class name.<br>
	 * @param action	the level
	 * @param msg		the logging message
	 * @post % none
	 * @pre $ "(action != null && msg != null)"
	 */
	private void setSystemOut(String action, String msg) {
		System.out.println(nowDateStr + " <" + action + "> <" + className + "> :" + msg);
	}

	/**
	 * Release 所有 memory
	 */
	public void close() {
		if (logFileOS != null) {
			try {
				logFileOS.close();
			} catch (IOException ioe) {
				error("close log file failure:" + ioe.toString());
			}
			logFileOS = null;
		}
		bundle = null;
		logger = null;
		nowDate = null;
		dateFormat = null;
		nowDateStr = null;
	}
}
