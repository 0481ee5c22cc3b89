// Stand-in for the game's C++ side: answers JNIPay's native methods, printing and keeping
// what the game is told. Registered in robolectric.properties; callers clear `told`.
package org.cocos2dx.pay;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNIPay.class)
public class ShadowJNIPay {
	public static final List<String> told = new ArrayList<String>();

	private static void tell(String call) {
		System.out.println("game told: " + call);
		told.add(call);
	}

	@Implementation
	protected static void paySuccess(int payID) {
		tell("paySuccess(" + payID + ")");
	}

	@Implementation
	protected static void payFailure(int payID) {
		tell("payFailure(" + payID + ")");
	}

	@Implementation
	protected static void exitCancel() {
		tell("exitCancel()");
	}
}
