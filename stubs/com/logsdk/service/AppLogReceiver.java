// Stand-in for the app log module, absent here: it logs what it receives, as LogReceiver does.
package com.logsdk.service;

import com.logsdk.receiver.LogReceiver;

public class AppLogReceiver extends LogReceiver {
}
