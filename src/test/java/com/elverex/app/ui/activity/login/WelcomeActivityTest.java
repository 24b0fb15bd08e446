/*
 * Drives the launch screen against the fake server and checks where it routes. With no newer
 * version it goes straight to login, or to the main screen once a user is logged in, and a failing
 * version request still reaches login. A newer optional version holds routing behind a dialog
 * until it is closed. A forced version hides close, and its confirm button opens a second download
 * dialog whose finished file is handed to the package installer, after which the screen finishes
 * instead of going on. A missing package ends in an error toast and the same finish.
 */
package com.elverex.app.ui.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.elverex.app.JobTestBase;
import com.elverex.app.R;
import com.elverex.app.ui.activity.MainActivity;
import com.elverex.app.ui.view.VersionDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends JobTestBase {

	@Test
	public void launcherWithNoUserReachesLogin() {
		// Version code 1 must not count as an update. The check below only rejects a
		// VersionDialog, so some other dialog being the latest would still pass.
		server.setVersion(1, "1.0", false, "");
		WelcomeActivity welcome = start(WelcomeActivity.class);
		assertFalse(ShadowDialog.getLatestDialog() instanceof VersionDialog);
		next(welcome, ActivityLoginActivity.class);
	}

	@Test
	public void launcherWithLoggedInUserReachesMain() {
		server.addUser("13800000001", "secret1", "张三", "丰收粮行");
		login("13800000001", "secret1");
		next(start(WelcomeActivity.class), MainActivity.class);
	}

	@Test
	public void failedVersionCheckStillRoutes() {
		// Pointing the API host at a closed local port makes the version request fail, yet routing
		// must still land on login.
		System.setProperty("api.host", "http://127.0.0.1:1");
		next(start(WelcomeActivity.class), ActivityLoginActivity.class);
	}

	@Test
	public void newerOptionalVersionOffersCloseWhichGoesOn() {
		// The text given here must reach the dialog's message view.
		server.setVersion(2, "2.0", false, "修复若干问题");
		WelcomeActivity welcome = start(WelcomeActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("修复若干问题", ((android.widget.TextView) dialog.findViewById(R.id.txt_message)).getText().toString());
		// While the dialog is up no screen may be started.
		assertNull(shadowOf(welcome).getNextStartedActivity());
		View close = dialog.findViewById(R.id.btn_close);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		// Closing only counts once the click's follow-up work has run, so settle comes before the
		// routing check.
		settle();
		next(welcome, ActivityLoginActivity.class);
	}

	@Test
	public void forcedUpdateHidesCloseAndDownloadsTheApkToTheInstaller() throws Exception {
		server.setVersion(2, "2.0", true, "必须更新");
		// The package bytes are taken from the server first so the saved file can be compared byte
		// for byte at the end.
		byte[] apk = server.apk();
		WelcomeActivity welcome = start(WelcomeActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_close).getVisibility());
		dialog.findViewById(R.id.btn_ok).performClick();
		settle();
		Dialog updater = ShadowDialog.getLatestDialog();
		// Confirming must replace the version dialog with a separate download dialog that is
		// showing.
		assertTrue(updater != dialog && updater.isShowing());
		// the device's public download folder
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
		// the server answers this fresh download with a plain 200, no Content-Range
		updater.findViewById(android.R.id.button1).performClick();
		// A one-element array lets the lambda keep the intent it finds. The install intent only
		// appears after the download ends, so the test polls for it.
		Intent[] install = new Intent[1];
		waitUntil(() -> (install[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		// Once the intent is out, the bar must stand at 100, the full download.
		assertEquals(100, ((ProgressBar) updater.findViewById(android.R.id.progress)).getProgress());
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installer is pointed at a file path, and that file must hold exactly the served
		// package.
		assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
		// forced: leaving the update closes the app rather than going on
		assertTrue(welcome.isFinishing());
		// Besides finishing, the download dialog is dismissed and no next screen follows.
		assertFalse(updater.isShowing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void downloadOfAMissingApkEndsInTheErrorToast() {
		server.setVersion(2, "2.0", true, "必须更新");
		// With no package set on the server the download fails. The error toast arrives later, so
		// it is polled for, and the forced update still ends the screen without routing.
		server.setApk(null);
		WelcomeActivity welcome = start(WelcomeActivity.class);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		settle();
		Dialog updater = ShadowDialog.getLatestDialog();
		updater.findViewById(android.R.id.button1).performClick();
		waitUntil(() -> "下载出错".equals(toast()));
		assertFalse(updater.isShowing());
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}
}
