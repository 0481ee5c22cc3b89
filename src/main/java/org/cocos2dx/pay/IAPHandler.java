/*
 * Handles messages on the main looper: INIT_FINISH dismisses PayActivity's progress dialog and
 * toasts msg.obj; other codes do nothing.
 */
package org.cocos2dx.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import org.cocos2dx.cpp.PayActivity;

public class IAPHandler extends Handler {

	public static final int INIT_FINISH = 10000;

	private PayActivity context;

	public IAPHandler(PayActivity context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == INIT_FINISH) {
			context.dismissProgressDialog();
			// msg.obj must be a String here, or the cast throws.
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
		}
	}
}
