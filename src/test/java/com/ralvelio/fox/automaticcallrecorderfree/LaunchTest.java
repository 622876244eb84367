/*
 * Starts SplashScreen, waits in real time for it to finish, and checks that it launched
 * Main_Activity, which then builds with its recordings list view.
 */
package com.ralvelio.fox.automaticcallrecorderfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashOpensTheMainScreenAndFinishes() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// Polls every 50 ms for up to 10 s; the loop leaves early once finish has been called.
		long deadline = System.currentTimeMillis() + 10000;
		while (!splash.isFinishing() && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
		// Runs any work still queued on the main looper, so the started activity is recorded
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Main_Activity.class.getName(), next.getComponent().getClassName());
		Main_Activity main = Robolectric.buildActivity(Main_Activity.class, next).setup().get();
		assertNotNull(main.findViewById(R.id.recorded_file_list));
	}
}
