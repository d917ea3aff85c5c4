package com.dalritra.gof2d.http;

import android.graphics.Rect;

/**
 * Settings of GLWebView.loadUrl: option bits, the area of the web view (null fills the root view)
 * and its background colour.
 */
public class GofWebViewSettings {

	/**
	 * Option bits read by GLWebView; zero sets none of them.
	 */
	public int		Opt			= 0;
	public Rect		Area		= null;
	public int		bgColor		= 0;
}
