// Stand-in for the update module, absent here: it logs what it receives, as LogReceiver does.
package com.market.base.update.receiver;

import com.logsdk.receiver.LogReceiver;

public class UpdateMarketReceiver extends LogReceiver {
}
