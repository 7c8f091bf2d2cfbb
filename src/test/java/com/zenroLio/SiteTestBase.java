package com.zenroLio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import lodgingsite.LodgingSiteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Runs each test with the lodging-site stand-in behind the JVM's proxy properties. */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTestBase {
	protected LodgingSiteServer site;

	@Before
	public void startSite() throws IOException {
		site = LodgingSiteServer.start(LodgingSiteServer.DATA);
	}

	@After
	public void stopSite() {
		site.stop();
	}

	/** Runs the main looper until the condition holds, while background threads do their work. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("condition not reached in time", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
