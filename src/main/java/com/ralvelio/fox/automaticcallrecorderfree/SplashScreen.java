package com.ralvelio.fox.automaticcallrecorderfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);

		// Waits about 2 seconds, then opens the main screen and closes the splash
		Thread thread = new Thread() {

			@Override
			public void run() {
				try {
					int waited = 0;
					// Twenty sleeps of 100 ms add up to the 2000 ms limit.
					while (waited < 2000) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {
					// an interrupted wait still continues to the main screen
				} finally {
					Intent intent = new Intent(SplashScreen.this
							.getApplicationContext(), Main_Activity.class);
					startActivity(intent);
					// Finishing removes the splash from the back stack, so Back from the main
					// screen does not return here.
					SplashScreen.this.finish();
				}
			}
		};
		thread.start();
	}
}
