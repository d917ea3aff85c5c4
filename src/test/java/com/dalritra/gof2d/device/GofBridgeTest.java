/*
 * Checks GofBridge's device readings against values placed on Robolectric's telephony and
 * connectivity shadows: phone number, device id, model, OS version, locale and the network-state
 * bits. Before each test, setUp builds a fresh activity, grants READ_PHONE_STATE and points the
 * shared bridge at that activity.
 */
package com.dalritra.gof2d.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalritra.gof2d.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GofBridgeTest {

	HostActivity activity;
	GofBridge bridge;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		bridge = GofBridge.instance();
		bridge.setActivity(activity);
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void deviceValues() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setLine1Number("01012345678");
		shadowOf(tm).setDeviceId("35-1234");
		// The activity is handed over again once the shadow values are in place.
		bridge.setActivity(activity);

		assertEquals("01012345678", bridge.getPhoneNumber());
		assertEquals("35-1234", bridge.getEsnNumber());
		assertEquals(Build.MODEL, bridge.getModelName());
		// The expected value follows the API level Robolectric runs this test at, not the
		// qualifiers.
		assertEquals("35", bridge.getOSVersion());
		// The ko-rKR qualifiers give language ko and region KR, and the bridge reports the country
		// in lower case.
		assertEquals("kr", bridge.getCountry());
		assertEquals("ko", bridge.getLanguage());
		assertSame(activity, bridge.getActivity());
		// HostActivity is both the activity and the IFunterMain, so both getters return the same
		// object.
		assertSame(activity, bridge.getAppMain());
	}

	@Test
	public void phoneAndEsnFallBackWithoutSimOrId() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// With no SIM and no device id, the bridge returns fixed fallback strings rather than
		// null.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		shadowOf(tm).setDeviceId(null);

		assertEquals("99976004330", bridge.getPhoneNumber());
		assertEquals("NotFoundEsnNumber", bridge.getEsnNumber());
	}

	@Test
	public void netEnvTellsWifiFromMobile() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		setNetwork(cm, ConnectivityManager.TYPE_WIFI, true);
		setNetwork(cm, ConnectivityManager.TYPE_MOBILE, true);
		// Both networks connected: Wi-Fi wins, giving READY with WIFI.
		assertEquals(GofBridge.NET_ENV_READY | GofBridge.NET_ENV_WIFI, bridge.getNetEnv());

		setNetwork(cm, ConnectivityManager.TYPE_WIFI, false);
		// Wi-Fi down and mobile up gives READY with AIR.
		assertEquals(GofBridge.NET_ENV_READY | GofBridge.NET_ENV_AIR, bridge.getNetEnv());

		setNetwork(cm, ConnectivityManager.TYPE_MOBILE, false);
		// Neither connected gives NONE, with no READY bit.
		assertEquals(GofBridge.NET_ENV_NONE, bridge.getNetEnv());

		// A null Wi-Fi entry is treated like a down one instead of failing.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		setNetwork(cm, ConnectivityManager.TYPE_MOBILE, true);
		assertEquals(GofBridge.NET_ENV_READY | GofBridge.NET_ENV_AIR, bridge.getNetEnv());
	}

	static void setNetwork(ConnectivityManager cm, int type, boolean connected) {
		// Builds a NetworkInfo whose detailed and coarse states agree, with subtype 0 and
		// available true.
		NetworkInfo ni = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		// Replaces any earlier info for that type, so one network can be toggled at a time.
		shadowOf(cm).setNetworkInfo(type, ni);
	}
}
