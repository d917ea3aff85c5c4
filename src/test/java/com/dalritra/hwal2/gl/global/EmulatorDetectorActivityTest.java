/*
 * Drives the emulator detector against faked system state. A running service and a running process
 * are placed in Robolectric's activity manager, and an .rc file is created in the working folder.
 * Each check is then asked about matching and non-matching names. A second test shows that with no
 * activity every check reports false.
 */
package com.dalritra.hwal2.gl.global;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmulatorDetectorActivityTest {

	@Test
	public void detectsServicesProcessesAndRcFiles() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.service = new ComponentName("com.vm.player", "com.VmPlayer.BootService");
		// The assertions below require the full word "vmplayer" for this service, so the partial
		// "vmplay", the mixed-case "VmPlayer" and the empty string all fail.
		shadowOf(am).setServices(Collections.singletonList(service));
		ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo();
		proc.processName = "org.emuhost.daemon";
		shadowOf(am).setProcesses(Arrays.asList(proc));

		// "ls" lists the process's working folder: the project's root under Maven
		File rc = new File("emuhostcheck.rc");
		// The finally block deletes this file, so it does not linger and affect later runs.
		rc.createNewFile();
		try {
			EmulatorDetectorActivity detector = new EmulatorDetectorActivity();
			detector.SetUnityActivity(activity, true);

			assertTrue(detector.CheckRunningSerivce("vmplayer"));
			assertFalse(detector.CheckRunningSerivce("vmplay"));
			assertFalse(detector.CheckRunningSerivce("VmPlayer"));
			assertFalse(detector.CheckRunningSerivce(""));
			// The process check searches only the process list, so the service name "vmplayer"
			// does not match there.
			assertTrue(detector.CheckRunningAppProcess("emuhost"));
			assertFalse(detector.CheckRunningAppProcess("vmplayer"));
			// pom.xml sits in the Maven root, yet "pom" is not reported, while "emuhostcheck" is
			// found through the .rc file made above.
			assertFalse(detector.CheckRCFileName("pom"));
			assertTrue(detector.CheckRCFileName("emuhostcheck"));

			// After Destroy, the detector no longer finds the service it matched before.
			detector.Destroy();
			assertFalse(detector.CheckRunningSerivce("vmplayer"));
		} finally {
			rc.delete();
		}
	}

	@Test
	public void noActivityDetectsNothing() {
		EmulatorDetectorActivity detector = new EmulatorDetectorActivity();
		// A null activity must make every check return false instead of throwing.
		detector.SetUnityActivity(null, false);
		assertFalse(detector.CheckRunningSerivce("vmplayer"));
		assertFalse(detector.CheckRunningAppProcess("emuhost"));
		assertFalse(detector.CheckRCFileName("emuhostcheck"));
	}
}
