/*
 * Receives the purchase SDK's callbacks and relays each outcome to the rest of the app. The init
 * result goes to IAPHandler as a message. Billing outcomes go to native game code through JNIPay
 * on the GL thread. Query and unsubscribe outcomes are only printed. The billing, query and
 * unsubscribe callbacks each dismiss PayActivity's progress dialog, so the Context passed in must
 * be a PayActivity.
 */
package org.cocos2dx.pay;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.cocos2dx.cpp.PayActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class IAPListener implements OnPurchaseListener {

	private final String TAG = "IAPListener";

	private PayActivity context;
	
	private IAPHandler iapHandler;
	
	public IAPListener(Context context, IAPHandler iapHandler) {
		// The cast throws ClassCastException for any other Context; it is what lets the finish
		// callbacks call dismissProgressDialog.
		this.context = (PayActivity) context;
		this.iapHandler = iapHandler;
	}
	
	@Override
	public void onAfterApply() {
	}
	

	@Override
	public void onAfterDownload() {
	}

	@Override
	public void onBeforeApply() {
	}

	@Override
	public void onBeforeDownload() {
	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		
		// The message carries INIT_FINISH as its what code and the reason text as obj, and
		// sendToTarget delivers it on the handler's thread.
		Message message = this.iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		String result = "初始化结果：" + Purchase.getReason(code);
		message.obj = result;
		message.sendToTarget();
	}

	@Override
	public void onBillingFinish(int code, HashMap orderInfo) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功"; // 支付成功

		this.iapHandler.obtainMessage(10001);
		// Only codes 102, 104 and 1001 count as success; any other code replaces the text with
		// Purchase.getReason and reports failure to native code.
		if (code == 102 || code == 104 || code == 1001) {// 订购成功的状态码
			// Each order field is appended only when present and non-blank, so an OrderId of "A1"
			// with a blank LeftDay adds just ",OrderID ： A1".
			if (orderInfo != null) {
				String leftday = (String) orderInfo.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0) {
					result += ",剩余时间 ： " + leftday;
				}

				String orderID = (String) orderInfo.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0) {
					result += ",OrderID ： " + orderID;
				}

				String paycode = (String) orderInfo.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += ",Paycode:" + paycode;
				}

				String tradeID = (String) orderInfo.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result += ",tradeID:" + tradeID;
				}

				String ordertype = (String) orderInfo.get("OrderType");
				if (ordertype != null && ordertype.trim().length() != 0) {
					result += ",ORDERTYPE:" + ordertype;
				}
			}
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					// PayActivity.id is read when the queued runnable runs on the GL thread, not
					// when it is queued.
					JNIPay.paySuccess(PayActivity.id);//接口中调用Cocos2dx，必须在GLThread 中调用
				}
			});
		} else {
			result = "订购结果：" + Purchase.getReason(code);
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					JNIPay.payFailure(PayActivity.id);//接口中调用Cocos2dx，必须在GLThread 中调用
				}
			});
		}
		
		// This runs on both the success and failure paths, so the dialog closes whatever the code.
		this.context.dismissProgressDialog();
		System.out.println(result);
	}

	@Override
	public void onQueryFinish(int code, HashMap orderInfo) {
		Log.d(TAG, "license finish, status code = " + code);
		this.iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买"; // 成功

		// code 表示查询结果状态码，可根据不同状态码来区分查询结果
		if (code == 101) {
			String leftday = (String) orderInfo.get("LeftDay");
			if (leftday != null && leftday.trim().length() != 0) {
				result += ",剩余时间 ： " + leftday;
			}

			String orderID = (String) orderInfo.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0) {
				result += ",OrderID ： " + orderID;
			}
			
			String paycode = (String) orderInfo.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0) {
				result += ",Paycode:" + paycode;
			}
		}
		else {

			result = "查询结果：" + Purchase.getReason(code);
		}
		
		System.out.println(result);
		this.context.dismissProgressDialog();
	}

	@Override
	public void onUnsubscribeFinish(int code) {
		// The reason text is printed for every code, with no success branch.
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
		this.context.dismissProgressDialog();
	}

}
