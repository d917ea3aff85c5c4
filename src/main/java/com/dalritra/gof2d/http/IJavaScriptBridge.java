package com.dalritra.gof2d.http;

/**
 * The calls that the page's script makes on the "android" object.
 */
public interface IJavaScriptBridge {
	/**
	 * arg is the page's string; GLWebView reports it through onDismiss.
	 */
	public void jsOnClose(String arg);
	public void jsCallAppMethod(String name, String arg);
}
