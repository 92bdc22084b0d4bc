/*
 * Handles message 0 from PhoneProtectService by reading the last scanned junk size and the memory
 * figures in DataCenter. When either reaches its limit, it shows a system-alert cleanup dialog
 * wired to ProtectDialogListener and stops the service.
 */
package com.market.service;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.market.R;
import com.market.base.data.DataCenter;
import com.market.view.CustomDialog;

final class ProtectHandler extends Handler {
	private PhoneProtectService service;

	ProtectHandler(PhoneProtectService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Uses the last entry of scannedSizes, a byte count held as a string, or 0 when the
			// list is empty.
			String rubbishSize = "0";
			if (DataCenter.getInstance().scannedSizes.size() > 0) {
				rubbishSize = DataCenter.getInstance().scannedSizes.get(DataCenter.getInstance().scannedSizes.size() - 1);
			}
			long rubbishBytes = Long.valueOf(rubbishSize);
			// A whole-number percentage of memory in use, e.g. total 2000 and free 600 gives 100 ×
			// 1400 / 2000 = 70.
			long memoryUsage = 100L * (DataCenter.getInstance().totalMemory - DataCenter.getInstance().freeMemory) / DataCenter.getInstance().totalMemory;
			// 低于 47 MB 且内存占用低于 64% 时不提示
			boolean showTips = !(rubbishBytes / 1048576L < 47L && memoryUsage < 64L);
			
			// The dialog shows when either limit is reached: 50 MB of junk shows it even at 30%
			// memory use, and 10 MB with 70% memory use also shows it.
			if(showTips){
				CustomDialog dialog = new CustomDialog(service);
				dialog.setTitle(R.string.push);
				dialog.setCheckBoxDisplay(true);
				dialog.setContent(R.string.rubbish_clean_text);
				dialog.setNegtiveButtonText(R.string.cancel);
				dialog.setPositiveButtonText(R.string.ok);
				dialog.setNegtiveTextAppearance(R.style.DialogNegtiveButton);
				dialog.setPositiveTextAppearance(R.style.DialogPositiveButton);
				dialog.setOnDialogButtonClickListener(new ProtectDialogListener(service, dialog));
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
				// stopSelf is called only on this path, after the dialog is shown.
				service.stopSelf();
			}
			break;
		}
	}
	
}
