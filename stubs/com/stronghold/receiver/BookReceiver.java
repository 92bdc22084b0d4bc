// Stand-in for the push module, absent here: it logs what it receives, as LogReceiver does.
package com.stronghold.receiver;

import com.logsdk.receiver.LogReceiver;

public class BookReceiver extends LogReceiver {
}
