/*
 * Launches whichever activity the manifest names and prints its first dialog and toast. Then, for
 * each id in the pay property, it calls JNIPay.pay and taps the positive button of any confirm
 * dialog raised, printing each step.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import org.cocos2dx.pay.JNIPay;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, with Robolectric as the host: launches the manifest's launcher activity, then, in the
 * game's place, asks JNIPay.pay(id) for each id of -Dpay and answers each confirm dialog with 购买.
 * mvn test -Dtest=Start -Dpay=0,3,10
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		String activity = launcher.getComponent().getClassName();
		System.out.println("host launches " + activity);
		// asSubclass throws ClassCastException if the manifest's class is not an Activity.
		Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), launcher).setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Assumes the launched activity showed a ProgressDialog; any other dialog fails the cast.
		System.out.println("screen showed: " + shadowOf((ProgressDialog) progress).getMessage()
				+ (progress.isShowing() ? ", still showing" : ", now dismissed"));
		System.out.println("screen shows: " + ShadowToast.getTextOfLatestToast());

		// With no property the split gives one empty entry, which is skipped as blank, as are
		// empty entries such as in "0,,3"; spaces are trimmed, but a non-number throws
		// NumberFormatException.
		for (String id : System.getProperty("pay", "").split(",")) {
			if (id.isBlank()) {
				continue;
			}
			System.out.println("game asks: JNIPay.pay(" + id.trim() + ")");
			JNIPay.pay(Integer.parseInt(id.trim()));
			shadowOf(getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The latest alert dialog can still be the progress dialog (a ProgressDialog is an
			// AlertDialog) or an already answered confirm, so only a different, showing dialog is
			// tapped.
			if (dialog != progress && dialog.isShowing()) {
				System.out.println("screen shows: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
				System.out.println("player taps: " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(getMainLooper()).idle();
			}
		}
	}
}
