/*
 * Shows text toasts, reusing one shared Toast unless overlap is allowed, or toasts with a view
 * supplied by the caller. The OnUiThread variants post to the GofBridge activity's UI thread and
 * there call the matching direct method; the direct methods run on the caller's thread. A null
 * context falls back to the GofBridge activity, and its application context is used. The short
 * forms place the toast at the top center with no offset.
 */
package com.dalritra.gof2d.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritra.gof2d.device.GofBridge;

/**
 * @desc Android의 Toast방식과 같이 자동 사라짐.
 */
public class GofToast {
	
	/**
	 * The first Toast ever created. Every later call with allow_overlap false reuses it, so a new
	 * message replaces the old text instead of queueing.
	 */
	private static Toast m_uniqueToast = null;

	public static void showToast(Context ctx, boolean allow_overlap, String msg, boolean is_long_period) {
		showToast(ctx, allow_overlap, msg, is_long_period, Gravity.TOP | Gravity.CENTER, 0, 0);
	}
	
	public static void showToastOnMainActivity(boolean allow_overlap, String msg, boolean is_long_period) {
		showToastOnUiThread(allow_overlap, msg, is_long_period, Gravity.TOP | Gravity.CENTER, 0, 0);
	}
	
	public static void showToastOnUiThread(final boolean allow_overlap, final String msg, final boolean is_long_period, final int gravity, final int xOffset, final int yOffset) {
		final Activity activity = GofBridge.instance().getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(activity, allow_overlap, msg, is_long_period, gravity, xOffset, yOffset);
			}
		});
	}
	
	public static void showToast(Context ctx, boolean allow_overlap, String msg, boolean is_long_period, int gravity, int xOffset, int yOffset) {
		Context context = (ctx==null ? GofBridge.instance().getActivity() : ctx).getApplicationContext();
		// With allow_overlap true, a fresh Toast is made on each call, but it still becomes the
		// shared one if none exists yet.
		Toast toast = allow_overlap ? null: m_uniqueToast;
		if(toast==null)
		{
			toast = Toast.makeText(context, msg, is_long_period?Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			if(m_uniqueToast==null) m_uniqueToast = toast;
		}
		else
		{
			// A reused toast keeps the duration it was created with; is_long_period has no effect
			// on this path.
			toast.setText(msg);
		}
		toast.setGravity(gravity, xOffset, yOffset);
		toast.show();	
	}

	public static void showToastWithViewOnUiThread(final boolean is_long_period, final int gravity, final int xOffset, final int yOffset, final View view) {
		final Activity activity = GofBridge.instance().getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToastWithView(activity, is_long_period, gravity, xOffset, yOffset, view);
			}
		});
	}
	
	public static void showToastWithView(Context ctx, boolean is_long_period, int gravity, int xOffset, int yOffset, View view) {
		Context context = (ctx==null ? GofBridge.instance().getActivity() : ctx).getApplicationContext();
		Toast toast = new Toast(context.getApplicationContext());
		toast.setGravity(gravity, xOffset, yOffset);
		toast.setDuration(is_long_period ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		// A new Toast is made on every call and is never stored, so custom-view toasts can overlap
		// each other.
		toast.setView(view);
		toast.show();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Convenience helper: inflates a toast layout with an image and a text
	public static View makeLayoutWithImageText(Context ctx, int layout_toast, int id_image_view, int id_icon, int id_text_view, String msg) {
		// Inflated with no parent. The ids given must exist in the layout, or findViewById returns
		// null and the next call fails.
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(layout_toast, null);

		ImageView image = layout.findViewById(id_image_view);
		image.setImageResource(id_icon);
		
		TextView text = layout.findViewById(id_text_view);
		text.setText(msg);
		return layout;
	}
}
