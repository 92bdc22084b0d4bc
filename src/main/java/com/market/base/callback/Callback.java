/*
 * A one-method interface that hands a result, carried in a Message, back to whoever supplied it.
 */
package com.market.base.callback;

import android.os.Message;

public interface Callback {
	void onSuccess(Message msg);
}
