/*
 * Drives CallReceiver with phone-state broadcasts under Robolectric, with external storage
 * redirected to a temporary folder. It then reaches into the receiver's static Audio_Recorder by
 * reflection to check the MediaRecorder it holds: its audio source, state and output path. The
 * tests cover a normal call and a second call after it, a call with no number, an unmounted card,
 * a microphone that is refused, and an idle state with no call under way. Both the recorder field
 * and Util.STORAGE_PATH are static, so each test relies on the setup below and ends its calls with
 * an idle broadcast.
 */
package com.ralvelio.fox.automaticcallrecorderfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ralvelio.fox.automaticcallrecorderfree.util.Audio_Recorder;
import com.ralvelio.fox.automaticcallrecorderfree.util.FileDetail;
import com.ralvelio.fox.automaticcallrecorderfree.util.FileUtil;
import com.ralvelio.fox.automaticcallrecorderfree.util.Util;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingTest {
	/**
	 * Matches the date and time stamp the receiver adds and the ".mp3" ending the tests expect
	 * from the recorder, such as "_2026-12-17_10-00-00.mp3".
	 */
	private static final String STAMP = "_\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}\\.mp3";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void pointStorageAtTmp() {
		ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
		// STORAGE_PATH is computed once, when Util is loaded, so it has to be rebuilt after the
		// redirect; otherwise recordings would point at the old root.
		Util.STORAGE_PATH = Environment.getExternalStorageDirectory() + "/CallRecorder/";
	}

	@Test
	public void aCallIsRecordedFromOffhookToIdle() throws Exception {
		// The storage state is set per test, because a removed card is expected to write a log
		// line while a mounted one writes none.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234");
		ShadowMediaRecorder first = shadowOf(currentRecorder());
		assertEquals(MediaRecorder.AudioSource.MIC, first.getAudioSource());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, first.getState());
		String path = first.getOutputPath();
		// Pattern.quote keeps the dots and slashes in the temporary path from being read as regex
		// syntax.
		assertTrue(path, path.matches(Pattern.quote(Util.STORAGE_PATH) + "5551234" + STAMP));

		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, first.getState());

		// The recording's name comes back on the list as (number, date, time).
		new File(path).createNewFile();
		FileUtil.loadFileList();
		String date = FileUtil.getHeaderList().get(0);
		FileDetail detail = FileUtil.getItemList().get(date).get(0);
		// Checks the round trip: a path ending "5551234_2026-12-17_10-00-00.mp3" should come back
		// with the header "2026-12-17", the name "5551234" and the time "10-00-00".
		assertEquals(Util.STORAGE_PATH + detail.getName() + "_" + date + "_" + detail.getTime() + ".mp3", path);
		assertEquals("5551234", detail.getName());

		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5559876");
		ShadowMediaRecorder second = shadowOf(currentRecorder());
		// A second call must get its own recorder, because the first one was released at idle.
		assertNotSame(first, second);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, second.getState());
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, second.getState());
	}

	@Test
	public void aCallWithNoNumberIsRecordedAsUnknown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		String path = shadowOf(currentRecorder()).getOutputPath();
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertTrue(path, path.matches(Pattern.quote(Util.STORAGE_PATH) + "Unknown" + STAMP));
	}

	@Test
	public void anUnmountedCardIsLoggedOutsideTheRecordingsAndStillRecords() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234");
		String path = shadowOf(currentRecorder()).getOutputPath();
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

		assertTrue(path, path.matches(Pattern.quote(Util.STORAGE_PATH) + "5551234" + STAMP));
		assertEquals("SD Card is not mounted.  It is removed.", Files.readAllLines(logFile().toPath()).get(0));
		FileUtil.loadFileList();
		// The log sits in the storage root, outside CallRecorder, and no recording file was made,
		// so the list stays empty.
		assertTrue(FileUtil.getHeaderList().isEmpty());
	}

	/** A device where the microphone is refused, so setAudioSource() fails and stop() then throws. */
	@Implements(MediaRecorder.class)
	public static class ShadowRefusedMicrophone extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void setAudioSource(int audioSource) {
			// Failing here is what the test expects to be logged as an exception in
			// recorder.prepare().
			throw new RuntimeException("setAudioSource failed.");
		}

		@Implementation
		@Override
		protected void stop() {
			// A stop that throws shows whether the recorder is still released and the failure
			// logged.
			throw new IllegalStateException("stop called in an invalid state");
		}
	}

	@Test
	@Config(shadows = ShadowRefusedMicrophone.class)
	public void aFailedRecordingIsLoggedAndTheRecorderStillReleased() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234");
		ShadowMediaRecorder shadow = shadowOf(currentRecorder());
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);

		// Release must happen even though stop threw, or the microphone would stay held after the
		// call.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
		assertEquals(Arrays.asList("Exception in recorder.prepare() - setAudioSource failed.",
				"Exception in recorder.stop() - stop called in an invalid state"), Files.readAllLines(logFile().toPath()));
	}

	@Test
	public void idleWithNoCallUnderWayDoesNothing() throws Exception {
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		// An idle state with no call leaves the field null and writes no log, so the receiver does
		// nothing.
		assertNull(receiverField("recorder").get(null));
		assertFalse(logFile().exists());
	}

	/**
	 * Sends one phone-state change. A null number leaves the extra out entirely, so the receiver
	 * reads null and takes its "Unknown" branch.
	 */
	private static void phoneState(String state, String number) {
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		if (number != null) {
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// The broadcast is delivered through the main looper, so idling it runs onReceive before
		// any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The MediaRecorder of the call under way, which the receiver keeps inside its Audio_Recorder. */
	private static MediaRecorder currentRecorder() throws Exception {
		// The field is static, so get(null) reads it without a receiver instance.
		Audio_Recorder recorder = (Audio_Recorder) receiverField("recorder").get(null);
		// Renaming the private "recorder" field in either class breaks this lookup.
		Field field = Audio_Recorder.class.getDeclaredField("recorder");
		field.setAccessible(true);
		return (MediaRecorder) field.get(recorder);
	}

	/** Util.writeIntoFile's log, outside the recordings' folder. */
	private static File logFile() {
		// Same name and folder as Util.writeIntoFile uses.
		return new File(Environment.getExternalStorageDirectory(), "CallRecorderLog.txt");
	}

	private static Field receiverField(String name) throws Exception {
		Field field = CallReceiver.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
