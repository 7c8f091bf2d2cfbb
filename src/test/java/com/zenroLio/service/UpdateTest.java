/*
 * Drives the app update path against the local site's update endpoint. SearchActivity checks for a
 * newer version when it starts and offers it in a dialog, and "update now" starts
 * DownloadAppService with the APK URL. The service downloads under a progress notification and
 * starts the installer only when the archive's signature matches the installed app's. restartSite
 * swaps in a one-line data file so the same check meets other answers.
 */
package com.zenroLio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenroLio.R;
import com.zenroLio.SiteTestBase;
import com.zenroLio.activities.SearchActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import lodgingsite.LodgingSiteServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class UpdateTest extends SiteTestBase {

	/** Starts the search screen and lets its update check finish. */
	private SearchActivity startSearch() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waiting for the shared AsyncTask pool to finish one more task with none active ends the
		// wait whether or not the check shows a dialog. Waiting for a dialog could not cover the
		// cases where none is expected.
		long done = pool.getCompletedTaskCount();
		SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
		waitFor(() -> pool.getCompletedTaskCount() > done && pool.getActiveCount() == 0);
		return activity;
	}

	private void restartSite(String updateLine) throws Exception {
		site.stop();
		File data = File.createTempFile("hostels", ".tsv");
		// The line is the whole data file, so the site has that update entry and no hostels. Its
		// tab-separated fields are update, version code, version name, info text and the path
		// served as the APK.
		Files.write(data.toPath(), updateLine.getBytes("UTF-8"));
		site = LodgingSiteServer.start(data.getPath());
	}

	@Test
	public void newerVersionIsOfferedAndNoOtherAnswerIs() throws Exception {
		startSearch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog shows version name, newline, info text, all decoded from the base64 fields
		// the site sends.
		assertEquals("1.1\n新增收藏夹，修正列表加载。", ((TextView) dialog.findViewById(R.id.tvNewsVersionInfo)).getText().toString());
		dialog.findViewById(R.id.btnUpdateNext).performClick();
		assertFalse(dialog.isShowing());

		// Three answers that must bring no offer: version code 1 named 1.0, data with no update
		// line (the site answers {}), and no site; null marks the last.
		for (String data : new String[] { "update\t1\t1.0\tsame\ttarget/resources.ap_\n", "# no update\n", null }) {
			// Without reset a dialog from an earlier round would still be the latest one.
			ShadowDialog.reset();
			if (data == null) {
				site.stop();
			} else {
				restartSite(data);
			}
			startSearch();
			// data is the failure message, so a failing round names its case.
			assertNull(data, ShadowDialog.getLatestDialog());
		}
	}

	@Test
	public void checkEndingAfterTheScreenIsGoneOffersNothing() {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Robolectric.buildActivity(SearchActivity.class).setup().destroy();
		// The check runs only now, after destroy, and idling the main looper delivers its result
		// to the gone screen.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	private Intent downloadIntent() throws InterruptedException {
		SearchActivity activity = startSearch();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdateNow).performClick();
		return shadowOf(activity).getNextStartedService();
	}

	@Test
	public void downloadInstallsOnlyAnApkSignedAsThisApp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = downloadIntent();
		// The site builds this URL with its own port.
		assertEquals("http://127.0.0.1:" + site.getPort() + "/zenroLio.apk", intent.getStringExtra("Url"));
		File apk = new File(Environment.getExternalStorageDirectory(), "zenroLio/zenroLio.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { new Signature("0a0b0c") };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Archive and installed package carry the same signature, so this download counts as
		// signed by this app.
		installed.signatures = new Signature[] { new Signature("0a0b0c") };

		DownloadAppService service = Robolectric.buildService(DownloadAppService.class, intent).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(R.layout.download_status, shadowOf(nm).getNotification(1040).contentView.getLayoutId());
		// The test expects notification 1040 to be cancelled when the download ends, so an empty
		// manager marks the end.
		waitFor(() -> shadowOf(nm).size() == 0);
		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The default data serves target/resources.ap_ as the APK, so equal lengths show the whole
		// file was written.
		assertEquals(new File("target/resources.ap_").length(), apk.length());

		// A different installed signature must make the second download fail its check.
		installed.signatures = new Signature[] { new Signature("0d0e0f") };
		Robolectric.buildService(DownloadAppService.class, intent).create().startCommand(0, 2).get();
		// On failure the notification stays, with its title changed to the failure text, and no
		// installer starts.
		waitFor(() -> title(app, shadowOf(nm).getNotification(1040)).equals(app.getString(R.string.app_update_failed)));
		assertNull(shadowOf(service).getNextStartedActivity());
	}

	/**
	 * The RemoteViews are inflated into a throwaway FrameLayout only so the title TextView can be
	 * read.
	 */
	private static String title(Context context, Notification notification) {
		return ((TextView) notification.contentView.apply(context, new FrameLayout(context))
				.findViewById(R.id.tvUpdateTitle)).getText().toString();
	}
}
