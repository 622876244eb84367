/*
 * Records microphone audio into a file under Util.STORAGE_PATH. sanitizePath must run first to set
 * the path and create its folder; start then configures and starts the MediaRecorder, and stop
 * ends and releases it. Failures are written to the log through Util.writeIntoFile, not thrown.
 */
package com.ralvelio.fox.automaticcallrecorderfree.util;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;

public class Audio_Recorder {
	private MediaRecorder recorder = new MediaRecorder();
	private String path;

	public void sanitizePath(String fileName) {
		String state = Environment.getExternalStorageState();
		// An unmounted card is only logged; the path is still built and the folder creation still
		// runs.
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Util.writeIntoFile("SD Card is not mounted.  It is " + state + ".");
		}
		path = Util.STORAGE_PATH + fileName + ".mp3";
		File file = new File(path);
		File parentDirectory = file.getParentFile();
		if (!parentDirectory.exists()) {
			parentDirectory.mkdirs();
		}
	}

	public void start() {
		try {
			// Reset returns the recorder to its idle state, so setup can run in the order
			// MediaRecorder needs: source, format, encoder, output file, prepare, start.
			recorder.reset();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Util.writeIntoFile("Exception in recorder.prepare() - " + e.getMessage());
		}
	}

	public void stop() {
		try {
			recorder.stop();
		} catch (Exception e) {
			Util.writeIntoFile("Exception in recorder.stop() - " + e.getMessage());
		} finally {
			recorder.reset();   // You can reuse the object by going back to setAudioSource() step
			recorder.release(); // Now the object cannot be reused
		}
	}
}
