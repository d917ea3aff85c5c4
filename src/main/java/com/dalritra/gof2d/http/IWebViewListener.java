/*
 * Callbacks a GLWebView makes to the app for page loads, link decisions, errors, closing and
 * script calls.
 */
package com.dalritra.gof2d.http;

/**
 * The app's listener of a GLWebView.
 */
public interface IWebViewListener {
	public void onPageLoadStart(String url);
	public boolean onShouldStartLoad(String url);
	public void onPageLoadFinish(String url);
	public void onPageError(String url, int errorCode, String msg);
	public void onDismiss(String arg);
	public void onJavaScriptCall(String name, String arg);
}
