package com.dalritra.gof2d.sys;

import android.util.Log;

/**
 * Debug log of the library: written to android.util.Log only when GofDefine.DEBUG is true.
 */
public class MyLog {

	public final static String TAG = "gof2d";

	public static void d(String tag, String msg) {

		// With DEBUG false nothing is logged, but callers still build the message string.
		if(GofDefine.DEBUG)	Log.d(tag, msg);
	}

	public static void d(String msg) {

		d(TAG, msg);
	}
}
