/*
 * Handles the two buttons of the cleanup dialog that ProtectHandler shows, saving the ignore
 * choice and, on confirm, opening the management screen.
 */
package com.market.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.market.base.manager.PrefsManager;
import com.market.view.CustomDialog;
import com.market.view.CustomDialog.OnDialogClickListener;

final class ProtectDialogListener implements OnDialogClickListener{
	private PhoneProtectService service;
	private CustomDialog dialog;
	ProtectDialogListener(PhoneProtectService service, CustomDialog dialog){
		this.service = service;
		this.dialog = dialog;
	}
	@Override
	public void onDialogClick(int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			// Both buttons save the ignore flag only when the box is ticked, so an unticked click
			// never clears an earlier opt-out; ApkTrackReceiver reads this key before starting the
			// scan service.
			if(dialog.getIsChecked()){
				PrefsManager.getPrefs(service).putBoolean("key_ignore_protect_rubbish_tips", dialog.getIsChecked());
			}
			Intent intent = new Intent("com.uucun.android.action.manage_activity");
			// NEW_TASK is needed because the activity is started from the service's application
			// context rather than from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("uucun://market?module_code=14200&from_module=15300&start_market=6"));
			service.getApplicationContext().startActivity(intent);
			dialog.dismiss();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			if(dialog.getIsChecked()){
				PrefsManager.getPrefs(service).putBoolean("key_ignore_protect_rubbish_tips", dialog.getIsChecked());
			}
			dialog.dismiss();
			break;
		}
	}
}
