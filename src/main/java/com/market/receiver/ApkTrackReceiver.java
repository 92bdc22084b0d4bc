/*
 * Reacts to package installs and removals, two custom app-open and activation actions, and boot or
 * connectivity changes for the market app. On install it cancels a notification keyed by version
 * code and records the installed version in AppDatabase. It then refreshes ApkManager when a
 * download matches the installed version, and may delete the stored APK and report it through
 * Callbacks.installCallback. On removal it clears stored records and may show a system-alert
 * dialog offering to clean leftover files listed in DataCenter's rubbish list. On boot or
 * connectivity changes it starts PhoneProtectService at most once per 30 days.
 */
package com.market.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.WindowManager;

import com.common.apps.AppUtils;
import com.common.format.SizeFormatter;
import com.logging.Logger;
import com.market.R;
import com.market.base.callback.Callbacks;
import com.market.base.common.text.util.TextHelper;
import com.market.base.config.ToggleConfig;
import com.market.base.data.DataCenter;
import com.market.base.database.AppDatabase;
import com.market.base.database.RubbishDatabase;
import com.market.base.manager.ApkManager;
import com.market.base.manager.PrefsManager;
import com.market.base.model.DownloadInfo;
import com.market.base.model.RubbishInfo;
import com.market.service.PhoneProtectService;
import com.market.util.ActiveAppHandler;
import com.market.util.FileHelper;
import com.market.util.ToastHelper;
import com.market.view.CustomDialog;
import com.storage.PrefStore;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class ApkTrackReceiver extends BroadcastReceiver {
	private static final String TAG = ApkTrackReceiver.class.getSimpleName();

	/**
	 * Rubbish entry for the package just removed, set by showUninstallRubbishDialog and kept on
	 * this instance, which is passed to UninstallDialogListener.
	 */
	RubbishInfo currentApp;

	/**
	 * Runs only when phone protection is on and the user has not ticked to ignore these tips; when
	 * no rubbish entry lists packageName, currentApp stays a fresh RubbishInfo, and no dialog
	 * appears unless the summed size is above zero.
	 */
	private void showUninstallRubbishDialog(final Context context, String packageName) {
		boolean isMobileProtect = isMobileProtectOpen(context);
		boolean ignore = PrefsManager.getPrefs(context).getBoolean(
				"key_ignore_uninstall_rubbish_tips", false);
		if (isMobileProtect && !ignore) {
			// Loads the rubbish definitions into DataCenter only when the in-memory list is still
			// empty.
			if (DataCenter.getInstance().rubbishList.size() == 0) {
				RubbishDatabase.load(context);
			}
			currentApp = new RubbishInfo();
			// The first entry whose packageNames contains the removed package wins; later matches
			// are ignored.
			for (RubbishInfo app : DataCenter.getInstance().rubbishList) {
				if (app.packageNames.contains(packageName)) {
					currentApp = app;
					break;
				}
			}

			// 统计该应用在外部存储上残留文件的大小
			long length = 0;
			// Each stored path is appended as-is to the external storage root path, with no
			// separator added.
			for (String path : currentApp.rubbishPaths) {
				File file = new File(Environment.getExternalStorageDirectory()
						.getPath() + path);
				length = length + FileHelper.getSize(file);
			}
			if (length > 0) {
				final CustomDialog dialog = new CustomDialog(context);
				dialog.setCheckBoxDisplay(true);
				dialog.setTitle(R.string.push);
				dialog.setCloseBtn(true);
				dialog.setContent(R.string.rubbish_after_uninstall_text);
				dialog.setAppText(String
						.format(context
								.getString(R.string.rubbish_after_uninstall_clean),
								currentApp.appName, SizeFormatter.format(length)));
				dialog.setNegtiveButtonText(R.string.label_ignore);
				dialog.setPositiveButtonText(R.string.ok);
				
				dialog.setNegtiveTextAppearance(R.style.DialogNegtiveButton);
				dialog.setPositiveTextAppearance(R.style.DialogPositiveButton);
				dialog.setOnDialogButtonClickListener(new UninstallDialogListener(this, dialog, context));
				// TYPE_SYSTEM_ALERT lets the dialog appear from a receiver context, which has no
				// activity window.
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
			}
		}
	}

	/**
	 * Reads the flag from ToggleConfig only on the first call, then saves it under
	 * open_mobile_protect and sets has_read_menifest, so every later call returns the saved value
	 * and later config changes are not seen.
	 */
	private static boolean isMobileProtectOpen(Context context) {
		PrefStore prefs = PrefsManager.getPrefs(context);
		boolean isMobileProtect = false;
		if (!prefs.getBoolean("has_read_menifest", false)) {
			prefs.putBoolean("has_read_menifest", true);
			isMobileProtect = ToggleConfig.readFlag(context, "com.market.protect.phone");
			prefs.putBoolean("open_mobile_protect", isMobileProtect);
		} else {
			isMobileProtect = prefs.getBoolean("open_mobile_protect", false);
		}
		return isMobileProtect;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Custom activation action: hands the intent's data URI to ActiveAppHandler.
		if ("com.uucun.android.action.active_app_receiver".equals(action)) {
			ActiveAppHandler.handle(context, intent.getData(), null);
			Logger.debug(TAG, intent.getData().toString());
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)
				|| "com.uucun.android.intent.action.PACKAGE_ADDED".equals(action)) {
			PackageManager pm = context.getPackageManager();
			// Package broadcasts carry a package:<name> URI, so the scheme-specific part is the
			// package name.
			String packageName = intent.getData().getSchemeSpecificPart();

			DataCenter.onPackageAdded(context, packageName);

			try {
				PackageInfo info = pm.getPackageInfo(packageName, 0);
				
				// cancel notification
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// The id is 100000 plus the installed version code, e.g. version 25 cancels id
				// 100025, so only a notification posted with that same id is removed.
				int notificationId = 100000 + info.versionCode;
				nm.cancel(notificationId);
				
				ApkManager am = ApkManager
						.getInstance(context);
				AppDatabase db = AppDatabase.getInstance(context);
				db.updateInstalled(info.packageName, info.versionCode);
				// 已安装的版本与下载项一致时刷新一次
				List<DownloadInfo> list = am.getDownloadList();
				if (list != null) {
					// The break after refresh means the list refreshes at most once per broadcast,
					// even if several entries match.
					Iterator<DownloadInfo> it = list.iterator();
					while (it.hasNext()) {
						DownloadInfo ai = it.next();
						if (TextHelper.equals(packageName, ai.packageName)
								&& AppUtils.getVersionCode(context, packageName) == ai.versionCode) {
							am.refresh();
							break;
						}
					}
				}

				// 用户可设置安装后删除
				if (PrefsManager.getPrefs(context).getBoolean(
						"delete_after_install", true)) {
					Logger.debug(TAG,	"delete apk after installed, package name is: " + packageName);
					boolean ret = am.containsApk(info.packageName, info.versionCode);
					if (ret) {

						String app = (String) pm
								.getApplicationLabel(info.applicationInfo);
						ToastHelper.show(
								context,
								String.format(context.getResources().getString(R.string.install_cleared_des), app));

						am.removeApk(info.packageName, info.versionCode);
						// The PackageInfo reaches the install callback through msg.obj.
						Message msg = new Message();
						msg.obj = info;

						// 自动删除成功功能

						Callbacks.installCallback.onSuccess(msg);
					}
				}

				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
				|| "com.uucun.android.intent.action.PACKAGE_REMOVED".equals(action)) {
			String packageName = intent.getData().getSchemeSpecificPart();
			// Database cleanup is skipped for an empty name, but the preference removal and the
			// dialog below still run.
			if (TextHelper.isNotEmpty(packageName)) {
				DataCenter.onPackageRemoved(context, packageName);
				AppDatabase db = AppDatabase.getInstance(context);
				db.removeApp(packageName);
			}
			
			// Drops the preference entry keyed by the removed package name.
			new PrefStore(context, "").remove(packageName);
			
			showUninstallRubbishDialog(context, packageName);
		} else if ("com.uucun.android.action.open_app_receiver".equals(action)) {
			// Opens the app named by the package_name extra.
			String packageName = intent.getStringExtra("package_name");
			AppUtils.openApp(context, packageName);
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)
				|| ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
				|| "com.uucun.android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
			// Boot and both connectivity actions lead here; the scan service starts only when
			// protection is on, the user has not opted out, and 30 days have passed since the last
			// start.
			if (isMobileProtectOpen(context)) {
				PrefStore prefs = PrefsManager.getPrefs(context);

				boolean ignore = prefs.getBoolean(
						"key_ignore_protect_rubbish_tips", false);

				String lastScanDate = PrefsManager.getPrefs(context).getString(
						"last_scan_rubbish_date", null);
				boolean needScan = true;
				if (lastScanDate != null) {
					// The stored date is epoch milliseconds kept as a string; integer division
					// gives 0 for anything under 30 days, e.g. 29 days elapsed gives 0 and skips
					// the scan, while 31 days gives 1 and scans.
					long elapsed = System.currentTimeMillis()
							- Long.valueOf(lastScanDate);
					// 距上次扫描不足 30 天则不再扫描
					if (elapsed / (30L * DateUtils.DAY_IN_MILLIS) < 1) {
						needScan = false;
					}
				}

				if (needScan && !ignore) {
					// The timestamp is written before the service starts, so further connectivity
					// broadcasts within 30 days do not start it again, whatever the scan's
					// outcome.
					prefs.putString("last_scan_rubbish_date",
							String.valueOf(System.currentTimeMillis()));
					Intent i = new Intent(context, PhoneProtectService.class);
					context.startService(i);
				}
			}

		}
	}

}
