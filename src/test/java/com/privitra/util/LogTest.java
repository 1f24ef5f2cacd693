/*
 * Checks that Log, given a path ending in app.log, writes to a file with today's yyyyMMdd date
 * inserted before the extension. It must create the missing logs folder for this. The test also
 * checks that setLogFile writes its two arguments as one line in the form "<action> :message".
 */
package com.privitra.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void setLogFileWritesDatedFile() throws Exception {
		String dir = tmp.getRoot().getPath();
		Log log = new Log(dir + "/logs/app.log");
		log.setLogFile("search", "cn=amy");
		log.close();
		File file = new File(dir + "/logs/app_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("<search> :cn=amy\n"));
	}
}
