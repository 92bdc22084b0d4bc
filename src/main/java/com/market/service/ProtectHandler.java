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
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			String rait = "0";
			if (DataCenter.getInstance().scannedSizes.size() > 0) {
				rait = DataCenter.getInstance().scannedSizes.get(DataCenter.getInstance().scannedSizes.size() - 1);
			}
			Long l1 = Long.valueOf(rait);
			Long l2 = 100L * (DataCenter.getInstance().totalMemory - DataCenter.getInstance().freeMemory) / DataCenter.getInstance().totalMemory;
			// 低于 47 MB 且内存占用低于 64% 时不提示
			boolean showTips = !(l1 / 1048576L < 47L && l2 < 64L);
			
			if(showTips){
				final PhoneProtectService phoneService = service;
				CustomDialog dialog = new CustomDialog(phoneService);
				dialog.setTitle(R.string.push);
				dialog.setCheckBoxDisplay(true);
				dialog.setContent(R.string.rubbish_clean_text);
				dialog.setNegtiveButtonText(R.string.cancel);
				dialog.setPositiveButtonText(R.string.ok);
				dialog.setNegtiveTextAppearance(R.style.DialogNegtiveButton);
				dialog.setPositiveTextAppearance(R.style.DialogPositiveButton);
				dialog.setOnDialogButtonClickListener(new ProtectDialogListener(phoneService, dialog));
				dialog.getWindow().setType(
						WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.show();
				phoneService.stopSelf();
			}
			break;
		}
	}
	
}
