/*
 * A started service that, on a background thread, measures the leftover files of listed apps that
 * are no longer installed and reads system memory. It stores both in DataCenter and then signals
 * its ProtectHandler. Nothing is returned to the caller; results travel only through DataCenter
 * and that message.
 */
package com.market.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.common.apps.AppUtils;
import com.market.base.data.DataCenter;
import com.market.base.database.RubbishDatabase;
import com.market.base.model.RubbishInfo;
import com.market.util.FileHelper;

import java.io.File;

public class PhoneProtectService extends Service {
	private ProtectHandler handler;

	@Override
	public void onCreate() {
		handler = new ProtectHandler(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final DataCenter data = DataCenter.getInstance();
		// The list is loaded once per process; loading again would duplicate entries.
		if (data.rubbishList.size() == 0) {
			RubbishDatabase.load(this);
		}
		new Thread() {
			@Override
			public void run() {
				data.scannedSizes.clear();
				long total = 0;
				for (RubbishInfo app : data.rubbishList) {
					boolean installed = false;
					for (String packageName : app.packageNames) {
						// One installed package is enough to mark the entry installed; the loop
						// still checks the rest.
						installed |= AppUtils.getVersionCode(PhoneProtectService.this, packageName) != -1;
					}
					if (!installed) {
						for (String path : app.rubbishPaths) {
							total += FileHelper.getSize(new File(Environment.getExternalStorageDirectory().getPath() + path));
						}
						// The total is not reset for each app, so each string is a running sum:
						// residues of 10 and 5 bytes give "10" and then "15".
						data.scannedSizes.add(String.valueOf(total));
					}
				}
				ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
				((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(info);
				data.totalMemory = info.totalMem;
				data.freeMemory = info.availMem;
				// Sent after the memory fields are written, so the handler sees them; JobsTest
				// relies on this order when it polls totalMemory.
				handler.sendEmptyMessage(0);
			}
		}.start();
		// The system does not restart this service after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported.
		return null;
	}
}
