/*
 * Robolectric tests that drive the app's receivers and PhoneProtectService through broadcasts.
 * They then check what was left in DataCenter, the version database, preferences, dialogs, toasts,
 * logs, alarms and started components. Helper methods set the scene: install registers a package
 * at version 7 together with a matching downloaded apk, newFile creates sized files on external
 * storage, and protect runs a residue and memory scan through to its dialog.
 */
package com.market;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.*;
import android.widget.*;

import com.market.base.data.DataCenter;
import com.market.base.database.AppDatabase;
import com.market.base.manager.PrefsManager;
import com.market.service.PhoneProtectService;
import com.storage.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	static final String GAME = "com.example.game";
	static final long MB = 1048576L;
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same market_prefs store the code under test reads, so tests can set toggles and flags
	 * directly.
	 */
	PrefStore prefs = PrefsManager.getPrefs(app);

	/** Robolectric's sendBroadcast ignores the data of manifest filters: resolve them as Android does */
	void broadcast(Intent intent) throws Exception {
		// Each receiver the manifest matches is created by class name and called directly, with
		// this app as its context.
		for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
			((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
		}
		// Runs everything posted to the main looper, such as dialogs and toasts, before the test
		// checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void broadcast(String action, String packageName) throws Exception {
		broadcast(new Intent(action, packageName == null ? null : Uri.parse("package:" + packageName)));
	}

	File newFile(String path, long length) throws Exception {
		// Files go under external storage, the root to which the code joins both residue and
		// download paths.
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		// setLength gives the file its size without writing any data.
		new RandomAccessFile(file, "rw").setLength(length);
		return file;
	}

	File install() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = GAME;
		info.versionCode = 7;
		// Makes AppUtils.getVersionCode return 7 for GAME.
		shadowOf(app.getPackageManager()).installPackage(info);
		// The name fits ApkManager's package_version.apk pattern.
		return newFile("market/download/" + GAME + "_7.apk", 1);
	}

	long versionInDatabase() {
		// SQLite total() gives 0.0 when there are no rows, so this is 0 for an empty table and the
		// version when one row remains.
		return DatabaseUtils.longForQuery(AppDatabase.getInstance(app).getReadableDatabase(), "SELECT total(version_code) FROM apps", null);
	}

	String bootReachesModules() throws Exception {
		ShadowLog.clear();
		broadcast(Intent.ACTION_BOOT_COMPLETED, null);
		String reached = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Collects the tag of each logging receiver that got the boot action, in log order.
			reached += item.msg.equals("received com.uucun.android.intent.action.BOOT_COMPLETED") ? item.tag + " " : "";
		}
		return reached;
	}

	/** PhoneProtectService run until its handler ran */
	Dialog protect(long residue, long percentInUse) throws Exception {
		// A file under a path the residue list covers, sized to the residue the test wants.
		newFile("tencent/MicroMsg/video.mp4", residue);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 100;
		// With totalMem at 100, setting availMem to 100 minus the percentage makes the share in
		// use equal percentInUse: 64 leaves 36 free.
		memory.availMem = 100 - percentInUse;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// Zero marks the scan as unfinished; the service overwrites it with the shadowed total,
		// which is 100 here.
		DataCenter.getInstance().totalMemory = 0;
		Robolectric.buildService(PhoneProtectService.class).create().startCommand(0, 1);
		// Waits up to 500 × 10 ms, about five seconds, for the background thread.
		for (int i = 0; i < 500 && DataCenter.getInstance().totalMemory == 0; i++) {
			Thread.sleep(10);
		}
		// The handler message is sent only after totalMemory is set, so a short pause lets it
		// reach the queue before the looper is idled.
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the scan showed no dialog.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void bootReachesEveryModuleAndSetsTheUsageAlarm() throws Exception {
		// All four modules receive the boot broadcast, in this order.
		assertEquals("UpdateMarketReceiver BookReceiver AppLogReceiver LogReceiver ", bootReachesModules());
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Boot also schedules an alarm whose pending intent carries the usage action.
		assertEquals("com.uucun.android.app.usage", shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getAction());
	}

	@Test
	public void togglesInPrefsStopModules() throws Exception {
		// Turning the push toggle off drops only BookReceiver; the internet tips flag then stops
		// every module.
		prefs.putBoolean("com.toggle.push", false);
		assertEquals("UpdateMarketReceiver AppLogReceiver LogReceiver ", bootReachesModules());
		prefs.putBoolean("com.toggle.internet.tips", true);
		assertEquals("", bootReachesModules());
	}

	@Test
	public void installedAppIsNotedAndItsApkDeleted() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification posted beforehand, which the install broadcast is expected to cancel.
		nm.notify(100007, new Notification());
		File apk = install();
		// One install broadcast must record the package and its version, show a toast, and delete
		// the apk, which logs through Callbacks.installCallback.
		broadcast(Intent.ACTION_PACKAGE_ADDED, GAME);
		assertTrue(DataCenter.getInstance().installedPackages.contains(GAME));
		assertNull(shadowOf(nm).getNotification(100007));
		assertEquals(7, versionInDatabase());
		assertFalse(apk.exists());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(GAME + " is installed"));
		assertEquals("apk deleted after install: " + GAME, ShadowLog.getLogsForTag("Callbacks").get(0).msg);

		// With deletion turned off, an install seen through the app's own added action keeps the
		// apk.
		prefs.putBoolean("delete_after_install", false);
		apk = install();
		broadcast("com.uucun.android.intent.action.PACKAGE_ADDED", GAME);
		assertTrue(apk.exists());
	}

	@Test
	public void removedAppIsForgotten() throws Exception {
		install();
		broadcast(Intent.ACTION_PACKAGE_ADDED, GAME);
		broadcast("com.uucun.android.action.active_app_receiver", GAME);
		// Removal undoes what install and activation stored: the set entry, the database row and
		// the first-seen time.
		broadcast(Intent.ACTION_PACKAGE_REMOVED, GAME);
		assertFalse(DataCenter.getInstance().installedPackages.contains(GAME));
		assertEquals(0, versionInDatabase());
		assertFalse(new PrefStore(app, "").contains(GAME));
		// No leftover-files dialog appears for this package.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void residualFilesDialogDeletesOrKeepsThem() throws Exception {
		File residue = newFile("tencent/MicroMsg/cache.dat", 2048);
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.tencent.mm");
		// The first dialog is declined, so the files stay.
		ShadowDialog.getLatestDialog().findViewById(R.id.negative).performClick();
		assertTrue(residue.exists());

		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.tencent.mm");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The size text matches what SizeFormatter gives for 2048 bytes.
		assertTrue(((TextView) dialog.findViewById(R.id.app_text)).getText().toString().startsWith("WeChat left 2.0 KB."));
		((CheckBox) dialog.findViewById(R.id.check_box)).setChecked(true);
		dialog.findViewById(R.id.positive).performClick();
		// Confirming deletes the files and closes the dialog, and the checked box is stored.
		assertFalse(residue.exists() || dialog.isShowing());

		newFile("tencent/MicroMsg/cache.dat", 2048);
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.tencent.mm");
		// With the box stored, the next removal shows no dialog, so the latest dialog is still the
		// earlier one.
		assertSame(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void bootStartsPhoneProtectOnceIn30Days() throws Exception {
		long now = System.currentTimeMillis();
		for (int days = 29; days <= 30; days++) {
			// 86400000 ms is one day; a scan date 29 days old must not start the service, and one
			// 30 days old must.
			prefs.putString("last_scan_rubbish_date", String.valueOf(now - days * 86400000L));
			broadcast(Intent.ACTION_BOOT_COMPLETED, null);
		}
		assertEquals(PhoneProtectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Only one start was recorded, the one from the 30-day pass.
		assertNull(shadowOf(app).getNextStartedService());
		// The scan date is reset to the time of that boot.
		assertTrue(Long.valueOf(prefs.getString("last_scan_rubbish_date", null)) >= now);
	}

	@Test
	public void residueOf47MbShowsTheCleanUpDialog() throws Exception {
		// 47 MB of residue is enough for the dialog even with no memory in use.
		Dialog dialog = protect(47 * MB, 0);
		((CheckBox) dialog.findViewById(R.id.check_box)).setChecked(true);
		dialog.findViewById(R.id.positive).performClick();
		// Confirming opens the management screen, and the checked box stores the ignore flag.
		assertEquals("com.uucun.android.action.manage_activity", shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(prefs.getBoolean("key_ignore_protect_rubbish_tips", false));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cleanUpDialogNeeds47MbOr64PercentMemory() throws Exception {
		// One byte under 47 MB with 63% in use shows nothing; 64% alone shows the dialog, and
		// declining only closes it.
		assertNull(protect(47 * MB - 1, 63));
		protect(0, 64).findViewById(R.id.negative).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void openAppStartsItsLaunchActivity() throws Exception {
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = GAME;
		launcher.activityInfo.name = "Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME), launcher);
		for (String name : new String[] { "com.example.unknown", GAME }) {
			// The unknown package has no launch intent, so AppUtils.openApp starts nothing for it.
			broadcast(new Intent("com.uucun.android.action.open_app_receiver").putExtra("package_name", name));
		}
		assertEquals("Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void activeAppIsRecordedOnce() throws Exception {
		broadcast("com.uucun.android.action.active_app_receiver", GAME);
		String first = new PrefStore(app, "").getString(GAME, null);
		// The pause means a second write would store a different time, so equal values show the
		// first record was kept.
		Thread.sleep(5);
		broadcast("com.uucun.android.action.active_app_receiver", GAME);
		assertNotNull(first);
		assertEquals(first, new PrefStore(app, "").getString(GAME, null));
	}
}
