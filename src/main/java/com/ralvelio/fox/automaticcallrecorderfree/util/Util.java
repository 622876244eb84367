package com.ralvelio.fox.automaticcallrecorderfree.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Util {
	// FileUtil lists the recordings in this folder.
	public static String STORAGE_PATH = Environment.getExternalStorageDirectory() + "/CallRecorder/";

	/**
	 * Appends the message as a line to the log file, which lies outside STORAGE_PATH.
	 */
	public static void writeIntoFile(String message) {
		File logFile = new File(Environment.getExternalStorageDirectory(), "CallRecorderLog.txt");
		try (FileWriter writer = new FileWriter(logFile, true)) {
			writer.write(message + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
