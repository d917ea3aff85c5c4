/*
 * Host contract: register a back-button listener, and build a ViewGroup for a GUI key and a
 * JavaScript bridge.
 */
package com.dalritra.gof2d.sys;

import android.view.ViewGroup;

import com.dalritra.gof2d.http.IJavaScriptBridge;

public interface IFunterMain {
	public void setBackButtonListener(IBackButtonListener listener);
	public ViewGroup onViewGUISetup(int guikey, IJavaScriptBridge backbridge);
}
