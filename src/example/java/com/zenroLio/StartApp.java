/*
 * The app's start, run in its host (Robolectric): starts the lodging-site stand-in behind the
 * JVM's proxy properties, launches the activity that the manifest names as MAIN/LAUNCHER, lets its
 * start-up work finish and writes a PNG of the screen to target/. The README's start command runs
 * it; it is not part of the test run.
 */
package com.zenroLio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

import lodgingsite.LodgingSiteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		LodgingSiteServer site = LodgingSiteServer.start(LodgingSiteServer.DATA);
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		while (pool.getCompletedTaskCount() == 0 || pool.getActiveCount() > 0) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		site.stop();
		System.out.println("Started " + main.getName() + "; its screen: " + png.getAbsolutePath());
	}
}
