/*
 * Runs the library once under Robolectric and prints what it gives back: GofBridge's device
 * values, the emulator checks and the URL that a new web view loads. Nothing is asserted; the
 * output is meant to be read.
 */
package com.dalritra.gof2d;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.webkit.WebView;

import com.dalritra.gof2d.device.GofBridge;
import com.dalritra.gof2d.http.GLWebView;
import com.dalritra.hwal2.gl.global.EmulatorDetectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: plays the game's activity, which calls the library and the plug-in class.
 * Run it with: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() {
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		// Granted before the phone number and device id reads below, which Android ties to
		// READ_PHONE_STATE.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

		GofBridge bridge = GofBridge.instance();
		// GofBridge.instance() is shared, so this activity stays in place for every later user of
		// the bridge in this run.
		bridge.setActivity(activity);
		System.out.println("phone number : " + bridge.getPhoneNumber());
		System.out.println("esn number   : " + bridge.getEsnNumber());
		System.out.println("model        : " + bridge.getModelName());
		System.out.println("os version   : " + bridge.getOSVersion());
		System.out.println("country      : " + bridge.getCountry());
		System.out.println("language     : " + bridge.getLanguage());
		System.out.println("net env      : " + bridge.getNetEnv());

		EmulatorDetectorActivity detector = new EmulatorDetectorActivity();
		detector.SetUnityActivity(activity, false);
		System.out.println("emulator service : " + detector.CheckRunningSerivce("bluestacks"));
		System.out.println("emulator process : " + detector.CheckRunningAppProcess("bluestacks"));
		System.out.println("emulator rc file : " + detector.CheckRCFileName("goldfish"));
		detector.Destroy();

		GLWebView web = GLWebView.createWebView(activity, activity.root, null, activity);
		web.loadUrl("http://127.0.0.1/notice.html");
		// With no Area set, the WebView is root's direct child, so it can be cast as it is.
		WebView wv = (WebView) activity.root.getChildAt(0);
		System.out.println("web view url : " + shadowOf(wv).getLastLoadedUrl());
	}
}
