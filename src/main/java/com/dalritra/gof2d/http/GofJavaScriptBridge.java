package com.dalritra.gof2d.http;

import android.webkit.JavascriptInterface;

/**
 * The object GLWebView adds to the page as "android": it hands each call on to its bridge.
 */
public class GofJavaScriptBridge {

	/**
	 * Every page call goes here without a null check, so the constructor must be given a bridge.
	 */
	IJavaScriptBridge			 bridge;

	public GofJavaScriptBridge(IJavaScriptBridge bridge_) {

		bridge = bridge_;
	}

	/**
	 * Only methods with this annotation can be called from the page's script.
	 */
	@JavascriptInterface
	public void jsOnClose(String arg) {

		bridge.jsOnClose(arg);
	}

	@JavascriptInterface
	public void jsCallAppMethod(String name, String arg) {

		bridge.jsCallAppMethod(name, arg);
	}
}
