package com.dalritra.gof2d;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalritra.gof2d.http.IJavaScriptBridge;
import com.dalritra.gof2d.sys.IBackButtonListener;
import com.dalritra.gof2d.sys.IFunterMain;

/**
 * Plays the game's activity, the library's caller: it implements IFunterMain and hands its back
 * presses to the IBackButtonListener it was given.
 */
public class HostActivity extends Activity implements IFunterMain {

	/**
	 * Made in onCreate; GLWebView adds its views here, so tests read the children from it.
	 */
	public FrameLayout			 root;
	public IBackButtonListener	 backListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		root = new FrameLayout(this);
		setContentView(root);
	}

	@Override
	public void onBackPressed() {

		// A missing listener or an unused press falls through to the default back handling.
		if(backListener == null || !backListener.processBack())	super.onBackPressed();
	}

	@Override
	public void setBackButtonListener(IBackButtonListener listener) {

		// GLWebView sets itself here while open and passes null on close, as the tests check.
		backListener = listener;
	}

	@Override
	public ViewGroup onViewGUISetup(int guikey, IJavaScriptBridge backbridge) {

		// The same root for every guikey; backbridge is not used.
		return root;
	}
}
