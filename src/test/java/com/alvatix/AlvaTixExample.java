package com.alvatix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Android (Robolectric) launches AlvaTix, then this plays the native game's part and calls
 * its static methods and doPay with each param of -Dpay (separated by spaces). Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AlvaTixExample {
	@Test
	public void run() {
		ActivityController<AlvaTix> controller = Robolectric.buildActivity(AlvaTix.class).setup();
		System.out.println("version code: " + AlvaTix.getVersionCode());
		System.out.println("registration id: " + AlvaTix.getRegString());
		for (String param : System.getProperty("pay", "").trim().split(" +")) {
			if (param.isEmpty()) {
				continue;
			}
			int shown = ShadowToast.shownToastCount();
			AlvaTix.doPay(param);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println(param + " -> toast: "
					+ (ShadowToast.shownToastCount() > shown ? ShadowToast.getTextOfLatestToast() : "(none)"));
		}
		controller.pause().destroy();
	}
}
