/*
 * Robolectric tests that launch PayActivity from the manifest's launcher intent, then stand in for
 * the game by calling JNIPay's static methods and tapping dialog buttons. Results are read from
 * ShadowJNIPay.told, which records what the game is told, and from the log lines that the Purchase
 * and MobileAgent stubs write. Both told and the Purchase singleton are static, so launch resets
 * them before every test. Some results are posted to the main looper and appear only after it is
 * idled.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import mm.purchasesdk.Purchase;

import org.cocos2dx.pay.IAPHandler;
import org.cocos2dx.pay.IAPListener;
import org.cocos2dx.pay.JNIPay;
import org.cocos2dx.pay.ShadowJNIPay;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
	private ActivityController<PayActivity> controller;
	private PayActivity activity;

	@Before
	public void launch() {
		ShadowJNIPay.told.clear();
		Purchase.getInstance().setAnswerPaid(false);
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(PayActivity.class.getName(), launcher.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so init has already run
		// when a test begins.
		controller = Robolectric.buildActivity(PayActivity.class, launcher).setup();
		activity = controller.get();
	}

	/**
	 * Messages logged under the tag, oldest first; Purchase logs "order <paycode>" and MobileAgent
	 * logs lifecycle calls.
	 */
	private static List<String> logged(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	/**
	 * Clicks a button of the latest alert dialog, then idles the main looper so work posted by the
	 * click runs before the caller asserts; fails with a NullPointerException if no alert dialog
	 * was shown.
	 */
	private static AlertDialog answer(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void startShowsProgressUntilTheSdkReportsInit() {
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		assertEquals("请稍候...", shadowOf((ProgressDialog) progress).getMessage().toString());
		// The stub's init answers code 100 at once, so setup ends with the dialog dismissed and
		// getReason(100) in the toast.
		assertTrue(shadowOf(progress).hasBeenDismissed());
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
		assertTrue(PayActivity.mJniPay != null);
	}

	@Test
	public void confirmedPayOrdersTheItemAndTellsTheGameItsResult() {
		JNIPay.pay(0);
		AlertDialog confirm = answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("温馨提示！", shadowOf(confirm).getTitle().toString());
		assertEquals("你是否需要购买:超级风车*5 仅需 8元", shadowOf(confirm).getMessage().toString());
		// Purchase answers unpaid by default, so the confirmed order of item 0 ends in
		// payFailure(0).
		assertEquals(List.of("payFailure(0)"), ShadowJNIPay.told);

		Purchase.getInstance().setAnswerPaid(true);
		JNIPay.pay(1);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("payFailure(0)", "paySuccess(1)"), ShadowJNIPay.told);
		// Items 0 and 1 order paycodes ending 201 and 202; item 3 orders 204 below.
		assertEquals(List.of("order 30000900745201", "order 30000900745202"), logged("Purchase"));
	}

	@Test
	public void cancelledPayTellsTheGameItFailedWithoutAnOrder() {
		JNIPay.pay(1);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of("payFailure(1)"), ShadowJNIPay.told);
		assertTrue(logged("Purchase").isEmpty());
	}

	@Test
	public void directPayOrdersTheItemsPaycodeWithoutADialog() {
		JNIPay.pay(3);
		assertEquals(List.of("order 30000900745204"), logged("Purchase"));
		assertEquals(List.of("payFailure(3)"), ShadowJNIPay.told);
		// The latest dialog is still the progress dialog, so item 3 raised no confirm.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void itemTenIsReportedPaidWithoutAnOrder() {
		JNIPay.pay(10);
		assertEquals(List.of("paySuccess(10)"), ShadowJNIPay.told);
		assertTrue(logged("Purchase").isEmpty());
	}

	@Test
	public void freeModeTellsTheGamePaidWithoutADialogOrAnOrder() {
		PayActivity.mJniPay.init(2, true);
		assertEquals(2, PayActivity.mJniPay.getChannel());
		JNIPay.pay(5);
		// The success is posted, so it reaches told only after the looper is idled.
		shadowOf(getMainLooper()).idle();
		assertEquals(List.of("paySuccess(5)"), ShadowJNIPay.told);
		assertTrue(logged("Purchase").isEmpty());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	@Test
	public void handlerTellsTheGameOfFailureAboutAndExitCancel() {
		PayActivity.setPayID(7);
		PayActivity.sendPayFailure();
		// gameAbout adds nothing to told, so only the failure for id 7 and exitCancel appear.
		JNIPay.gameAbout();
		PayActivity.sendExitCancel();
		shadowOf(getMainLooper()).idle();
		assertEquals(List.of("payFailure(7)", "exitCancel()"), ShadowJNIPay.told);
	}

	@Test
	public void backKeyAsksToExitAndCancelGoesOn() {
		// Back returns false and raises the exit dialog; its negative button closes it without
		// finishing the activity.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("你是否想要退出游戏?", shadowOf(exit).getMessage().toString());
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pauseAndResumeReachTheAnalyticsSdk() {
		// setup already resumed once, so the log holds that onResume, then this pause and resume.
		controller.pause().resume();
		String name = PayActivity.class.getName();
		assertEquals(List.of("onResume " + name, "onPause " + name, "onResume " + name), logged("MobileAgent"));
	}

	@Test
	public void queryAndUnsubscribeResultsDismissTheProgressDialog() {
		Dialog progress = ShadowDialog.getLatestDialog();
		IAPListener listener = new IAPListener(activity, new IAPHandler(activity));
		HashMap<String, String> bought = new HashMap<String, String>();
		bought.put("Paycode", "30000900745201");
		// The dialog is shown again before each call so each dismissal is checked on its own.
		progress.show();
		listener.onQueryFinish(101, bought);
		assertFalse(progress.isShowing());
		progress.show();
		listener.onUnsubscribeFinish(401);
		assertFalse(progress.isShowing());
	}
}
