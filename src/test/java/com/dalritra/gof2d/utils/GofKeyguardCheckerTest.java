/*
 * Checks GofKeyguardChecker.InKeyguard with the keyguard shadow locked and unlocked. When locked
 * it returns true, passes a receiver to onRegisterUnlockReceiver, calls onResumeReally on the
 * first user-present broadcast, and leaves no receiver registered afterwards. When unlocked it
 * returns false and later broadcasts reach nothing.
 */
package com.dalritra.gof2d.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalritra.gof2d.HostActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GofKeyguardCheckerTest {

	HostActivity activity;
	final List<String> calls = new ArrayList<String>();
	final GofKeyguardChecker.IListener listener = new GofKeyguardChecker.IListener() {
		@Override
		public void onResumeReally() {
			calls.add("resume");
		}

		@Override
		public void onRegisterUnlockReceiver(BroadcastReceiver receiver) {
			calls.add("register");
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
	}

	void setLocked(boolean locked) {
		KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		// Robolectric's keyguard shadow reports this flag through inKeyguardRestrictedInputMode.
		shadowOf(km).setinRestrictedInputMode(locked);
	}

	void userPresent() {
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// Broadcast delivery goes through the main looper, so it is idled for the receiver to run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void waitsOnceForTheKeyguardToGo() {
		setLocked(true);
		assertTrue(GofKeyguardChecker.InKeyguard(activity, listener));
		assertEquals("[register]", calls.toString());

		userPresent();
		userPresent();
		// The second broadcast adds nothing: the receiver is gone after the first one.
		assertEquals("[register, resume]", calls.toString());
		assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void noKeyguardRegistersNothing() {
		setLocked(false);
		assertFalse(GofKeyguardChecker.InKeyguard(activity, listener));
		userPresent();
		assertTrue(calls.isEmpty());
	}
}
