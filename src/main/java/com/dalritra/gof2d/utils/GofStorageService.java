/*
 * Reads and writes plain text on the system clipboard through android.text.ClipboardManager, taken
 * on each call from the activity held by GofBridge. getClipboard returns an empty string, not
 * null, when the clipboard holds no text.
 */
package com.dalritra.gof2d.utils;

import android.content.Context;
import android.text.ClipboardManager;

import com.dalritra.gof2d.device.GofBridge;

public class GofStorageService {
	
	public static void setClipboard(String text){
		ClipboardManager clipManager = (ClipboardManager)GofBridge.instance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		clipManager.setText(text);		
	}
	
	public static String getClipboard(){
		ClipboardManager clipManager = (ClipboardManager)GofBridge.instance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		return !clipManager.hasText()?"":clipManager.getText().toString();	
	}
	
	public static boolean hasClipboard()
	{
		ClipboardManager clipManager = (ClipboardManager)GofBridge.instance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		return clipManager.hasText();
	}
}
