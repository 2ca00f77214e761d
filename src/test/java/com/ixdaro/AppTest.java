/*
 * Robolectric tests of start-up. The manifest's application must be MainApplication and must log
 * the MYPass init first. MainActivity must keep the immersive flags on its views for five minutes,
 * putting them back within three seconds whenever they are cleared.
 */
package com.ixdaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	/**
	 * Compared with equals, so any extra flag fails the test as well.
	 */
	private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

	@Test
	public void startInitialisesPassBeforeAnyActivity() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		// Index 0 is the first line under MYPass, so the init must come before any other MYPass
		// call.
		assertEquals("initPass YOUR_MYPASS_APP_ID", ShadowLog.getLogsForTag("MYPass").get(0).msg);
	}

	@Test
	public void gameScreenKeepsImmersiveFlagsForFiveMinutes() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleFor(0);
		View unity = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		View decor = activity.getWindow().getDecorView();
		for (View view : new View[] { unity, decor, unity.getRootView() }) {
			assertEquals(IMMERSIVE, view.getSystemUiVisibility());
		}

		// Clearing the flags, as the system does when its bars appear, must be undone after three
		// idle seconds.
		unity.setSystemUiVisibility(0);
		idleFor(3);
		assertEquals(IMMERSIVE, unity.getSystemUiVisibility());

		// Once 300 seconds have passed the restoring has stopped, so the cleared value stays 0.
		idleFor(300);
		unity.setSystemUiVisibility(0);
		idleFor(3);
		assertEquals(0, unity.getSystemUiVisibility());
	}

	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
