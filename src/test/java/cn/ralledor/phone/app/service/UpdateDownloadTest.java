/*
 * openUpdateDialog publishes version 9.9.9 on the server, clicks the settings screen's
 * check-update view and waits for the dialog's size line. prepareDevice sets two things on the
 * shadow package manager: the archive at the download target reads as this app's package signed by
 * the served apk's signer, and the installed app's signatures are set as given. Each test then
 * watches what the app does with a matching or a differing pair: an install intent, a refusal
 * toast with the file removed, or nothing after a cancel. unpublish resets the version after every
 * test, so other tests see no update.
 */
package cn.ralledor.phone.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.CodeSigner;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.util.Util;
import cn.ralledor.phone.coach.help.ui.StyleConfigActivity;
import cn.ralledor.phone.ui.HomeGroupActivity;
import cn.ralledor.phone.ui.LogoActivity;

/**
 * Update download: the start's and the settings' update dialogs size and download the stand-in server's apk
 * through MultiThreadDownloadUtils and the xUtils stand-in, and installs it only when the device reads the
 * same package and signatures from it as from the installed app.
 */
public class UpdateDownloadTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void unpublish() {
		// Runs after each test, so a test that fails halfway does not leave version 9.9.9
		// published for later tests.
		server.help.setVersion("1.0.0", "0");
	}

	/** The device's reading of the downloaded file: this app's package, signed by the apk's own signer. */
	private Signature servedApkSigner() throws Exception {
		// The stream is opened with verification on, and each entry is read to its end before
		// getCodeSigners, which has no signers until the entry's data has been read. The first
		// signed entry's first certificate becomes the Signature.
		try (JarInputStream jar = new JarInputStream(new ByteArrayInputStream(server.core.libs.updateApk()), true)) {
			JarEntry e;
			while ((e = jar.getNextJarEntry()) != null) {
				while (jar.read(new byte[8192]) != -1) {
				}
				CodeSigner[] signers = e.getCodeSigners();
				if (signers != null) {
					return new Signature(signers[0].getSignerCertPath().getCertificates().get(0).getEncoded());
				}
			}
		}
		// Reaching the end of the archive without any signed entry makes every test that uses this
		// helper fail here.
		throw new AssertionError("the served apk is not signed");
	}

	private File prepareDevice(Signature installed) throws Exception {
		// The path the settings dialog's download is expected at: the app name plus .apk in
		// external storage.
		return prepareDevice(new File(Environment.getExternalStorageDirectory() + "/" + app.getString(R.string.app_name) + ".apk"),
				installed);
	}

	private File prepareDevice(File target, Signature installed) throws Exception {
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { servedApkSigner() };
		// Archive info is looked up by the file's absolute path, so this path must equal the one
		// the app later reads.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(target.getAbsolutePath(), archive);
		// Changing the installed package's signatures through the mutable package info sets what
		// the app reads for itself. Comparing these with the archive's signatures decides between
		// install and refusal.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { installed };
		return target;
	}

	private Dialog openUpdateDialog(StyleConfigActivity activity) {
		// A higher version than the installed one makes the check report an update.
		server.help.setVersion("9.9.9", "0");
		activity.findViewById(R.id.tv_checkupdate).performClick();
		// Other dialogs, such as a progress dialog, can be the latest one; the update dialog is
		// the one that has update_total and is showing.
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.update_total) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView total = (TextView) dialog.findViewById(R.id.update_total);
		// size text: whole KB first, then MB with two places (1,57x,xxx bytes -> 1.50M)
		waitFor("the size", () -> total.getText().length() > 0);
		assertEquals("文件大小：1.50M", total.getText().toString());
		return dialog;
	}

	@Test
	public void downloadsAndInstallsAnApkSignedLikeTheApp() throws Exception {
		StyleConfigActivity activity = Robolectric.buildActivity(StyleConfigActivity.class).setup().get();
		// The installed signature equals the served apk's signer, so the two sets match.
		File target = prepareDevice(servedApkSigner());
		Dialog dialog = openUpdateDialog(activity);
		dialog.findViewById(R.id.btn_right).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
		// line still returns it.
		waitFor("the installer", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(target.getAbsolutePath(), install.getData().getPath());
		// The file's full length equals the served bytes, so every part of the multi-threaded
		// download reached its place in the file.
		assertEquals(server.core.libs.updateApk().length, target.length());
		assertEquals("已经下载：100%", ((TextView) dialog.findViewById(R.id.update_tex)).getText().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void refusesAnApkSignedByAnother() throws Exception {
		StyleConfigActivity activity = Robolectric.buildActivity(StyleConfigActivity.class).setup().get();
		// Four arbitrary bytes as the installed signature cannot equal the apk's certificate, so
		// the signature check has to refuse the file.
		File target = prepareDevice(new Signature(new byte[] { 1, 2, 3, 4 }));
		Dialog dialog = openUpdateDialog(activity);
		dialog.findViewById(R.id.btn_right).performClick();
		// The dialog closes before the check's toast appears, so the two waits follow that order.
		waitFor("the check", () -> !dialog.isShowing());
		waitFor("the refusal", () -> "安装包校验失败,请重新下载".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(target.exists());

		// downloading again, as the message asks: the dialog comes back and its button starts a download,
		// also after a cancelled one
		Dialog again = openUpdateDialog(activity);
		again.findViewById(R.id.btn_right).performClick();
		// A visible progress bar right after the click shows that a new download started.
		assertEquals(View.VISIBLE, again.findViewById(R.id.update_progress).getVisibility());
		again.findViewById(R.id.btn_cancel).performClick();
		Dialog last = openUpdateDialog(activity);
		last.findViewById(R.id.btn_right).performClick();
		assertEquals(View.VISIBLE, last.findViewById(R.id.update_progress).getVisibility());
		// Waiting for the dialog to close lets this download and its check end before unpublish
		// resets the version.
		waitFor("the check", () -> !last.isShowing());
	}

	@Test
	public void startOffersTheUpdateAndCancelGoesHome() throws Exception {
		server.help.setVersion("9.9.9", "0");
		// The start screen's dialog downloads into the disk cache directory, so the archive info
		// is registered at that path instead.
		prepareDevice(new File(Util.getDiskCacheDir(app) + "/" + app.getString(R.string.app_name) + ".apk"),
				servedApkSigner());
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// The start screen's update dialog is told apart by its btn_update view.
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView total = (TextView) dialog.findViewById(R.id.update_total);
		waitFor("the size", () -> total.getText().length() > 0);
		assertEquals("文件大小：1.50M", total.getText().toString());
		dialog.findViewById(R.id.btn_update).performClick();
		// Cancelling right after the update click stops the download just started; the start
		// screen then goes on to HomeGroupActivity.
		dialog.findViewById(R.id.img_cancel).performClick();
		Intent home = shadowOf(logo).getNextStartedActivity();
		assertEquals(HomeGroupActivity.class.getName(), home.getComponent().getClassName());
		// Using waitFor with a time-based condition keeps the main looper running for 1.5 s of
		// real time. A download that had gone on could start the installer in that time, and none
		// must appear.
		long end = System.currentTimeMillis() + 1500;
		waitFor("a while", () -> System.currentTimeMillis() > end);
		assertNull("nothing is installed after cancel", shadowOf(logo).getNextStartedActivity());
	}
}
