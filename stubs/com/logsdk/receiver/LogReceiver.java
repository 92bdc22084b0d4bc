// Stand-in for the log module, absent here: it logs what it receives, as the other stand-ins do.
package com.logsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.logging.Logger;

public class LogReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(getClass().getSimpleName(), "received " + intent.getAction());
	}
}
