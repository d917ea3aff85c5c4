/*
 * Drives GLWebView under Robolectric with a listener that logs every callback as a string in
 * heard. Through the shadows it checks the view tree, back handling, link routing, the load
 * indicator and the JavaScript bridge. Options are bits in GofWebViewSettings.Opt, and the tests
 * show what 2, 0x1000, 0x4000, 0x8000 and 0x10000 change. Each test starts from a fresh
 * HostActivity tied to the shared GofBridge, with any leftover progress dialog hidden.
 */
package com.dalritra.gof2d.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dalritra.gof2d.HostActivity;
import com.dalritra.gof2d.device.GofBridge;
import com.dalritra.gof2d.utils.GofDialogProgress;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GLWebViewTest {

	HostActivity activity;
	final List<String> heard = new ArrayList<String>();
	boolean allowLinks;
	/**
	 * Each callback appends a tagged line, and onShouldStartLoad answers with allowLinks so a test
	 * can switch it.
	 */
	final IWebViewListener listener = new IWebViewListener() {
		public void onPageLoadStart(String url) { heard.add("start " + url); }
		public boolean onShouldStartLoad(String url) { heard.add("link " + url); return allowLinks; }
		public void onPageLoadFinish(String url) { heard.add("finish " + url); }
		public void onPageError(String url, int errorCode, String msg) { heard.add("error " + errorCode); }
		public void onDismiss(String arg) { heard.add("dismiss " + arg); }
		public void onJavaScriptCall(String name, String arg) { heard.add("call " + name + " " + arg); }
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		GofBridge.instance().setActivity(activity);
		// GofDialogProgress keeps its dialogs in static state, so that state is cleared before
		// each test.
		GofDialogProgress.hideAll();
	}

	GLWebView open(int opt) {
		GofWebViewSettings s = new GofWebViewSettings();
		s.Opt = opt;
		GLWebView web = GLWebView.createWebView(activity, activity.root, listener, activity);
		web.loadUrl("http://game.example/a b", false, s);
		return web;
	}

	WebView webView() {
		View child = activity.root.getChildAt(0);
		// With an Area the WebView sits inside a RelativeLayout, and otherwise it is root's direct
		// child, so both shapes are unwrapped.
		return child instanceof WebView ? (WebView) child : (WebView) ((RelativeLayout) child).getChildAt(0);
	}

	@Test
	public void pageScriptCallsTheAppThenCloses() {
		GofWebViewSettings s = new GofWebViewSettings();
		s.Area = new Rect(10, 20, 110, 220);
		s.bgColor = Color.BLUE;
		// Passing true loads the URL as given, and the Area places the view inside root.
		new GLWebView(activity, activity.root, listener, activity).loadUrl("http://game.example/event", true, s);

		WebView wv = webView();
		assertEquals("http://game.example/event", shadowOf(wv).getLastLoadedUrl());
		assertEquals(Color.BLUE, shadowOf(wv).getBackgroundColor());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) wv.getLayoutParams();
		// The width is right minus left, 110 - 10 = 100, and the top margin is the rect's top, 20.
		assertEquals(100, lp.width);
		assertEquals(20, lp.topMargin);

		// The bridge is registered under "android"; calling it directly plays the page script's
		// part.
		GofJavaScriptBridge android = (GofJavaScriptBridge) shadowOf(wv).getJavascriptInterface("android");
		android.jsCallAppMethod("reward", "{\"gold\":10}");
		android.jsOnClose("done");

		// Both calls reach the listener in order, and jsOnClose also removes the view and clears
		// the activity's back listener.
		assertEquals("[call reward {\"gold\":10}, dismiss done]", heard.toString());
		assertEquals(0, activity.root.getChildCount());
		assertNull(activity.backListener);
	}

	@Test
	public void backGoesBackThenCloses() {
		open(0);
		WebView wv = webView();
		assertEquals("http://game.example%2Fa+b", shadowOf(wv).getLastLoadedUrl());
		// Two history entries let the first back press go back rather than close.
		shadowOf(wv).pushEntryToHistory("http://game.example/1");
		shadowOf(wv).pushEntryToHistory("http://game.example/2");

		// The first press goes back in history and keeps the view.
		activity.onBackPressed();
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertSame(wv, activity.root.getChildAt(0));

		// The second press closes the view and reports onDismiss with a null argument.
		activity.onBackPressed();
		assertEquals(0, activity.root.getChildCount());
		assertEquals("[dismiss null]", heard.toString());
	}

	@Test
	public void optionsKeepTheViewOrHoldBackTheBridge() {
		// Bit 0x8000: back is reported as used but the view stays, and the bridge is still
		// attached.
		open(0x8000);
		WebView wv = webView();
		assertTrue(activity.backListener.processBack());
		assertSame(wv, activity.root.getChildAt(0));
		assertTrue(shadowOf(wv).getJavascriptInterface("android") instanceof GofJavaScriptBridge);
		// Views stay in root until removed, so they are cleared by hand between cases.
		activity.root.removeAllViews();

		// Bit 0x1000 leaves the "android" bridge out.
		open(0x1000);
		assertNull(shadowOf(webView()).getJavascriptInterface("android"));
		activity.root.removeAllViews();

		// loadUrl without settings also adds no bridge.
		GLWebView web = GLWebView.createWebView(activity, activity.root, listener, activity);
		web.loadUrl("http://game.example/");
		assertNull(shadowOf(webView()).getJavascriptInterface("android"));
	}

	@Test
	public void linksGoToTheBrowserOrTheListener() {
		open(2);
		WebViewClient client = shadowOf(webView()).getWebViewClient();
		// Opt 2: the link is taken over and an ACTION_VIEW intent with the same URL is started.
		assertTrue(client.shouldOverrideUrlLoading(webView(), "http://game.example/shop"));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://game.example/shop", browser.getDataString());
		activity.root.removeAllViews();

		open(0);
		client = shadowOf(webView()).getWebViewClient();
		// Opt 0: the listener is asked and its answer is returned as it is, with no intent
		// started.
		assertFalse(client.shouldOverrideUrlLoading(webView(), "http://game.example/next"));
		allowLinks = true;
		assertTrue(client.shouldOverrideUrlLoading(webView(), "http://game.example/next"));
		assertEquals("[link http://game.example/next, link http://game.example/next]", heard.toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.root.removeAllViews();

		// 0x4000 together with 2 asks neither the browser nor the listener, and false lets the web
		// view load the link; heard keeps its two earlier entries.
		open(0x4000 | 2);
		assertFalse(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "http://game.example/own"));
		assertEquals(2, heard.size());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void indicatorFollowsThePageLoad() {
		open(0);
		WebView wv = webView();
		WebViewClient client = shadowOf(wv).getWebViewClient();
		// onPageStarted shows the indicator; onPageFinished and onReceivedError hide it, and each
		// one reports to the listener, the error with its code.
		client.onPageStarted(wv, "http://game.example/", null);
		Dialog indicator = ShadowDialog.getLatestDialog();
		assertTrue(indicator.isShowing());
		client.onPageFinished(wv, "http://game.example/");
		assertFalse(indicator.isShowing());
		client.onPageStarted(wv, "http://game.example/x", null);
		client.onReceivedError(wv, -2, "host lookup", "http://game.example/x");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("[start http://game.example/, finish http://game.example/, start http://game.example/x, error -2]",
				heard.toString());
		activity.root.removeAllViews();
		heard.clear();

		// Bit 0x10000: cancelling the indicator closes the web view and reports onDismiss(null).
		open(0x10000);
		wv = webView();
		shadowOf(wv).getWebViewClient().onPageStarted(wv, "http://game.example/", null);
		ShadowDialog.getLatestDialog().cancel();
		// Dialog cancel callbacks run through the main looper, so it is drained before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.root.getChildCount());
		assertEquals("[start http://game.example/, dismiss null]", heard.toString());
	}

	@Test
	public void threeArgumentConstructorUsesTheBridgesActivity() {
		// Without the fourth argument the host comes from GofBridge's activity set in setUp; with
		// no history, back closes at once.
		GLWebView web = new GLWebView(activity, activity.root, listener);
		web.loadUrl("http://game.example/notice");
		assertEquals("http://game.example/notice", shadowOf(webView()).getLastLoadedUrl());

		assertTrue(activity.backListener.processBack());
		assertEquals(0, activity.root.getChildCount());
		assertNull(activity.backListener);
		assertEquals("[dismiss null]", heard.toString());
	}
}
