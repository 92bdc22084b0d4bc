package com.market.receiver;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.market.base.manager.PrefsManager;
import com.market.util.FileHelper;
import com.market.view.CustomDialog;
import com.market.view.CustomDialog.OnDialogClickListener;

import java.io.File;

/**
 * Handles the buttons of the leftover-files dialog shown after an uninstall. It stores the
 * do-not-ask-again choice, deletes the paths of the receiver's current entry when the user
 * confirms, and closes the dialog.
 */
final class UninstallDialogListener implements OnDialogClickListener {
	private ApkTrackReceiver receiver;
	private CustomDialog dialog;
	private Context context;

	UninstallDialogListener(ApkTrackReceiver receiver, CustomDialog dialog, Context context) {
		this.receiver = receiver;
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void onDialogClick(int which) {
		if (dialog.getIsChecked()) {
			// Saved whichever button was pressed, so a checked box stops later prompts even when
			// the files are kept. The close button bypasses this listener, so nothing is saved in
			// that case.
			PrefsManager.getPrefs(context).putBoolean("key_ignore_uninstall_rubbish_tips", true);
		}
		if (which == DialogInterface.BUTTON_POSITIVE) {
			for (String path : receiver.currentApp.rubbishPaths) {
				// Each path is joined onto the storage root, and FileHelper deletes it
				// recursively.
				FileHelper.delete(new File(Environment.getExternalStorageDirectory().getPath() + path));
			}
		}
		// CustomDialog leaves dismissing to its listener, so this call is what closes the dialog.
		dialog.dismiss();
	}
}
