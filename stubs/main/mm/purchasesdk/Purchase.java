// Stand-in for the billing SDK. No payment is ever taken: an order is answered unpaid,
// unless a test's own call to setAnswerPaid(true) makes it answer paid.
package mm.purchasesdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Purchase {
	private static final String TAG = "Purchase";
	private static final int INIT_OK = 100;
	private static final int ORDER_PAID = 102;
	private static final int ORDER_UNPAID = 401;
	private static final Purchase sInstance = new Purchase();

	private String mAppId;
	private boolean mAnswerPaid = false;
	private int mOrders = 0;

	public static Purchase getInstance() {
		return sInstance;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_PAID:
			return "订购成功";
		case ORDER_UNPAID:
			return "未付费，订购未完成";
		default:
			return "未知状态码" + code;
		}
	}

	public void setAppInfo(String appId, String appKey) {
		mAppId = appId;
	}

	public void setAnswerPaid(boolean paid) {
		mAnswerPaid = paid;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		Log.i(TAG, "order " + paycode);
		if (!mAnswerPaid) {
			listener.onBillingFinish(ORDER_UNPAID, null);
			return;
		}
		HashMap<String, String> answer = new HashMap<String, String>();
		answer.put("Paycode", paycode);
		answer.put("OrderId", mAppId + "-" + (++mOrders));
		listener.onBillingFinish(ORDER_PAID, answer);
	}
}
