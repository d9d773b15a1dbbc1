package com.pb.taskmanager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * The process table as "ps" shows it: one row per process id, read from /proc when asked for.
 */
public class ProcessInfo {

	/**
	 * One process's row: its id and the memory it holds in RAM (resident set size, in kB).
	 */
	public static class PsRow {
		public int pid;
		public long rssKB;
	}

	/**
	 * Reads the VmRSS line of /proc/[pid]/status; null when the process is gone or the file can't
	 * be read.
	 */
	public PsRow getPsRow(int pid) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/status"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("VmRSS:")) {
					PsRow row = new PsRow();
					row.pid = pid;
					row.rssKB = Long.parseLong(line.substring(6).replace("kB", "").trim());
					return row;
				}
			}
		} catch (IOException e) {
		} catch (NumberFormatException e) {
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (IOException e) {}
		}
		return null;
	}
}
