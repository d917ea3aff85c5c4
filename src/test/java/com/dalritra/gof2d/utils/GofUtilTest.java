/*
 * Exercises the static helpers: query-string parsing, URL encoding that leaves the scheme
 * readable, URI and JSON parsing that give null on failure, HMAC-SHA1 setup, intent launchers for
 * dialling, mail, other apps, the store and the browser, and package, density and resource
 * lookups. The launcher checks read intents back from the activity's Robolectric shadow in the
 * order they were started.
 */
package com.dalritra.gof2d.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dalritra.gof2d.HostActivity;
import com.dalritra.gof2d.device.GofBridge;

import java.math.BigInteger;
import java.util.HashMap;

import javax.crypto.Mac;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GofUtilTest {

	@Test
	public void queryStringKeepsOnlyWholePairs() {
		// Of the five pieces, only "a=1", "name=kim%20min" and "a=2" are single key=value pairs.
		// "c=d=e" and "flag" are dropped, the later "a" overwrites the earlier one and values are
		// percent-decoded, which leaves two entries.
		HashMap<String, String> q = GofUtil.ab_parseURLQueryString("a=1&name=kim%20min&c=d=e&flag&a=2");
		assertEquals(2, q.size());
		assertEquals("2", q.get("a"));
		assertEquals("kim min", q.get("name"));
		assertTrue(GofUtil.ab_parseURLQueryString(null).isEmpty());
	}

	@Test
	public void urlEncodingKeepsTheScheme() {
		// The scheme and its "://" stay readable, only lower-cased, while the rest is form-encoded
		// in UTF-8, so "/", "?" and "=" become escapes and a space becomes "+".
		assertEquals("http://a.b%2Fc%3Fd%3De+f", GofUtil.urlencode("http://a.b/c?d=e f"));
		assertEquals("https://a.b%2F%ED%95%9C", GofUtil.urlencode("HTTPS://a.b/한"));
		assertEquals("a%26b", GofUtil.urlencode("a&b"));
		assertEquals("a.b/c?d=e f", GofUtil.urldecode("a.b%2Fc%3Fd%3De+f"));
		try {
			// A percent sign followed by non-hex characters makes decoding throw instead of
			// returning partial text.
			GofUtil.urldecode("%zz");
			throw new AssertionError("malformed escape accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void uriAndJsonGiveNullOnBadInput() throws Exception {
		assertEquals("game.example", GofUtil.newURI("http://game.example/x?y=1").getHost());
		// The space in the host makes the URI invalid, and the helper returns null instead of
		// throwing.
		assertNull(GofUtil.newURI("http://bad host/"));

		JSONObject obj = (JSONObject) GofUtil.jsonobject("{\"level\":3,\"items\":[1,2]}");
		assertEquals(3, GofUtil.jsonget(obj, "level"));
		assertEquals(2, ((JSONArray) GofUtil.jsonget(obj, "items")).length());
		assertNull(GofUtil.jsonget(obj, "missing"));
		// A quoted JSON string parses to a plain String, while truncated input gives null.
		assertEquals("text", GofUtil.jsonobject("\"text\""));
		assertNull(GofUtil.jsonobject("{\"level\":"));
	}

	@Test
	public void sha1MacSignsWithTheUtf8Key() throws Exception {
		Mac mac = GofUtil.Sha1Mac("key");
		byte[] sig = mac.doFinal("The quick brown fox jumps over the lazy dog".getBytes("UTF-8"));
		// Formatting to 40 hex digits keeps the leading zeros that BigInteger would drop from the
		// 20-byte SHA-1 MAC. The expected digest is the widely used HMAC-SHA1 check value for this
		// key and phrase.
		assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9", String.format("%040x", new BigInteger(1, sig)));
	}

	@Test
	public void launchingHelpersStartTheirIntents() {
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		GofBridge.instance().setActivity(activity);

		// Upper-case "TEL:" is normalised to "tel:", and a bare number gets the prefix added. The
		// intent opens the dialler rather than placing the call.
		GofUtil.MakeCall(activity, "TEL:0212345678");
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0212345678", call.getDataString());
		GofUtil.MakeCall(activity, "0311112222");
		assertEquals("tel:0311112222", shadowOf(activity).getNextStartedActivity().getDataString());

		// The mail intent arrives wrapped in a chooser, with the "MAILTO:" prefix stripped from
		// the single recipient.
		GofUtil.SendMail(activity, "MAILTO:help@game.example", "hello", "body");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "help@game.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// The class name is joined to the package name with a dot to form the component.
		GofUtil.launchOtherApp(activity, "com.other.game", "MainActivity");
		assertEquals("com.other.game.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		GofUtil.launchOtherApp(activity, "com.not.installed");
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
		// nothing resolves, so the two-argument launch must absorb that failure. The null check
		// then shows that neither launch for the missing package left a started intent.
		shadowOf(activity.getApplication()).checkActivities(true);
		GofUtil.launchOtherApp(activity, "com.not.installed", "MainActivity");
		shadowOf(activity.getApplication()).checkActivities(false);
		assertNull(shadowOf(activity).getNextStartedActivity());

		GofUtil.launchAppStore(activity, "com.other.game");
		assertEquals("market://details?id=com.other.game", shadowOf(activity).getNextStartedActivity().getDataString());

		// With no activity argument, the browser intent is started on the activity registered with
		// the bridge, so it appears in that activity's queue.
		GofUtil.openUrlWithBrowser("http://game.example/event");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://game.example/event", view.getDataString());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void deviceHelpers() {
		HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.other.game";
		shadowOf(activity.getPackageManager()).installPackage(info);
		assertTrue(GofUtil.isPackageInstalled(activity, "com.other.game"));
		assertFalse(GofUtil.isPackageInstalled(activity, "com.not.there"));

		// The hdpi qualifier sets the density to 1.5, so 10 dip becomes 15 pixels.
		assertEquals(15, GofUtil.dipToPixel(activity, 10f));
		assertTrue(GofUtil.getResId(activity, "style", "transdlg") != 0);
		// An unknown resource name yields 0, while "transdlg" must exist as a style in the app's
		// resources.
		assertEquals(0, GofUtil.getResId(activity, "style", "nothing"));
	}
}
