/*
 * Connects native game code to a carrier purchase SDK on Android. Native code sets the item with
 * setPayID and then calls sendPay. For ids 0 and 1 a confirmation dialog comes first; otherwise
 * sdkpay runs at once, maps the id to a product code and places an order with the shared listener.
 * Results go to sendPaySuccess or sendPayFailure, which post to a main-looper handler that queues
 * JNIPay callbacks on the GL thread. All of this shares static state (sInstance, context,
 * mHandler, purchase, id), which onCreate sets, so the activity must be created before any static
 * method is called.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.chinaMobile.MobileAgent;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.pay.IAPHandler;
import org.cocos2dx.pay.IAPListener;
import org.cocos2dx.pay.JNIPay;

public class PayActivity extends Cocos2dxActivity {
	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
	static Context context;
	public static PayActivity sInstance = null;
	/**
	 * Built on the main looper in onCreate; every message-based send method posts through it, so
	 * calling one earlier fails on a null handler.
	 */
	public static Handler mHandler;
	
	private ProgressDialog mProgressDialog;
	/**
	 * Item being bought, read again when results arrive, so a later setPayID before a callback
	 * changes which id is reported to native code.
	 */
	public static int id;

	public static Purchase purchase;
	public static JNIPay mJniPay;
	public static String spid = "000";
	public static String name="";
	public static String money="";
	
	private static IAPListener mListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sInstance = this;
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The action travels in arg1, not what; ID_PAY, ID_MORE_GAME and ID_EXIT_GAME have
				// no case and are dropped.
				switch (msg.arg1) {
				case ID_PAY_SUCCESS:
					// queueEvent runs the native callback on the GL render thread instead of the
					// UI thread.
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						public void run() {
							JNIPay.paySuccess(id);
						}
					});
					break;
				case ID_PAY_FAILURE:
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						public void run() {
							JNIPay.payFailure(id);
						}
					});
					break;
				case ID_GAME_ABOUT:
					gameAbout();
					break;
				case ID_EXIT_CANCEL:
					exitCancel();
					break;
				}
			}
		};

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		context = this;
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(this, iapHandler);
		
		// If init throws, onCreate returns here, so no progress dialog is shown and mJniPay stays
		// null.
		purchase = Purchase.getInstance();

		try {
			purchase.setAppInfo(APPID, APPKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {

			purchase.init(context, mListener);

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		// The spinner stays up until dismissProgressDialog is called.
		showProgressDialog();
		
		mJniPay = new JNIPay();
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    MobileAgent.onPause(context);
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    MobileAgent.onResume(context);
	}

	private void gameAbout(){
		
		
	}
	
	private void moreGame(){
		
		
	}
	
	private void exitGame(){
		
		
	}
	
	private void exitCancel(){
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			public void run() {
				JNIPay.exitCancel();
			}
		});
	}
	
	public static void sendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}
	
	/**
	 * For example, id 0 fills name and money and asks first, while id 5 goes straight to sdkpay on
	 * the UI thread.
	 */
	public static void sendPay() {
		if (id == 0) {
			name = "超级风车*5";
			money = "8元";
		}
		else if (id == 1) {
			name = "时间加时*5";
			money = "1元";
		}
		
		sInstance.runOnUiThread(new Runnable() {
			public void run() {
				if (id == 0 || id == 1) {
					// The dialog is made non-cancelable, so the user must pick buy or cancel, and
					// cancel reports a failure for the same id.
					new AlertDialog.Builder(context)
					.setTitle("温馨提示！")
					.setMessage("你是否需要购买:"+name+" 仅需 "+money)
					.setPositiveButton("购买", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sdkpay();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
								public void run() {
									JNIPay.payFailure(id);
								}
							});
						}
					}).show().setCancelable(false);
				}
				else{
					sdkpay();
				}
			}
		});
	}
	
	/**
	 * Ids 4 and 5 share one product code, and an id outside 0 to 10 keeps whatever spid was set
	 * last, starting from "000".
	 */
	protected static void sdkpay() {
		if (id == 0) {
			spid = "30000900745201";
			name = "超级风车*5";
			money = "8元";
		}
		else if (id == 1) {
			spid = "30000900745202";
			name = "时间加时*5";
			money = "1元";
		}
		else if (id == 2) {
			spid = "30000900745203";
		}
		else if (id == 3) {
			spid = "30000900745204";
		}
		else if (id == 4 || id == 5) {
			spid = "30000900745205";
		}
		else if (id == 6) {
			spid = "30000900745206";
		}
		else if (id == 7) {
			spid = "30000900745207";
		}
		else if (id == 8) {
			spid = "30000900745208";
		}
		else if (id == 9) {
			spid = "30000900745209";
		}
		else if (id == 10) {
			// Reported as paid without placing an order
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				public void run() {
					JNIPay.paySuccess(id);
				}
			});
			return;
		}
		// The order's outcome arrives later through mListener, not as a return value.
		purchase.order(context, spid, mListener);
	}
	
	/**
	 * Safe to call from any thread because the work is moved to the main thread through mHandler.
	 */
	public static void sendPaySuccess() {
		Message msg = new Message();
		msg.arg1 = ID_PAY_SUCCESS;
		
		sendMessage(msg);
	}
	
	public static void sendPayFailure() {
		Message msg = new Message();
		msg.arg1 = ID_PAY_FAILURE;
		
		sendMessage(msg);
	}
	
	public static void sendGameAbout() {
		Message msg = new Message();
		msg.arg1 = ID_GAME_ABOUT;
		
		sendMessage(msg);
	}
	
	public static void sendMoreGame() {
	}
	
	public static void sendExitGame() {
	}
	
	public static void sendExitCancel() {
		Message msg = new Message();
		msg.arg1 = ID_EXIT_CANCEL;
		
		sendMessage(msg);
	}
	
	public static PayActivity getInstance() {
		return sInstance;
	}
	
	private static final int ID_PAY = 0;
	private static final int ID_PAY_SUCCESS = 1;
	private static final int ID_PAY_FAILURE = 2;
	private static final int ID_GAME_ABOUT = 3;
	private static final int ID_MORE_GAME = 4;
	private static final int ID_EXIT_GAME = 5;
	private static final int ID_EXIT_CANCEL = 6;
	
	/**
	 * Only stores the id; nothing is bought until sendPay.
	 */
	public static void setPayID(int _id) {
		id = _id;
	}
	/**
	 * Recreates the dialog only if it is null and never shows it twice.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens an exit prompt; confirming ends the whole process with
		// System.exit(0), and cancel just closes it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog exitDialog =new AlertDialog.Builder(context)
				.setTitle("温馨提示！")
				.setMessage("你是否想要退出游戏?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.exit(0);
					}
				}).setNegativeButton("取消", null).show();
			exitDialog.setCancelable(false);
		}
		return false;
	}
}
